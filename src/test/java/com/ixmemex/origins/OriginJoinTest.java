/*
 * Checks first join and rejoin against the selection config file in the working directory. With
 * random auto-assign on and luminary disabled, the joining player gets emberling, a welcome
 * message and matching client state. After a restart the origin and spent resource are kept, and
 * the rewritten config turns auto-assign off and sends no new message. The config file is deleted
 * after each test.
 */
package com.ixmemex.origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.client.ClientOriginData;
import com.ixmemex.client.ClientOriginSelectionConfig;
import com.ixmemex.config.CooldownConfig;
import com.ixmemex.data.OriginData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OriginJoinTest {
    private static final Path CONFIG = Path.of("veil-origins-config.txt");

    @AfterEach
    void noConfigFile() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void joiningPlayerGetsARandomEnabledOriginKeptAcrossRestartAndSynced(@TempDir Path dir) throws Exception {
        Files.write(CONFIG, List.of("auto_assign_random=true", "static_origins=luminary", "emberling=true",
                "luminary=false"));
        // With no cooldown file, tremor_pulse reads as 20 seconds and not the -1 default passed
        // in.
        Files.deleteIfExists(Path.of("veil-origins-cooldowns.txt"));
        OriginWorld world = new OriginWorld(dir);
        assertEquals(20, CooldownConfig.getCooldownSeconds("tremor_pulse", -1));
        assertEquals("veil_origins:emberling", OriginData.get(world.player).getOriginId().toString());
        assertTrue(world.player.messages.get(0).getString().contains("As an Emberling"));
        assertEquals("emberling", ClientOriginData.getOrigin().getId().getPath());
        assertTrue(ClientOriginSelectionConfig.isAutoAssignRandom());
        assertEquals(Set.of("luminary"), ClientOriginSelectionConfig.getStaticOrigins());
        // Spends 30 so the restart can show the bar was saved at 70.
        OriginData.get(world.player).consumeResource(30);
        world.server.stopServer();

        // The new config only enables luminary; auto-assign now reads as off, and the player keeps
        // emberling.
        Files.write(CONFIG, List.of("luminary=true"));
        world = new OriginWorld(dir);
        assertEquals("veil_origins:emberling", OriginData.get(world.player).getOriginId().toString());
        assertEquals(70f, OriginData.get(world.player).getResourceBar());
        assertTrue(world.player.messages.isEmpty());
        assertEquals("emberling", ClientOriginData.getOrigin().getId().getPath());
        assertFalse(ClientOriginSelectionConfig.isAutoAssignRandom());
        world.server.stopServer();
    }
}
