// Stand-in for Minecraft: turns a mob to face what it was asked to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity);
    }

    public void setLookAt(Vec3 pos) {
        setLookAt(pos.x, pos.y, pos.z);
    }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    /**
     * Snaps to face the point within one tick, where Minecraft turns the head only a limited
     * amount per tick.
     */
    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 to = wanted.subtract(mob.getEyePosition());
        wanted = null;
        if (to.horizontalDistance() > 1.0E-4) {
            mob.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        }
        mob.setXRot((float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance())));
    }
}
