package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Goal for patrolling between waypoints.
 * Used by all drone types when in PATROL mode.
 */
public class DronePatrolGoal extends Goal {
    
    private final AbstractDroneEntity drone;
    private final double speed;
    
    // Patrol route waypoints
    private List<BlockPos> patrolPoints;
    private int currentPointIndex;
    private int waitTime;
    /**
     * 40 ticks at 20 ticks per second gives a 2-second pause at each point.
     */
    private static final int WAIT_AT_POINT = 40; // 2 seconds at each point
    
    public DronePatrolGoal(AbstractDroneEntity drone, double speed) {
        this.drone = drone;
        this.speed = speed;
        this.patrolPoints = new ArrayList<>();
        this.currentPointIndex = 0;
        this.waitTime = 0;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }
    
    @Override
    public boolean canUse() {
        // With no points set, start() builds a route around the waypoint.
        return drone.getMode() == AbstractDroneEntity.DroneMode.PATROL 
            && drone.hasCharge()
            && (!patrolPoints.isEmpty() || drone.hasWaypoint());
    }
    
    @Override
    public boolean canContinueToUse() {
        // Re-checking canUse each tick ends the patrol as soon as the mode changes, charge runs
        // out or the points are cleared.
        return canUse();
    }
    
    @Override
    public void start() {
        // Generate default patrol route around waypoint if no points set
        if (patrolPoints.isEmpty() && drone.hasWaypoint()) {
            generatePatrolRoute(drone.getWaypoint(), 8);
        }
        // Each start restarts the route from the first point.
        currentPointIndex = 0;
        waitTime = 0;
    }
    
    @Override
    public void stop() {
        drone.getNavigation().stop();
    }
    
    @Override
    public void tick() {
        if (patrolPoints.isEmpty()) {
            return;
        }
        
        // If the list shrank while running, the index could be out of range; setPatrolPoints and
        // clearPatrolPoints reset it to 0.
        BlockPos currentPoint = patrolPoints.get(currentPointIndex);
        double distSq = drone.distanceToSqr(
            currentPoint.getX() + 0.5, 
            currentPoint.getY() + 0.5, 
            currentPoint.getZ() + 0.5
        );
        
        // Check if we're at the current patrol point
        if (distSq > 4.0) {
            // Move to current point
            drone.getNavigation().moveTo(
                currentPoint.getX() + 0.5, 
                currentPoint.getY() + 1.5, 
                currentPoint.getZ() + 0.5, 
                speed
            );
            // While travelling the wait is reset, so the full 40-tick pause always runs after
            // arrival.
            waitTime = WAIT_AT_POINT;
        } else {
            // At point, wait or move to next
            waitTime--;
            if (waitTime <= 0) {
                // Modulo wraps the route, e.g. with 4 points index 3 returns to 0.
                currentPointIndex = (currentPointIndex + 1) % patrolPoints.size();
                waitTime = WAIT_AT_POINT;
            }
        }
    }
    
    /**
     * Generate a simple square patrol route around a center point.
     */
    private void generatePatrolRoute(BlockPos center, int radius) {
        // Offsets keep the centre's Y, so all four corners lie at the waypoint's height, each
        // radius blocks along one axis.
        patrolPoints.clear();
        
        // Create a square patrol pattern
        patrolPoints.add(center.offset(radius, 0, 0));      // East
        patrolPoints.add(center.offset(0, 0, radius));      // South
        patrolPoints.add(center.offset(-radius, 0, 0));     // West
        patrolPoints.add(center.offset(0, 0, -radius));     // North
    }
    
    /**
     * Set custom patrol points.
     */
    public void setPatrolPoints(List<BlockPos> points) {
        // A copy is kept, so later changes to the caller's list do not affect the route.
        this.patrolPoints = new ArrayList<>(points);
        this.currentPointIndex = 0;
    }
    
    /**
     * Add a single patrol point.
     */
    public void addPatrolPoint(BlockPos point) {
        // Does not reset the index; appending keeps the current position in the route.
        patrolPoints.add(point);
    }
    
    /**
     * Clear all patrol points.
     */
    public void clearPatrolPoints() {
        patrolPoints.clear();
        currentPointIndex = 0;
    }
    
    /**
     * Get current patrol points.
     */
    public List<BlockPos> getPatrolPoints() {
        // Returns a copy so callers cannot edit the route directly.
        return new ArrayList<>(patrolPoints);
    }
}
