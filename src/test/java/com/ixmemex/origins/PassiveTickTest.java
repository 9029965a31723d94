package com.ixmemex.origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.data.OriginData;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

class PassiveTickTest {

    @Test
    void passivesAndWeaknessesTickOnlyForTheirOriginAndTheBarRefills(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        try {
            world.origin("blightborn", "").consumeResource(50);
            world.player.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
            world.player.igniteForSeconds(5);
            world.ticks(40);
            assertFalse(world.player.hasEffect(MobEffects.POISON));
            assertTrue(world.player.hasEffect(MobEffects.WEAKNESS));
            assertEquals(52f, OriginData.get(world.player).getResourceBar());

            world.origin("deepdweller", "");
            world.player.addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
            world.ticks(1);
            assertTrue(world.player.hasEffect(MobEffects.POISON));
        } finally {
            world.server.stopServer();
        }
    }
}
