/*
 * Presses R in one OriginWorld shared by the whole class and checks each origin's first-slot
 * ability against a zombie spawned two blocks away. Before the world starts, a cooldown file in
 * the working directory sets plague_burst to 1 second, so the cooldown test can wait it out in 20
 * ticks. pressAs sets the origin and skills, spawns the zombie and presses the key. The zombie is
 * discarded after each test so the next one has a single target, and the server stops after all
 * tests.
 */
package com.ixmemex.origins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.data.OriginData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.lwjgl.glfw.GLFW;

/** Each ability by its key (R, the first slot) on a player of its origin, with a zombie two blocks away. */
class AbilityKeysTest {
    /**
     * Static so the single world made in start lives for every test in the class.
     */
    @TempDir
    static Path dir;
    static OriginWorld world;
    Zombie zombie;

    @BeforeAll
    static void start() throws Exception {
        // Written before the world is created; it holds the one-second plague_burst cooldown used
        // below.
        Files.write(Path.of("veil-origins-cooldowns.txt"), List.of("plague_burst=1"));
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

    /**
     * Sets the origin with the given skill string, spawns a new zombie two blocks away and presses
     * R; it returns the data so costs can be checked.
     */
    private OriginData.PlayerOriginData pressAs(String origin, String skills) {
        OriginData.PlayerOriginData data = world.origin(origin, skills);
        zombie = world.spawn(EntityType.ZOMBIE, 2, 0);
        world.press(GLFW.GLFW_KEY_R);
        return data;
    }

    @Test
    void plagueBurstPoisonsAndHurtsSpendsTwentyAndWaitsTheFilesCooldown() {
        OriginData.PlayerOriginData data = pressAs("blightborn", "");
        // From 20 health, 16 means 4 damage, and the bar dropping from 100 to 80 means a cost of
        // 20.
        assertTrue(zombie.hasEffect(MobEffects.POISON) && zombie.hasEffect(MobEffects.WEAKNESS));
        assertEquals(16f, zombie.getHealth());
        assertEquals(80f, data.getResourceBar());
        // A second press inside the cooldown changes nothing; the delta of 1 allows for resource
        // regained in between.
        world.press(GLFW.GLFW_KEY_R);
        assertEquals(80f, data.getResourceBar(), 1f);
        assertEquals(16f, zombie.getHealth());
        // Twenty ticks cover the one-second cooldown from the file, so the next press lands
        // another 4 damage.
        world.ticks(20);
        world.press(GLFW.GLFW_KEY_R);
        assertEquals(12f, zombie.getHealth());
    }

    @Test
    void tremorPulseRevealsAndSlows() {
        OriginData.PlayerOriginData data = pressAs("deepdweller", "");
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        assertEquals(1, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // The pulse costs 15, leaving 85 of 100.
        assertEquals(85f, data.getResourceBar());
    }

    @Test
    void hexMarkDetonatesThreeSecondsLater() {
        pressAs("hexweaver", "");
        assertTrue(zombie.hasEffect(MobEffects.GLOWING) && zombie.hasEffect(MobEffects.WEAKNESS));
        // Nothing happens in the first 59 ticks; by tick 61 the mark has gone off for 8 damage.
        world.ticks(59);
        assertEquals(20f, zombie.getHealth());
        world.ticks(2);
        assertEquals(12f, zombie.getHealth());
    }

    @Test
    void solarFlareBlindsAndBurnsTheUndead() {
        pressAs("luminary", "");
        assertTrue(zombie.hasEffect(MobEffects.BLINDNESS));
        // The flare deals 7 damage to the zombie, leaving 13.
        assertEquals(13f, zombie.getHealth());
    }

    @Test
    void sandVeilBlindsAndSlows() {
        OriginData.PlayerOriginData data = pressAs("sandstalker", "sand_burst");
        assertTrue(zombie.hasEffect(MobEffects.BLINDNESS));
        assertEquals(1, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(16f, zombie.getHealth());
        // With sand_burst granted, the veil deals 4 damage and costs 10.
        assertEquals(90f, data.getResourceBar());
    }

    @Test
    void shadowStepNeedsItsUnlockThenStepsIntoTheDark() {
        // Night time makes the destination dark, and the stone gives the player ground 15 blocks
        // ahead.
        world.player.level().setDayTime(18000);
        BlockPos target = world.player.blockPosition().offset(0, 0, 15);
        world.player.level().setBlock(target.below(), Blocks.STONE.defaultBlockState(), 3);
        OriginData.PlayerOriginData data = pressAs("umbrakin", "");
        // Without umbra_step the press is refused: the bar stays near full and the player does not
        // move.
        assertEquals(100f, data.getResourceBar(), 1f);
        assertFalse(world.player.blockPosition().equals(target));

        data = pressAs("umbrakin", "umbra_step");
        assertEquals(target, world.player.blockPosition());
        assertEquals(90f, data.getResourceBar());
        // Day is restored because later tests use the same world.
        world.player.level().setDayTime(6000);
    }

    @Test
    void wolfPackNeedsItsUnlockThenSummonsTwoTameWolves() {
        OriginData.PlayerOriginData data = pressAs("werewolf", "");
        // Without summon_wolves nothing is spent; with it, two wolves owned by the player appear
        // within 4 blocks for a cost of 15.
        assertEquals(100f, data.getResourceBar(), 1f);
        data = pressAs("werewolf", "summon_wolves");
        List<Wolf> wolves = world.player.level().getEntitiesOfClass(Wolf.class, world.player.getBoundingBox().inflate(4));
        assertEquals(2, wolves.size());
        assertTrue(wolves.stream().allMatch(wolf -> wolf.getOwner() == world.player));
        assertEquals(85f, data.getResourceBar());
    }
}
