package com.ixmemex.entity.drone;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Manages drone tasks and assignments to ports.
 */
public class DroneTaskManager {
    private final BlockPos portPos;
    private final List<DroneTask> taskQueue;
    private final Map<UUID, DroneTask> activeTasks;
    private final Set<UUID> managedDrones;

    public DroneTaskManager(BlockPos portPos) {
        this.portPos = portPos;
        this.taskQueue = new ArrayList<>();
        this.activeTasks = new HashMap<>();
        this.managedDrones = new HashSet<>();
    }

    /**
     * Add a task to the queue, keeping it sorted by priority (highest first).
     */
    public void addTask(DroneTask task) {
        taskQueue.add(task);
        // The comparator subtracts priority values, which only run from 0 to 3, so it cannot
        // overflow. List.sort is stable, so tasks of equal priority keep the order they were added
        // in.
        taskQueue.sort((a, b) -> b.getPriority().getValue() - a.getPriority().getValue());
    }

    /**
     * Remove a task.
     */
    public boolean removeTask(DroneTask task) {
        return taskQueue.remove(task);
    }

    /**
     * Register a drone to this port.
     */
    public void registerDrone(AbstractDroneEntity drone) {
        managedDrones.add(drone.getUUID());
    }

    /**
     * Unregister a drone.
     */
    public void unregisterDrone(AbstractDroneEntity drone) {
        managedDrones.remove(drone.getUUID());
        activeTasks.remove(drone.getUUID());
    }

    /**
     * Assign next available task to a drone.
     */
    public DroneTask assignNextTask(AbstractDroneEntity drone) {
        if (!managedDrones.contains(drone.getUUID())) {
            registerDrone(drone);
        }

        // Check if drone already has a task
        DroneTask currentTask = activeTasks.get(drone.getUUID());
        // A task that is still running is kept even when a higher-priority task is waiting. Since
        // only non-repeating patrols ever complete, most assignments stay until they are replaced.
        if (currentTask != null && !currentTask.isComplete()) {
            return currentTask;
        }

        // Get next task from queue
        if (!taskQueue.isEmpty()) {
            // The queue is kept sorted with the highest priority first, so index 0 is the most
            // urgent task.
            DroneTask task = taskQueue.remove(0);
            activeTasks.put(drone.getUUID(), task);
            task.applyToDrone(drone);
            return task;
        }

        // No tasks available - set to idle
        DroneTask idleTask = new DroneTask(DroneTask.TaskType.IDLE);
        activeTasks.put(drone.getUUID(), idleTask);
        return idleTask;
    }

    /**
     * Assign a specific task to a drone.
     */
    public void assignTask(AbstractDroneEntity drone, DroneTask task) {
        if (!managedDrones.contains(drone.getUUID())) {
            registerDrone(drone);
        }
        activeTasks.put(drone.getUUID(), task);
        // An explicitly assigned task replaces the current one even if it is unfinished. It is not
        // taken from the queue, so a copy of it left in the queue can be handed out again.
        task.applyToDrone(drone);
    }

    /**
     * Get drone's current task.
     */
    public DroneTask getCurrentTask(AbstractDroneEntity drone) {
        return activeTasks.get(drone.getUUID());
    }

    /**
     * Process all drone tasks.
     */
    public void tick(Level level) {
        // Clean up completed tasks
        List<UUID> completedDrones = new ArrayList<>();
        for (Map.Entry<UUID, DroneTask> entry : activeTasks.entrySet()) {
            if (entry.getValue().isComplete()) {
                completedDrones.add(entry.getKey());
            }
        }

        // Removal happens in a second loop because removing entries while iterating over the
        // entrySet would throw ConcurrentModificationException.
        for (UUID droneId : completedDrones) {
            activeTasks.remove(droneId);
        }
    }

    /**
     * Get all queued tasks.
     */
    public List<DroneTask> getQueuedTasks() {
        // Callers get a read-only view, so the queue can only be changed through addTask and
        // removeTask, which keeps it sorted.
        return Collections.unmodifiableList(taskQueue);
    }

