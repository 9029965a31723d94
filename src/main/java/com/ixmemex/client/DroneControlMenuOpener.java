/*
 * Opens the drone control menu on the client, either for a drone object already at hand or for one
 * looked up by UUID among the entities the client level renders.
 */
package com.ixmemex.client;

import com.ixmemex.client.gui.DroneControlMenuScreen;
import com.ixmemex.entity.AbstractDroneEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class DroneControlMenuOpener {
    public static void open(AbstractDroneEntity drone) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.setScreen(new DroneControlMenuScreen(drone));
        }
    }

    /**
     * Scans the rendered entities in order for the UUID; if none matches, or the match is not a
     * drone, no screen opens.
     */
    public static void open(UUID droneId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        
        Entity entity = null;
        // Only entities the client level currently holds for rendering can be found this way.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e.getUUID().equals(droneId)) {
                entity = e;
                break;
            }
        }
        if (entity instanceof AbstractDroneEntity drone) {
            mc.setScreen(new DroneControlMenuScreen(drone));
        }
    }
}
