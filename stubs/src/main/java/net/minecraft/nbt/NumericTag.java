// Stand-in for Minecraft: an NBT number (byte 1, short 2, int 3, long 4, float 5, double 6).
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {
    public byte getId() {
        return id;
    }

    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value.toString();
    }
}
