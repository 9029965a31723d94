// Stand-in for Minecraft: a kind of data an item stack can carry.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
