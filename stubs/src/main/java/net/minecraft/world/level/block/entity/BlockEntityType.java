// Stand-in for Minecraft: a kind of block entity (the mod registers none).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
}
