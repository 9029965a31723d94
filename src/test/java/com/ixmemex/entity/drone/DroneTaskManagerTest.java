/*
 * A task manager tied to a port gives queued tasks to drones by priority, and each assignment sets
 * the drone's mode and waypoint to fit the task. Ticking drops a finished patrol that does not
 * repeat. Saving and loading keep the remaining tasks, their priorities and the registered drones.
 */
package com.ixmemex.entity.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

class DroneTaskManagerTest {

    @Test
    void portHandsOutTasksByPriorityDropsFinishedOnesAndKeepsThemOverSaveAndLoad(@TempDir Path dir) {
        DroneWorld world = new DroneWorld(dir);
        AbstractDroneEntity first = world.drone(ModEntities.UTILITY_DRONE.get(), 1, 1, AbstractDroneEntity.DroneMode.STAY);
        AbstractDroneEntity second = world.drone(ModEntities.UTILITY_DRONE.get(), 2, 1, AbstractDroneEntity.DroneMode.STAY);
        BlockPos port = first.blockPosition();
        DroneTaskManager manager = new DroneTaskManager(port);
        // Harvest is queued at LOW priority, while guard and patrol keep their default priority.
        manager.addTask(DroneTaskManager.createHarvestTask(port, 5).withPriority(DroneTask.TaskPriority.LOW));
        DroneTask patrol = DroneTaskManager.createPatrolTask(List.of(port.east())).setRepeating(false);
        manager.addTask(patrol);
        manager.addTask(DroneTaskManager.createGuardTask(port.north(), 4));

        // Guard was added last but is handed out first, which makes it the highest priority in the
        // queue. The assignment also puts the drone into AGGRESSIVE mode.
        assertEquals(DroneTask.TaskType.GUARD, manager.assignNextTask(first).getType());
        assertEquals(AbstractDroneEntity.DroneMode.AGGRESSIVE, first.getMode());
        // The second drone gets the patrol, which sets PATROL mode and sends it to the patrol's
        // first waypoint.
        assertEquals(patrol, manager.assignNextTask(second));
        assertEquals(AbstractDroneEntity.DroneMode.PATROL, second.getMode());
        assertEquals(port.east(), second.getWaypoint());

        // Stepping past the single waypoint finishes the patrol. The next tick removes it, so the
        // second drone has no task.
        patrol.advanceWaypoint();
        manager.tick(world.player.level());
        assertNull(manager.getCurrentTask(second));
        // Asking again for the first drone still gives guard, so a repeat request keeps the
        // current task.
        assertEquals(DroneTask.TaskType.GUARD, manager.assignNextTask(first).getType());

        CompoundTag tag = new CompoundTag();
        manager.save(tag);
        DroneTaskManager loaded = new DroneTaskManager(port);
        loaded.load(tag);
        assertTrue(loaded.isDroneRegistered(first.getUUID()) && loaded.isDroneRegistered(second.getUUID()));
        // After loading, the only task left for the second drone is harvest, and it comes back
        // with its LOW priority, its target and HARVEST mode.
        DroneTask harvest = loaded.assignNextTask(second);
        assertEquals(DroneTask.TaskType.HARVEST, harvest.getType());
        assertEquals(DroneTask.TaskPriority.LOW, harvest.getPriority());
        assertEquals(port, harvest.getTargetPos());
        assertEquals(AbstractDroneEntity.DroneMode.HARVEST, second.getMode());
    }
}
