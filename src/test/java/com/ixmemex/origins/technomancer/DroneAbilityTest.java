/*
 * Drives the technomancer drone ability by pressing G in a hosted world. Without the drone skill a
 * press deploys nothing; the drone skill gives one utility drone and a bar of 80; drone,
 * drone_army and jetpack give four player-owned drones, three of them combat. The ability's tick
 * is then run to the session end, which must remove every drone and leave a return message last in
 * the player's chat.
 */
package com.ixmemex.origins.technomancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.data.OriginData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.origins.Origins;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class DroneAbilityTest {

    @TempDir
    Path dir;

    @Test
    void extraAbilityKeyDeploysOneDronePlusOneMorePerSkillAndTheyReturnWhenTheSessionEnds() {
        DroneWorld w = new DroneWorld(dir);
        w.origin("technomancer", "");
        w.press(GLFW.GLFW_KEY_G);
        assertEquals(0, w.near(AbstractDroneEntity.class).size(), "refused without the drone skill");

        OriginData.PlayerOriginData data = w.origin("technomancer", "drone");
        w.press(GLFW.GLFW_KEY_G);
        assertEquals(1, w.near(UtilityDroneEntity.class).size());
        assertEquals(80f, data.getResourceBar());

        w.origin("technomancer", "drone,drone_army,jetpack");
        w.press(GLFW.GLFW_KEY_G);
        List<AbstractDroneEntity> drones = w.near(AbstractDroneEntity.class);
        assertEquals(4, drones.size(), "the earlier drone is dismissed; 1 + 2 (drone_army) + 1 (jetpack)");
        assertEquals(3, w.near(CombatDroneEntity.class).size());
        assertTrue(drones.stream().allMatch(d -> w.player.getUUID().equals(d.getOwnerUUID())));

        // 15 minutes of the ability's tick, the last one run by the host's world tick
        OriginAbility ability = Origins.get("veil_origins:technomancer").getAbilities().get(2);
        // 18000 ticks is 15 minutes at 20 ticks a second: 17998 direct calls, then the first world
        // tick must leave the drones alive and the second must remove them, pinning the session
        // end to one exact tick.
        for (int i = 0; i < 18000 - 2; i++) ability.tick(w.player);
        w.ticks(1);
        assertTrue(drones.stream().allMatch(AbstractDroneEntity::isAlive));
        w.ticks(1);
        assertTrue(drones.stream().noneMatch(AbstractDroneEntity::isAlive));
        assertEquals("message.veil_origins.technomancer.drones_returning_to_storage",
                w.player.messages.get(w.player.messages.size() - 1).getString());
    }
}