    /**
     * Get number of managed drones.
     */
    public int getDroneCount() {
        return managedDrones.size();
    }

    /**
     * Get queued task count.
     */
    public int getQueuedTaskCount() {
        return taskQueue.size();
    }

    /**
     * Get pending task count.
     */
    public int getPendingTaskCount() {
        return taskQueue.size();
    }

    /**
     * Get registered drone count.
     */
    public int getRegisteredDroneCount() {
        return managedDrones.size();
    }

    /**
     * Check if drone is registered.
     */
    public boolean isDroneRegistered(UUID droneId) {
        return managedDrones.contains(droneId);
    }

    /**
     * Register a drone by UUID.
     */
    public void registerDrone(UUID droneId) {
        managedDrones.add(droneId);
    }

    /**
     * Unregister a drone by UUID.
     */
    public void unregisterDrone(UUID droneId) {
        managedDrones.remove(droneId);
        activeTasks.remove(droneId);
    }

    /**
     * Assign next task to drone by UUID.
     */
    public DroneTask assignNextTask(UUID droneId) {
        if (!managedDrones.contains(droneId)) {
            registerDrone(droneId);
        }

        DroneTask currentTask = activeTasks.get(droneId);
        if (currentTask != null && !currentTask.isComplete()) {
            return currentTask;
        }

        if (!taskQueue.isEmpty()) {
            // Unlike the entity overload, this version does not apply the task, and it returns
            // null instead of an idle task when the queue is empty.
            DroneTask task = taskQueue.remove(0);
            activeTasks.put(droneId, task);
            return task;
        }

        return null;
    }

    /**
     * Create a harvest task.
     */
    public static DroneTask createHarvestTask(BlockPos center, int radius) {
        return new DroneTask(DroneTask.TaskType.HARVEST, center, radius)
            .withPriority(DroneTask.TaskPriority.NORMAL)
            .setRepeating(true);
    }

    /**
     * Create a patrol task.
     */
    public static DroneTask createPatrolTask(List<BlockPos> waypoints) {
        return new DroneTask(DroneTask.TaskType.PATROL)
            .withWaypoints(waypoints)
            .withPriority(DroneTask.TaskPriority.NORMAL)
            .setRepeating(true);
    }

    /**
     * Create a guard task.
     */
    public static DroneTask createGuardTask(BlockPos position, int radius) {
        return new DroneTask(DroneTask.TaskType.GUARD, position, radius)
            .withPriority(DroneTask.TaskPriority.HIGH);
    }

    /**
     * Create a return to port task.
     */
    public static DroneTask createReturnTask() {
        return new DroneTask(DroneTask.TaskType.RETURN_TO_PORT)
            .withPriority(DroneTask.TaskPriority.URGENT);
    }

    /**
     * Save to NBT: the queued tasks and the managed drone ids, each under a numbered key.
     */
    public void save(CompoundTag output) {
        output.putInt("TaskQueueSize", taskQueue.size());
        for (int i = 0; i < taskQueue.size(); i++) {
            CompoundTag taskTag = new CompoundTag();
            taskQueue.get(i).save(taskTag);
            output.put("Task_" + i, taskTag);
        }

        String[] droneIds = managedDrones.stream()
            .map(UUID::toString)
            .toArray(String[]::new);
        output.putInt("ManagedDroneCount", droneIds.length);
        for (int i = 0; i < droneIds.length; i++) {
            output.putString("Drone_" + i, droneIds[i]);
        }
    }

    /**
     * Load from NBT. Replaces the queue and the managed drones; active tasks are kept as they were.
     */
    public void load(CompoundTag input) {
        int taskCount = input.getInt("TaskQueueSize");
        taskQueue.clear();
        for (int i = 0; i < taskCount; i++) {
            taskQueue.add(DroneTask.load(input.getCompound("Task_" + i)));
        }

        int droneCount = input.getInt("ManagedDroneCount");
        managedDrones.clear();
        for (int i = 0; i < droneCount; i++) {
            managedDrones.add(UUID.fromString(input.getString("Drone_" + i)));
        }
    }
}
