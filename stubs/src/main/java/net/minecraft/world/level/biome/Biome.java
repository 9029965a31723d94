// Stand-in for Minecraft: a biome, known by its id and temperature.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public record Biome(String id, float temperature) {
    public static final Biome PLAINS = new Biome("minecraft:plains", 0.8f);

    public boolean coldEnoughToSnow(BlockPos pos) {
        // pos is ignored here.
        return temperature < 0.15f;
    }

    @Override
    public String toString() {
        return id;
    }
}
