// Stand-in for Minecraft: an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String s) {
        return new StringTag(s);
    }

    public byte getId() {
        return TAG_STRING;
    }

    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value;
    }
}
