/*
 * Checks which special effects saved skills unlock, through hasSpecialEffect on the server and
 * ClientUnlocks on the client. Skills saved before a restart in the same directory must still
 * count, and a skill taken outside its origin's tree gives none of its special targets.
 */
package com.ixmemex.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.ixmemex.progression.skill.SkillEffectHandler.hasSpecialEffect;

import com.ixmemex.client.ClientUnlocks;
import com.ixmemex.origins.OriginWorld;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillEffectTest {

    @Test
    void savedSkillGivesItsIdAndSpecialTargetsOnServerAndClient(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        world.origin("hexweaver", "hex_touch,hex_mind");
        // Stopped and restarted on the same directory so the checks below read the saved skills,
        // not in-memory state.
        world.server.stopServer();

        world = new OriginWorld(dir);
        try {
            assertTrue(hasSpecialEffect(world.player, "hex_touch"));
            assertTrue(hasSpecialEffect(world.player, "hexed_strike"));
            assertFalse(hasSpecialEffect(world.player, "hex_bind"));
            // Both skill ids plus hexed_strike and no other target, so hex_mind adds nothing
            // beyond its own id.
            assertEquals(Set.of("hex_touch", "hex_mind", "hexed_strike"), ClientUnlocks.unlockedEffects());
            assertEquals("skill.veil_origins.hex_touch.name", ClientUnlocks.findUnlockingSkillName("hexed_strike"));
        } finally {
            world.server.stopServer();
        }
    }

    @Test
    void specialTargetsComeOnlyFromTheOwnOriginsTree(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        try {
            assertFalse(hasSpecialEffect(world.player, "hex_touch"));
            world.origin("umbrakin", "umbra_step,hex_touch");
            assertTrue(hasSpecialEffect(world.player, "umbra_step"));
            // hex_touch is saved for umbrakin too, yet its hexed_strike target does not count
            // there.
            assertFalse(hasSpecialEffect(world.player, "hexed_strike"));
        } finally {
            world.server.stopServer();
        }
    }
}
