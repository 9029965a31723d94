/*
 * Checks that a client with no origin spawns no ambient particles. After the luminary origin is
 * set and the world is reopened from the same folder, only END_ROD particles must appear.
 */
package com.ixmemex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.origins.OriginWorld;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;

class AmbientParticleHandlerTest {

    @Test
    void clientTicksSpawnTheSyncedOriginsParticleAndNoneWithoutOrigin(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        world.ticks(100);
        assertTrue(Minecraft.getInstance().level.particles.isEmpty());
        world.origin("luminary", "");
        world.server.stopServer();

        // The same directory is used, so the new world loads the origin saved when the first
        // server stopped.
        world = new OriginWorld(dir);
        try {
            world.ticks(200);
            assertFalse(Minecraft.getInstance().level.particles.isEmpty());
            assertTrue(Minecraft.getInstance().level.particles.stream().allMatch(p -> p == ParticleTypes.END_ROD));
        } finally {
            world.server.stopServer();
        }
    }
}
