/*
 * Presses Z in one OriginWorld shared by the class to fire each origin's legendary ability. Each
 * test gets a fresh zombie three blocks away, which is discarded after it. pressAs sets the origin
 * with no extra skills, spawns the zombie and presses once; each test then checks the effects on
 * the zombie or the player.
 */
package com.ixmemex.origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;

import org.lwjgl.glfw.GLFW;

/** Each legendary by its key (Z) on a player of its origin, with a zombie three blocks away. */
class LegendaryKeyTest {
    @TempDir
    static Path dir;
    static OriginWorld world;
    Zombie zombie;

    @BeforeAll
    static void start() {
        world = new OriginWorld(dir);
    }

    @AfterAll
    static void stop() {
        world.server.stopServer();
    }

    @AfterEach
    void removeZombie() {
        zombie.discard();
    }

    private void pressAs(String origin) {
        world.origin(origin, "");
        zombie = world.spawn(EntityType.ZOMBIE, 3, 0);
        world.press(GLFW.GLFW_KEY_Z);
    }

    @Test
    void pestilentEruptionWithersAndIsRefusedWhileOnCooldown() {
        pressAs("blightborn");
        assertTrue(zombie.hasEffect(MobEffects.WITHER) && zombie.hasEffect(MobEffects.POISON));
        // 6 damage from 20 health. Wither is removed and Z pressed again; its absence shows the
        // second press was refused.
        assertEquals(14f, zombie.getHealth());
        zombie.removeEffect(MobEffects.WITHER);
        world.press(GLFW.GLFW_KEY_Z);
        assertFalse(zombie.hasEffect(MobEffects.WITHER));
    }

    @Test
    void abyssalSurgeDarkensAndPulls() {
        pressAs("deepdweller");
        assertTrue(zombie.hasEffect(MobEffects.DARKNESS));
        // A negative x motion on the zombie is the test's sign of the pull.
        assertTrue(zombie.getDeltaMovement().x < 0);
    }

    @Test
    void grandMaledictionCursesAndPaysExperience() {
        // Experience is read before the press so the gain of exactly 5 can be checked.
        int xp = world.player.totalExperience;
        pressAs("hexweaver");
        assertTrue(zombie.hasEffect(MobEffects.GLOWING) && zombie.hasEffect(MobEffects.BLINDNESS));
        assertEquals(xp + 5, world.player.totalExperience);
    }

    @Test
    void desertWrathBlindsFoesAndHidesTheCaster() {
        pressAs("sandstalker");
        assertTrue(zombie.hasEffect(MobEffects.BLINDNESS));
        assertTrue(world.player.hasEffect(MobEffects.INVISIBILITY));
    }

    @Test
    void tempestFormStrikesWithLightning() {
        pressAs("stormborn");
        // Exactly one bolt must strike within a block of the zombie.
        assertEquals(1, world.player.level().getEntitiesOfClass(LightningBolt.class,
                zombie.getBoundingBox().inflate(1)).size());
        assertTrue(world.player.hasEffect(MobEffects.DAMAGE_BOOST));
        world.ticks(3); // the bolt strikes and goes
    }
}
