// Stand-in for Minecraft: steps a mob towards the position it was last asked to move to, at its speed. A wanted
// position lasts one tick, so callers set it each tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    public boolean hasWanted() {
        return hasWanted;
    }

    /** Blocks per tick at speed modifier 1. */
    protected double speed() {
        return mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public void tick() {
        if (!hasWanted) {
            return;
        }
        hasWanted = false;
        Vec3 to = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double dist = to.length(), step = speedModifier * speed();
        if (dist > 1.0E-4) {
            // Moves the mob by setting its position, ignoring collision, unlike Minecraft, which
            // sets its walking speed.
            mob.setPos(mob.position().add(dist <= step ? to : to.scale(step / dist)));
            if (to.horizontalDistance() > 1.0E-4) {
                mob.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
            }
        }
    }
}
