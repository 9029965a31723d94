/*
 * Checks origin passives in a hosted world over game ticks. A blightborn player with 50 taken from
 * the bar, poisoned and burning, must after 40 ticks have no poison, have Weakness and a bar of
 * 52; as deepdweller, new poison must last a tick. Two deepdweller players at height 40 must both
 * hold Haste and Night Vision through 160 ticks, and the finally block stops the server even when
 * an assertion fails.
 */
package com.ixmemex.origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.data.OriginData;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

class PassiveTickTest {

    @Test
    void passivesAndWeaknessesTickForEachPlayerOfTheirOriginOnlyAndTheBarRefills(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        try {
            world.origin("blightborn", "").consumeResource(50);
            world.player.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
            world.player.igniteForSeconds(5);
            world.ticks(40);
            assertFalse(world.player.hasEffect(MobEffects.POISON));
            assertTrue(world.player.hasEffect(MobEffects.WEAKNESS));
            // Exact float equality, so any change to the refill over these 40 ticks breaks this
            // check.
            assertEquals(52f, OriginData.get(world.player).getResourceBar());

            world.origin("deepdweller", "");
            world.player.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
            world.ticks(1);
            assertTrue(world.player.hasEffect(MobEffects.POISON));

            // A second deepdweller below sea level: each keeps its own Haste and Night Vision.
            ServerPlayer second = new ServerPlayer(world.server.overworld(), "Second");
            world.server.getPlayerList().placeNewPlayer(second);
            // Set directly rather than through world.origin, so the second player has no saved
            // skills string.
            OriginData.set(second, Origins.get("veil_origins:deepdweller"));
            for (ServerPlayer player : List.of(world.player, second)) player.setPos(0, 40, 0);
            // Checked after each of the four intervals, 160 ticks in all, so an effect that lapses
            // before renewal or reaches only one player fails at that interval.
            for (int interval = 0; interval < 4; interval++) {
                world.ticks(40);
                for (ServerPlayer player : List.of(world.player, second)) {
                    assertTrue(player.hasEffect(MobEffects.DIG_SPEED), player.getName().getString());
                    assertTrue(player.hasEffect(MobEffects.NIGHT_VISION), player.getName().getString());
                }
            }
        } finally {
            world.server.stopServer();
        }
    }
}
