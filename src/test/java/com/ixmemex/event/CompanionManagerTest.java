/*
 * Tests companion handling in a DroneWorld. Granting skills spawns their companions, and killing
 * one yields no experience or drops and starts a respawn delay. Clearing the skill string removes
 * every companion. Each test builds a fresh world in the temporary directory, drives it by ticks
 * and checks counts of nearby entities.
 */
package com.ixmemex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.entity.DroneWorld;
import com.ixmemex.entity.UtilityDroneEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompanionManagerTest {

    @TempDir
    Path dir;

    @Test
    void companionSkillsKeepTheirCountRespawnAfterTheCooldownDropNothingAndLeaveWithTheSkill() {
        DroneWorld w = new DroneWorld(dir);
        w.origin("technomancer", "tech_drone,umbra_army");
        // Waits up to 41 ticks for umbra_army's two zombies; tech_drone's single utility drone
        // must already be there when the wait ends.
        w.tickUntil(() -> w.near(Zombie.class).size() == 2, 41);
        assertEquals(1, w.near(UtilityDroneEntity.class).size());
        List<Zombie> zombies = w.near(Zombie.class);
        assertEquals(2, zombies.size());
        assertTrue(CompanionManager.isFriendlyTo(w.player, zombies.get(0)));

        Zombie dead = zombies.get(0);
        dead.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        // 100 damage kills the zombie outright; the bow put in its main hand shows that companion
        // equipment is not dropped either.
        dead.hurt(w.player.damageSources().playerAttack(w.player), 100);
        assertEquals(0, w.player.totalExperience);
        assertEquals(0, w.near(ItemEntity.class).size());
        // After 1100 ticks only one zombie is back in range, so the cooldown is longer than that;
        // the next 200 ticks must bring the second one back.
        w.ticks(1100);
        assertEquals(1, w.near(Zombie.class).size(), "no respawn during the cooldown");
        w.tickUntil(() -> w.near(Zombie.class).size() == 2, 200);

        // An empty skill string drops both skills, and one tick is enough for every zombie and
        // drone to be gone.
        w.origin("technomancer", "");
        w.ticks(1);
        assertEquals(0, w.near(Zombie.class).size() + w.near(UtilityDroneEntity.class).size());
    }

    @Test
    void specsOfOneMobTypeShareTheirCompanions() {
        DroneWorld w = new DroneWorld(dir);
        // Only three bees after 120 ticks: sky_call's bee is counted toward sky_flock's three
        // instead of being added to them.
        w.origin("technomancer", "sky_call,sky_flock");
        w.ticks(120);
        assertEquals(3, w.near(Bee.class).size(), "sky_call's bee counts towards sky_flock's 3");
    }

    @Test
    void aCompanionReplacedWhileUnloadedStaysOutWhenItLoadsAgain() {
        DroneWorld w = new DroneWorld(dir);
        w.origin("technomancer", "umbra_minion");
        w.tickUntil(() -> w.near(Zombie.class).size() == 1, 41);
        Zombie unloaded = w.near(Zombie.class).get(0);
        // Saves the zombie's data before removing it as if its chunk had unloaded, so the same
        // companion can be loaded again later.
        CompoundTag saved = unloaded.saveWithoutId(new CompoundTag());
        unloaded.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        // The missing companion is replaced within 41 ticks.
        w.tickUntil(() -> w.near(Zombie.class).size() == 1, 41);

        Zombie loaded = EntityType.ZOMBIE.create(w.player.level());
        loaded.load(saved);
        // Adding the saved zombie back must not leave two companions; after 40 ticks there is
        // still only one.
        w.player.level().addFreshEntity(loaded);
        w.ticks(40);
        assertEquals(1, w.near(Zombie.class).size());
    }
}
