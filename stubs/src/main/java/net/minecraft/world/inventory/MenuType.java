// Stand-in for Minecraft: a kind of container menu (the mod registers none).
package net.minecraft.world.inventory;

public class MenuType<T> {
}
