/*
 * A script the player saves through the save packet, and another set straight into the saved data
 * under a random UUID, both outlive a server stop and a restart in the same directory. Between the
 * two runs the in-memory script storage is emptied for the player and for the client. So after the
 * restart, values can only come from saved data, which a sync request brings back to the client
 * storage.
 */
package com.ixmemex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneScriptSavePacket;
import com.ixmemex.network.packet.DroneScriptSyncRequestPacket;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

class DroneScriptSavedDataTest {

    @Test
    void savedScriptsSurviveARestartAndStayWithTheirPlayer(@TempDir Path dir) {
        MinecraftServer server = Main.startServer(dir);
        UUID player = server.getPlayerList().getPlayers().get(0).getUUID();
        UUID other = UUID.randomUUID();
        ModPackets.sendToServer(new DroneScriptSavePacket("Guard", "hover(5)", true, DroneScriptSavePacket.Action.SAVE));
        DroneScriptSavedData.get(server.overworld()).setPlayerScripts(other,
                List.of(new DroneScriptStorage.StoredScript("theirs", "wait(1)", false, 1L)), Map.of());
        server.stopServer();

        DroneScriptStorage storage = DroneScriptStorage.get();
        // Clearing both in-memory copies means a passing check cannot rely on the first run's
        // cache.
        storage.replacePlayerScripts(player, List.of(), Map.of());
        storage.replaceClientScripts(List.of(), Map.of());
        server = Main.startServer(dir);
        ModPackets.sendToServer(new DroneScriptSyncRequestPacket());

        // The script was saved as "Guard" and is read back under "guard", which is also the only
        // name listed.
        DroneScriptStorage.StoredScript guard = storage.getScript("guard");
        assertEquals("hover(5)", guard.sourceCode());
        assertTrue(guard.repeating());
        assertEquals(List.of("guard"), List.copyOf(storage.getScriptNames()));
        assertEquals("wait(1)", DroneScriptSavedData.get(server.overworld()).getScripts(other).iterator().next().sourceCode());
    }
}
