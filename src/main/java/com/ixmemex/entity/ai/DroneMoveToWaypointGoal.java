package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

/**
 * Goal for drones to move to their assigned waypoint.
 * Works for all drone types.
 */
public class DroneMoveToWaypointGoal extends Goal {
    
    private final AbstractDroneEntity drone;
    private final double speedModifier;
    private final PathNavigation navigation;
    
    public DroneMoveToWaypointGoal(AbstractDroneEntity drone, double speedModifier) {
        this.drone = drone;
        this.speedModifier = speedModifier;
        // Navigation is cached once here, so a drone whose navigation object is swapped later
        // would keep using this one.
        this.navigation = drone.getNavigation();
        // Claims only MOVE, so target selection can still run alongside this goal.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }
    
    @Override
    public boolean canUse() {
        // Only use if we have a waypoint
        if (!drone.hasWaypoint()) {
            return false;
        }
        
        // In aggressive mode, leave movement to combat unless far from the waypoint
        if (drone.getMode() == AbstractDroneEntity.DroneMode.AGGRESSIVE) {
            BlockPos target = drone.getWaypoint();
            // Only move if far from waypoint in aggressive mode
            if (target != null) {
                // Distances are squared to avoid a square root, so 64.0 means 8 blocks.
                double dist = drone.distanceToSqr(target.getX(), target.getY(), target.getZ());
                // Start threshold (8 blocks) is wider than the continue threshold (4 blocks), so
                // the goal does not flicker on and off near the edge.
                return dist > 64.0; // 8 blocks
            }
        }
        
        return true;
    }
    
    @Override
    public boolean canContinueToUse() {
        if (!drone.hasWaypoint()) {
            return false;
        }
        
        if (drone.getMode() == AbstractDroneEntity.DroneMode.AGGRESSIVE) {
            BlockPos target = drone.getWaypoint();
            if (target != null) {
                double dist = drone.distanceToSqr(target.getX(), target.getY(), target.getZ());
                // Once started, aggressive mode keeps walking until within 4 blocks (16 squared),
                // then hands movement back to combat.
                return dist > 16.0; // 4 blocks
            }
        }
        
        return true;
    }
    
    @Override
    public void start() {
        BlockPos target = drone.getWaypoint();
        if (target != null) {
            navigation.moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
        }
    }
    
    @Override
    public void tick() {
        BlockPos target = drone.getWaypoint();
        if (target == null) {
            return;
        }
        
        double distSq = drone.distanceToSqr(target.getX(), target.getY(), target.getZ());
        
        // In non-aggressive modes, do precise positioning
        if (drone.getMode() != AbstractDroneEntity.DroneMode.AGGRESSIVE) {
            // Within 2 blocks (4 squared), path navigation is dropped in favour of the move
            // control, which can aim at the block centre (+0.5) instead of the corner.
            if (distSq < 4.0) {
                // Very close - stop and hover precisely over the point
                navigation.stop();
                
                // Use moveControl for precise hover positioning
                drone.getMoveControl().setWantedPosition(
                    target.getX() + 0.5,
                    target.getY(),
                    target.getZ() + 0.5,
                    speedModifier
                );
            } else if (navigation.isDone() || distSq > 100.0) {
                // If navigation stopped or we're far, restart
                navigation.moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
            }
        } else {
            // Aggressive mode - keep moving with navigation
            if (navigation.isDone()) {
                navigation.moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
            }
        }
    }
}
