// Stand-in for Minecraft: an NBT int array.
package net.minecraft.nbt;

/**
 * Record equality compares the array by reference, unlike the game's IntArrayTag, which compares
 * contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    public byte getId() {
        return 11;
    }

    public Tag copy() {
        return new IntArrayTag(value.clone());
    }
}
