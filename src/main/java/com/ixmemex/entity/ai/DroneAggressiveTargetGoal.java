package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

/**
 * Targeting goal that respects Drone combat modes.
 * Scans for targets in AGGRESSIVE or PATROL mode; in other non-passive modes
 * only while the drone already has a target.
 */
public class DroneAggressiveTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    private final AbstractDroneEntity drone;

    public DroneAggressiveTargetGoal(AbstractDroneEntity drone, Class<T> targetClass, int randomInterval,
                                      boolean mustSee, boolean mustReach,
                                      Predicate<LivingEntity> targetPredicate) {
        super(drone, targetClass, randomInterval, mustSee, mustReach, targetPredicate);
        this.drone = drone;
    }

    @Override
    public boolean canUse() {
        // Never target when passive
        if (drone.getMode() == AbstractDroneEntity.DroneMode.PASSIVE) {
            return false;
        }

        // In AGGRESSIVE or PATROL mode, always scan for targets
        // Otherwise, only if the drone already has a target (reactive behavior)
        boolean canUse;
        if (drone.getMode() == AbstractDroneEntity.DroneMode.AGGRESSIVE ||
            drone.getMode() == AbstractDroneEntity.DroneMode.PATROL) {
            // Neither AGGRESSIVE nor PATROL needs an existing target; every other non-passive mode
            // returns false until something else has set one.
            canUse = super.canUse();
        } else {
            // Reactive mode: only when a target is already set
            canUse = drone.getTarget() != null && super.canUse();
        }

        // super.canUse() fills this.target with the nearest match, so the friendly check has to
        // run after it and sees null when no candidate was found.
        return canUse && !drone.isFriendlyTarget(this.target);
    }

    @Override
    public boolean canContinueToUse() {
        // Stop when passive
        if (drone.getMode() == AbstractDroneEntity.DroneMode.PASSIVE) {
            return false;
        }

        // Re-checks the live target each tick, so a target that becomes friendly mid-fight drops
        // the goal.
        return super.canContinueToUse() && !drone.isFriendlyTarget(drone.getTarget());
    }

    @Override
    protected double getFollowDistance() {
        // Replaces the follow-range attribute for scanning, so candidates farther than 16 blocks
        // are never picked.
        return 16.0; // Detection range for drones
    }
}
