/*
 * A drone command that carries a type, a priority, an optional target with a radius, and a
 * waypoint list with a cursor. Callers build it with a constructor, then chain the with/set
 * methods, each of which returns this. The cursor is shared state: advanceWaypoint moves it
 * forward, getCurrentWaypoint reads it with wrap-around, and isComplete compares it with the list
 * size. applyToDrone turns the type into a drone mode and target calls, and save/load carry every
 * field through a CompoundTag.
 */
package com.ixmemex.entity.drone;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Represents a command/task for drones.
 */
public class DroneTask {
    public enum TaskType {
        IDLE, HARVEST, PATROL, GUARD, DELIVER, MINE, FOLLOW, RETURN_TO_PORT
    }

    public enum TaskPriority {
        /**
         * Sorting by getValue in descending order puts URGENT (3) ahead of LOW (0).
         */
        LOW(0), NORMAL(1), HIGH(2), URGENT(3);
        private final int value;
        TaskPriority(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private TaskType type;
    private TaskPriority priority;
    private BlockPos targetPos;
    private int radius;
    private List<BlockPos> waypoints;
    private boolean repeating;
    /**
     * The cursor is not reset on wrap, so a repeating task keeps counting past the list size and
     * reads stay in range through the modulo.
     */
    private int currentWaypointIndex;

    /**
     * Defaults are NORMAL priority, an empty waypoint list and repeating on, with a null target
     * and a radius of 0.
     */
    public DroneTask(TaskType type) {
        this.type = type;
        this.priority = TaskPriority.NORMAL;
        this.waypoints = new ArrayList<>();
        this.repeating = true;
        this.currentWaypointIndex = 0;
    }

    public DroneTask(TaskType type, BlockPos targetPos, int radius) {
        this(type);
        this.targetPos = targetPos;
        this.radius = radius;
    }

    /**
     * Set priority level.
     */
    public DroneTask withPriority(TaskPriority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Set waypoints for patrol tasks.
     */
    public DroneTask withWaypoints(List<BlockPos> waypoints) {
        // Copying the list means later changes to the caller's list do not reach this task.
        this.waypoints = new ArrayList<>(waypoints);
        return this;
    }

    /**
     * Add a single waypoint.
     */
    public DroneTask addWaypoint(BlockPos waypoint) {
        this.waypoints.add(waypoint);
        return this;
    }

    /**
     * Set whether task repeats.
     */
    public DroneTask setRepeating(boolean repeating) {
        this.repeating = repeating;
        return this;
    }

    /**
     * Get task type.
     */
    public TaskType getType() { return type; }

    /**
     * Get priority.
     */
    public TaskPriority getPriority() { return priority; }

    /**
     * Get target position.
     */
    public BlockPos getTargetPos() { return targetPos; }

    /**
     * Get radius.
     */
    public int getRadius() { return radius; }

    /**
     * Get waypoints.
     */
    public List<BlockPos> getWaypoints() { return waypoints; }

    /**
     * Check if task repeats.
     */
    public boolean isRepeating() { return repeating; }

    /**
     * Get current waypoint for patrol.
     */
    public BlockPos getCurrentWaypoint() {
        if (waypoints.isEmpty()) return null;
        // With 3 waypoints and a cursor of 4, this returns waypoint 1.
        return waypoints.get(currentWaypointIndex % waypoints.size());
    }

    /**
     * Advance to next waypoint.
     */
    public BlockPos advanceWaypoint() {
        if (waypoints.isEmpty()) return null;
        currentWaypointIndex++;
        // For a non-repeating task with 3 waypoints, moving the cursor from 2 to 3 returns null,
        // and isComplete then reports true.
        if (!repeating && currentWaypointIndex >= waypoints.size()) {
            return null;
        }
        return getCurrentWaypoint();
    }

    /**
     * Check if task is complete (non-repeating patrol tasks).
     */
    public boolean isComplete() {
        if (type == TaskType.PATROL && !repeating) {
            // Only a non-repeating PATROL task can finish, and one with no waypoints finishes at
            // once because 0 >= 0; every other task reports false.
            return currentWaypointIndex >= waypoints.size();
        }
        return false;
    }

    /**
     * Apply this task to a drone.
     */
    public void applyToDrone(AbstractDroneEntity drone) {
        switch (type) {
            case IDLE:
                drone.setMode(AbstractDroneEntity.DroneMode.IDLE);
                break;
            case HARVEST:
                drone.setMode(AbstractDroneEntity.DroneMode.HARVEST);
                if (targetPos != null) {
                    drone.setCollectionTarget(targetPos, radius);
                }
                break;
            case PATROL:
                drone.setMode(AbstractDroneEntity.DroneMode.PATROL);
                // Only the waypoint under the cursor is sent, so after advanceWaypoint the drone
                // learns the new point only if this method runs again.
                BlockPos wp = getCurrentWaypoint();
                if (wp != null) drone.setWaypoint(wp);
                break;
            case GUARD:
                drone.setMode(AbstractDroneEntity.DroneMode.AGGRESSIVE);
                if (targetPos != null) drone.setWaypoint(targetPos);
                break;
            case DELIVER:
                drone.setMode(AbstractDroneEntity.DroneMode.DELIVER);
                if (targetPos != null) drone.setWaypoint(targetPos);
                break;
            case MINE:
                drone.setMode(AbstractDroneEntity.DroneMode.MINE);
                if (targetPos != null) drone.setWaypoint(targetPos);
                // Radius is reused as the mining length and is written only when positive, so a
                // radius of 0 leaves any earlier mine_length value untouched.
                if (radius > 0) {
                    // Store mining length in drone data
                    drone.getPersistentData().putInt("mine_length", radius);
                }
                break;
            case FOLLOW:
                drone.setMode(AbstractDroneEntity.DroneMode.FOLLOW);
                break;
            case RETURN_TO_PORT:
                // Returning to port uses the IDLE mode plus a waypoint, so a drone with no
                // assigned port just idles.
                drone.setMode(AbstractDroneEntity.DroneMode.IDLE);
                if (drone.hasAssignedPort()) {
                    drone.setWaypoint(drone.getAssignedPort());
                }
                break;
        }
    }

    /**
     * Save task to NBT.
     */
    public void save(CompoundTag output) {
        output.putString("TaskType", type.name());
        output.putString("Priority", priority.name());
        if (targetPos != null) {
            // A null target writes no key, and load restores null by checking that the key is
            // present.
            output.putLong("TargetPos", targetPos.asLong());
        }
        output.putInt("Radius", radius);
        output.putBoolean("Repeating", repeating);
        // The cursor is saved as it stands, so a repeating task resumes at the same wrapped
        // waypoint.
        output.putInt("CurrentWaypoint", currentWaypointIndex);

        output.putInt("WaypointCount", waypoints.size());
        for (int i = 0; i < waypoints.size(); i++) {
            output.putLong("Waypoint_" + i, waypoints.get(i).asLong());
        }
    }

    /**
     * Load task from NBT.
     */
    public static DroneTask load(CompoundTag input) {
        // A missing or unknown type name falls back to IDLE instead of throwing.
        String typeName = input.contains("TaskType") ? input.getString("TaskType") : "IDLE";
        TaskType type;
        try {
            type = TaskType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            type = TaskType.IDLE;
        }

        DroneTask task = new DroneTask(type);

        String priorityName = input.contains("Priority") ? input.getString("Priority") : "NORMAL";
        try {
            task.priority = TaskPriority.valueOf(priorityName);
        } catch (IllegalArgumentException e) {
            task.priority = TaskPriority.NORMAL;
        }

        if (input.contains("TargetPos")) {
            task.targetPos = BlockPos.of(input.getLong("TargetPos"));
        }
        // A missing Radius or CurrentWaypoint key reads as 0.
        task.radius = input.getInt("Radius");
        // A missing Repeating key defaults to true, matching the constructor.
        task.repeating = !input.contains("Repeating") || input.getBoolean("Repeating");
        task.currentWaypointIndex = input.getInt("CurrentWaypoint");

        int waypointCount = input.getInt("WaypointCount");
        task.waypoints.clear();
        for (int i = 0; i < waypointCount; i++) {
            String key = "Waypoint_" + i;
            // A missing numbered key is skipped, so the list can end up shorter than WaypointCount
            // and the later waypoints shift down one index.
            if (input.contains(key)) {
                task.waypoints.add(BlockPos.of(input.getLong(key)));
            }
        }

        return task;
    }
}
