/*
 * Checks the blightborn passive skills in an OriginWorld, each on the event it hooks. These are
 * hits on weakened mobs, per-tick regeneration, death with its area poison and kept items and
 * experience, and the respawn that returns them. The second test stops the server after the death,
 * reads the saved player file and starts a new world on the same directory to show the kept items
 * survive a restart. The first test stops its server in a finally block even when an assertion
 * fails.
 */
package com.ixmemex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.origins.OriginWorld;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class SkillPassiveEffectsHandlerTest {

    @Test
    void damageTickDeathDropsExperienceAndRespawnHandlersRunOnTheirEvents(@TempDir Path dir) {
        OriginWorld world = new OriginWorld(dir);
        try {
            ServerPlayer player = world.player;
            world.origin("blightborn", "execute,regen,necro_corpse,void_dimension,rift_pocket");
            Zombie weak = world.spawn(EntityType.ZOMBIE, 3, 0);
            Zombie near = world.spawn(EntityType.ZOMBIE, 5, 0);
            weak.setHealth(4);
            // With execute, a 2-damage player hit on a zombie at 4 health must leave exactly 1.
            weak.hurt(player.damageSources().playerAttack(player), 2);
            assertEquals(1f, weak.getHealth());

            world.ticks(20);
            assertTrue(player.hasEffect(MobEffects.REGENERATION));

            // The second hit kills the weak zombie; necro_corpse is expected to leave the nearby
            // zombie at 16 of its 20 health.
            weak.hurt(player.damageSources().playerAttack(player), 2);
            assertEquals(16f, near.getHealth());

            player.getInventory().setItem(0, new ItemStack(Items.AMETHYST_SHARD));
            player.experienceLevel = 5;
            // 100 magic damage kills the player; the shard in slot 0 and the five levels must stay
            // out of the world, with no item entity nearby and no experience left.
            player.hurt(player.damageSources().magic(), 100);
            // Amplifier 1 means Poison II on the nearby zombie.
            assertEquals(1, near.getEffect(MobEffects.POISON).getAmplifier());
            assertTrue(player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(2)).isEmpty());
            assertEquals(0, player.totalExperience);

            // Respawning returns the kept shard to slot 0 and restores exactly 35 experience
            // points from the level 5 set before death.
            world.server.getPlayerList().respawn(player);
            assertEquals(Items.AMETHYST_SHARD, player.getInventory().getItem(0).getItem());
            assertEquals(35, player.totalExperience);
        } finally {
            world.server.stopServer();
        }
    }

    @Test
    void keptDropsAndExperienceAreSavedWithThePlayerAndComeBackAfterARestart(@TempDir Path dir) throws Exception {
        OriginWorld world = new OriginWorld(dir);
        world.origin("blightborn", "void_dimension,rift_pocket");
        world.player.getInventory().setItem(0, new ItemStack(Items.AMETHYST_SHARD, 2));
        world.player.experienceLevel = 5;
        world.player.hurt(world.player.damageSources().magic(), 100);
        world.server.stopServer();
        // Reads the player's saved data file after the server stops, to show the kept shards are
        // written out with the player.
        String saved = NbtIo.read(dir.resolve("playerdata/" + world.player.getUUID() + ".dat")).toString();
        assertTrue(saved.contains("minecraft:amethyst_shard"));

        OriginWorld restarted = new OriginWorld(dir);
        // The inventory has room for one of the two kept shards: the other is dropped, not lost.
        for (int i = 1; i < 36; i++) restarted.player.getInventory().setItem(i, new ItemStack(Items.BOW));
        // Slot 0 holds 63 shards, so one kept shard tops it up to 64 and the other spills as a
        // single item entity next to the player.
        restarted.player.getInventory().setItem(0, new ItemStack(Items.AMETHYST_SHARD, 63));
        restarted.server.getPlayerList().respawn(restarted.player);
        assertEquals(64, restarted.player.getInventory().getItem(0).getCount());
        assertEquals(1, restarted.player.level().getEntitiesOfClass(ItemEntity.class, restarted.player.getBoundingBox().inflate(2)).size());
        // The kept experience also survives the restart.
        assertEquals(35, restarted.player.totalExperience);
        restarted.server.stopServer();
    }
}
