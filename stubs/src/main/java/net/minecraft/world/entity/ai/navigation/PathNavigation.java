// Stand-in for Minecraft: moves a mob in a straight line to a point (no pathfinding), handing each step to its
// move control, until it is within half a block.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // Always true; Minecraft returns false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
    }

    public void tick() {
        if (target == null) {
            return;
        }
        if (mob.position().distanceTo(target) < 0.5) {
            stop();
        } else {
            mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
        }
    }

    public Vec3 getTargetPos() {
        return target;
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return target != null;
    }

    public void stop() {
        target = null;
    }

    public void setCanFloat(boolean canFloat) {
    }
}
