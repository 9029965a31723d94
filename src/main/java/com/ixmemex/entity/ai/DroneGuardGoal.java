/*
 * Keeps an AGGRESSIVE, charged drone near a guard point and engages the nearest Enemy within the
 * guard radius. The guard point is its waypoint, or the spot where the goal starts. tick first
 * pulls the drone back when it strays past the radius. Otherwise it rescans at most once per
 * SCAN_DELAY ticks while it has no live target, closes in on or holds near the target, and sets it
 * as the drone's target for other goals; combat drones also fire directly. The goal keeps running
 * while a live target exists or a scan cooldown is still counting down.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

/**
 * Guard behavior: stay around a central position and engage hostile mobs.
 * Used for drones in AGGRESSIVE mode.
 */
public class DroneGuardGoal extends Goal {
    private final AbstractDroneEntity drone;
    private final double speed;
    private final double guardRadius;
    private LivingEntity currentTarget;
    private int scanCooldown;
    private static final int SCAN_DELAY = 20; // 1 second between scans

    public DroneGuardGoal(AbstractDroneEntity drone, double speed, double guardRadius) {
        this.drone = drone;
        this.speed = speed;
        this.guardRadius = guardRadius;
        this.scanCooldown = 0;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return drone.getMode() == AbstractDroneEntity.DroneMode.AGGRESSIVE && drone.hasCharge();
    }

    @Override
    public boolean canContinueToUse() {
        // Once the target is dead and the cooldown reaches 0, the goal ends. A scan that finds
        // nothing still sets the cooldown to 20, so an empty area keeps the goal alive for roughly
        // 20 more ticks.
        return canUse() && ((currentTarget != null && currentTarget.isAlive()) || scanCooldown > 0);
    }

    @Override
    public void start() {
        this.currentTarget = null;
        this.scanCooldown = 0;
        if (!drone.hasWaypoint()) {
            // Writes the guard point into the drone's waypoint, so later runs reuse it as the
            // centre; through hasWaypoint it also keeps DroneFollowOwnerGoal from starting.
            drone.setWaypoint(drone.blockPosition()); // Set guard position to current location
        }
    }

    @Override
    public void stop() {
        this.currentTarget = null;
        drone.getNavigation().stop();
    }

    @Override
    public void tick() {
        BlockPos guardPos = drone.hasWaypoint() ? drone.getWaypoint() : drone.blockPosition();
        double distToGuardPos = drone.distanceToSqr(guardPos.getX(), guardPos.getY(), guardPos.getZ());

        // Return to guard position if too far
        if (distToGuardPos > guardRadius * guardRadius) {
            // Squared distance is measured to the block's corner, so with guardRadius 8 the drone
            // turns back beyond 64 squared. It aims 2 blocks above the centre of the guard block
            // and skips scanning and attacking on that tick.
            drone.getNavigation().moveTo(guardPos.getX() + 0.5, guardPos.getY() + 2, guardPos.getZ() + 0.5, speed);
            return;
        }

        // Scan for targets
        if (scanCooldown > 0) {
            scanCooldown--;
        }

        if ((currentTarget == null || !currentTarget.isAlive()) && scanCooldown <= 0) {
            findTarget(guardPos);
            scanCooldown = SCAN_DELAY;
        }

        if (currentTarget != null && currentTarget.isAlive()) {
            // The 100.0 and 16.0 thresholds are squares of 10 and 4 blocks; between them the drone
            // keeps whatever movement it already has.
            double distToTarget = drone.distanceToSqr(currentTarget);

            // Look at target
            drone.getLookControl().setLookAt(currentTarget);

            // Close in on distant targets
            if (distToTarget > 100.0) { // Chase when farther than 10 blocks
                drone.getNavigation().moveTo(currentTarget, speed * 0.8);
            } else if (distToTarget < 16.0) { // Stop within 4 blocks
                drone.getNavigation().stop();
            }

            // Set drone target for attack goals
            drone.setTarget(currentTarget);

            // For combat drones, trigger ranged attack
            if (drone instanceof CombatDroneEntity combatDrone) {
                // Fires on every tick that the target is within 15 blocks and visible, with no
                // cooldown applied by this goal.
                double attackRangeSq = 15.0 * 15.0; // 15 block attack range
                if (distToTarget <= attackRangeSq && drone.hasLineOfSight(currentTarget)) {
                    combatDrone.performRangedAttack(currentTarget, 1.0f);
                }
            }
        }
    }

    private void findTarget(BlockPos center) {
        // Searches a box reaching guardRadius from the guard block on every axis and keeps the
        // closest living, non-spectator Enemy. With none found, both this goal's target and the
        // drone's target are cleared.
        AABB searchBox = new AABB(center).inflate(guardRadius);
        List<LivingEntity> hostiles = drone.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                entity -> entity.isAlive() &&
                        !entity.isSpectator() &&
                        entity instanceof Enemy);

        if (!hostiles.isEmpty()) {
            // Find closest hostile
            LivingEntity closest = null;
            double closestDist = Double.MAX_VALUE;

            for (LivingEntity hostile : hostiles) {
                double dist = drone.distanceToSqr(hostile);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = hostile;
                }
            }

            this.currentTarget = closest;
        } else {
            this.currentTarget = null;
            drone.setTarget(null);
        }
    }
}
