/*
 * Applies a server script sync on the client. It converts the packet's script and assignment
 * records into storage types, replaces the client script storage with them, and refreshes the
 * script editor if it is open.
 */
package com.ixmemex.client;

import com.ixmemex.client.screen.DroneScriptEditorScreen;
import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.network.packet.DroneScriptSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public class DroneScriptSyncClientHandler {

    public static void handle(DroneScriptSyncPacket packet) {
        DroneScriptStorage storage = DroneScriptStorage.get();

        List<DroneScriptStorage.StoredScript> scripts = new ArrayList<>();
        for (DroneScriptSyncPacket.ScriptData script : packet.scripts()) {
            scripts.add(new DroneScriptStorage.StoredScript(
                script.name(),
                script.code(),
                script.repeating(),
                script.modified()
            ));
        }

        // Maps drone UUID to script name; if the packet lists the same drone twice, the later
        // entry wins.
        Map<UUID, String> assignments = new HashMap<>();
        for (DroneScriptSyncPacket.AssignmentData assignment : packet.assignments()) {
            assignments.put(assignment.droneId(), assignment.scriptName());
        }

        // Scripts and assignments are handed over together in one call, after both are fully
        // built.
        storage.replaceClientScripts(scripts, assignments);

        Minecraft mc = Minecraft.getInstance();
        // The refresh runs after the replace so the open editor lists the new scripts; other
        // screens are left alone.
        if (mc.screen instanceof DroneScriptEditorScreen editorScreen) {
            editorScreen.refreshSavedScripts();
        }
    }
}
