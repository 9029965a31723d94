/*
 * Moves the drone toward its owning player once it strays beyond the start distance, and keeps it
 * pathing until it is within the stop distance or its path runs out. canUse looks up the owner
 * from the stored UUID and caches it in owner, where canContinueToUse and tick read it; stop
 * clears it again. While the goal runs, the water pathfinding cost is zeroed, and stop restores
 * the earlier value. The path to the owner is recomputed every 10 ticks.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Goal that makes drones follow their owner.
 * Drones maintain a comfortable distance and do not avoid water while following.
 */
public class DroneFollowOwnerGoal extends Goal {
    private final AbstractDroneEntity drone;
    /**
     * Set by canUse and read by canContinueToUse and tick; it is null outside an active run.
     */
    private LivingEntity owner;
    private final Level level;
    private final double speedModifier;
    private final PathNavigation navigation;
    private int timeToRecalcPath;
    private final float stopDistance;
    private final float startDistance;
    private float oldWaterCost;

    public DroneFollowOwnerGoal(AbstractDroneEntity drone, double speedModifier, float startDistance, float stopDistance) {
        this.drone = drone;
        this.level = drone.level();
        this.speedModifier = speedModifier;
        this.navigation = drone.getNavigation();
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // STAY mode or an assigned waypoint takes precedence over following the owner.
        if (drone.getMode() == AbstractDroneEntity.DroneMode.STAY || drone.hasWaypoint()) {
            return false;
        }
        if (drone.getOwnerUUID() == null) {
            return false;
        }
        Player player = this.level.getPlayerByUUID(drone.getOwnerUUID());
        if (player == null) {
            return false;
        }
        this.owner = player;
        if (player.isSpectator()) {
            return false;
        }
        // Compares squared distances to avoid a square root. With startDistance 10, the drone only
        // starts following beyond 100 squared, that is 10 blocks.
        if (drone.distanceToSqr(player) < (startDistance * startDistance)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends once navigation has no remaining path, even if the owner is still far away; canUse
        // can then start the goal again on a later check.
        if (this.navigation.isDone()) {
            return false;
        }
        return !(drone.distanceToSqr(this.owner) <= (this.stopDistance * this.stopDistance));
    }

    @Override
    public void start() {
        this.timeToRecalcPath = 0;
        this.oldWaterCost = drone.getPathfindingMalus(PathType.WATER);
        drone.setPathfindingMalus(PathType.WATER, 0.0F);
    }

    @Override
    public void stop() {
        this.owner = null;
        this.navigation.stop();
        drone.setPathfindingMalus(PathType.WATER, this.oldWaterCost);
    }

    @Override
    public void tick() {
        drone.getLookControl().setLookAt(this.owner, 10.0f, drone.getMaxHeadXRot());

        // The counter starts at 0 in start, so the first tick paths at once and later ticks every
        // 10 ticks. A leashed or riding drone keeps looking at the owner but is not moved.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 10;
            if (!drone.isLeashed() && !drone.isPassenger()) {
                this.navigation.moveTo(this.owner, this.speedModifier);
            }
        }
    }
}
