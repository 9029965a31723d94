// Stand-in for Minecraft: kinds of path nodes and their default cost.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN(0), WALKABLE(0), WATER(8), LAVA(-1), DANGER_FIRE(8), DAMAGE_FIRE(16);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
