/*
 * Spawns drones near the player on a stone-floored test world and ticks the server to check each
 * behaviour mode. The modes covered are following and staying, shooting hostiles, harvesting and
 * delivering items, tunnel mining, patrolling with a repair drone nearby, hovering over a drop,
 * and draining and refilling charge. One test saves a drone and loads it into a new one. Each test
 * builds its own DroneWorld in the per-test temporary directory, and positions are checked within
 * tolerances because movement builds up tick by tick.
 */
package com.ixmemex.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.data.OriginData;
import com.ixmemex.entity.AbstractDroneEntity.DroneMode;
import com.ixmemex.entity.ai.DroneHoverGoal;
import com.ixmemex.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneModesTest {

    @TempDir
    Path dir;

    /**
     * Ignores height, since drones hover above the ground. For example, (0,5,0) and (3,0,4) are 5
     * apart.
     */
    private static double horizontal(Vec3 a, Vec3 b) {
        return Math.hypot(a.x - b.x, a.z - b.z);
    }

    @Test
    void followOrbitsTheOwnerAndStayHoldsTheWaypoint() {
        DroneWorld w = new DroneWorld(dir);
        UtilityDroneEntity follower = w.drone(ModEntities.UTILITY_DRONE.get(), 2, 0, DroneMode.FOLLOW);
        UtilityDroneEntity stayer = w.drone(ModEntities.UTILITY_DRONE.get(), 10, 0, DroneMode.STAY);
        BlockPos waypoint = w.player.blockPosition().offset(-6, 1, 6);
        stayer.setWaypoint(waypoint);
        // The first 100 ticks let the follower settle. The next 20 ticks must move it more than
        // half a block while it stays 3 ± 0.5 blocks from the owner.
        w.ticks(100);
        Vec3 before = follower.position();
        w.ticks(20);
        assertEquals(3.0, horizontal(follower.position(), w.player.position()), 0.5);
        assertTrue(horizontal(before, follower.position()) > 0.5, "the follower circles");
        assertTrue(stayer.position().distanceTo(Vec3.atCenterOf(waypoint)) < 1.0);
    }

    @Test
    void aggressiveCombatDroneShootsAHostileWithDamageGrowingWithCharge() {
        DroneWorld w = new DroneWorld(dir);
        CombatDroneEntity drone = w.drone(ModEntities.COMBAT_DRONE.get(), 3, 0, DroneMode.AGGRESSIVE);
        Zombie zombie = w.spawn(EntityType.ZOMBIE, 9, 0);
        // The zombie starts at 20 health, so the drone's first hit is the first drop below 20.
        w.tickUntil(() -> zombie.getHealth() < 20, 40);
        // Full charge, less the shot's 2, nearly doubles the base damage of 5
        assertEquals(20 - 5 * 1.98f, zombie.getHealth(), 0.01);
        assertEquals(98f, drone.getCharge(), 0.1);
        // From the numbers asserted, damage is 5 × (1 + charge/100): 98 gives 9.9, and 50 gives
        // 7.5.
        drone.setCharge(50);
        assertEquals(7.5f, drone.getCurrentDamage(), 0.01);
    }

    @Test
    void utilityDroneHarvestsItemsAndRipeCropsForItsOwnerAndMinesItsTunnel() {
        DroneWorld w = new DroneWorld(dir);
        Level level = w.player.level();
        BlockPos field = w.player.blockPosition().offset(-8, 0, 0);
        // Age 7 is wheat's ripe stage, and after harvest the block is back at age 0.
        level.setBlock(field, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), 3);
        level.addFreshEntity(new ItemEntity(level, field.getX() + 2, field.getY(), field.getZ(), new ItemStack(Items.BOW)));
        UtilityDroneEntity harvester = w.drone(ModEntities.UTILITY_DRONE.get(), -4, 0, DroneMode.HARVEST);
        // The bow lies 2 blocks east of the field, inside the radius of 3, so the one target
        // covers both the item and the crop.
        harvester.setCollectionTarget(field, 3);
        Item wheat = Blocks.WHEAT.asItem();
        w.tickUntil(() -> has(w, Items.BOW) && has(w, wheat), 600);
        assertEquals(0, level.getBlockState(field).getValue(CropBlock.AGE));

        BlockPos anchor = w.player.blockPosition().offset(0, 0, 8);
        UtilityDroneEntity miner = w.drone(ModEntities.UTILITY_DRONE.get(), 0, 6, DroneMode.MINE);
        miner.setWaypoint(anchor);
        // The direction is stored as its ordinal, and the tunnel is 2 blocks long.
        miner.getPersistentData().putInt("mine_dir", Direction.EAST.ordinal());
        miner.getPersistentData().putInt("mine_length", 2);
        for (int i = 1; i <= 2; i++) {
            // Each tunnel step gets stone at floor level and above it. That makes 4 blocks, and
            // with the ore to the north, 5 blocks mined, which matches the 5 × 0.2 charge check.
            level.setBlock(anchor.relative(Direction.EAST, i), Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(anchor.relative(Direction.EAST, i).above(), Blocks.STONE.defaultBlockState(), 3);
        }
        level.setBlock(anchor.relative(Direction.EAST, 1).north(), Blocks.IRON_ORE.defaultBlockState(), 3);
        // The miner goes back to IDLE once the tunnel is finished.
        w.tickUntil(() -> miner.getMode() == DroneMode.IDLE, 600);
        assertTrue(level.isEmptyBlock(anchor.relative(Direction.EAST, 2).above()));
        assertTrue(level.isEmptyBlock(anchor.relative(Direction.EAST, 1).north()), "ore beside the tunnel is mined");
        assertTrue(miner.getCharge() <= 100f - 5 * 0.2f, "each of the 5 blocks costs 0.2 charge");
    }

    @Test
    void harvesterDropsWhatTheOwnersInventoryHasNoRoomFor() {
        DroneWorld w = new DroneWorld(dir);
        // All 36 slots hold bows, and slot 0 holds 60 shards instead, so the only room left is in
        // that stack.
        for (int i = 0; i < 36; i++) w.player.getInventory().setItem(i, new ItemStack(Items.BOW));
        w.player.getInventory().setItem(0, new ItemStack(Items.AMETHYST_SHARD, 60));
        UtilityDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 1, 0, DroneMode.HARVEST);
        drone.setCollectionTarget(w.player.blockPosition().offset(0, 0, 12), 1);
        drone.setCarriedItem(new ItemStack(Items.AMETHYST_SHARD, 10));
        w.tickUntil(() -> !drone.isCarryingItem(), 20);
        // Of the 10 carried shards, 4 fill slot 0 from 60 to 64, and the other 6 land in the world
        // as item entities.
        assertEquals(64, w.player.getInventory().getItem(0).getCount());
        assertEquals(6, w.near(ItemEntity.class).stream().mapToInt(e -> e.getItem().getCount()).sum());
    }

    private static boolean has(DroneWorld w, Item item) {
        // Checks every slot, so a match anywhere in the inventory counts.
        for (int i = 0; i < w.player.getInventory().getContainerSize(); i++) {
            if (w.player.getInventory().getItem(i).is(item)) return true;
        }
        return false;
    }

    @Test
    void scoutPatrolsAroundItsWaypointAndRecordsOresWhileTheRepairDroneHeals() {
        DroneWorld w = new DroneWorld(dir);
        Level level = w.player.level();
        BlockPos start = w.player.blockPosition().offset(0, 0, -6);
        // Builds a 4×4×4 cube of iron ore, 8 to 11 blocks east of the start and 3 to 6 blocks
        // below it, close to the patrol's first corner.
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) for (int z = 0; z < 4; z++) {
            level.setBlock(start.offset(x + 8, y - 6, z), Blocks.IRON_ORE.defaultBlockState(), 3);
        }
        ScoutDroneEntity scout = w.drone(ModEntities.SCOUT_DRONE.get(), 0, -6, DroneMode.PATROL);
        scout.setWaypoint(start);
        CombatDroneEntity hurt = w.drone(ModEntities.COMBAT_DRONE.get(), 4, 4, DroneMode.STAY);
        // The repair drone follows the owner. Any healing shows as health above 8 by the time the
        // scout reaches the corner.
        hurt.setHealth(8);
        w.drone(ModEntities.REPAIR_DRONE.get(), 6, 4, DroneMode.FOLLOW);
        // The patrol route's first corner is 8 blocks east of the waypoint
        Vec3 corner = Vec3.atCenterOf(start.relative(Direction.EAST, 8)).add(0, 1, 0);
        w.tickUntil(() -> scout.position().distanceTo(corner) < 2, 100);
        assertFalse(scout.getDiscoveredLocations().isEmpty());
        assertTrue(hurt.getHealth() > 8);
    }

    @Test
    void aTurretDronesChargeModeAndWaypointSurviveSavingAndLoading() {
        DroneWorld w = new DroneWorld(dir);
        CombatDroneEntity drone = w.drone(ModEntities.COMBAT_DRONE.get(), 2, 0, DroneMode.FOLLOW);
        drone.setTurretMode(true);
        drone.setMode(DroneMode.PASSIVE);
        BlockPos waypoint = drone.blockPosition().offset(5, 0, 5);
        drone.setWaypoint(waypoint);
        drone.setCharge(60);
        // A new drone of the same type is loaded from the saved tag, so each checked field must be
        // written and read back by save and load.
        CombatDroneEntity loaded = ModEntities.COMBAT_DRONE.get().create(w.player.level());
        loaded.load(drone.saveWithoutId(new CompoundTag()));
        assertEquals(60f, loaded.getCharge(), 0.001);
        assertEquals(DroneMode.PASSIVE, loaded.getMode());
        assertEquals(waypoint, loaded.getWaypoint());
        assertTrue(loaded.isTurretMode());
    }

    @Test
    void hoverGoalKeepsTheHeightWithNoGroundWithin20BlocksBelow() {
        DroneWorld w = new DroneWorld(dir);
        UtilityDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 0, 0, DroneMode.IDLE);
        // Lifting the drone 30 blocks over the floor leaves no ground within 20 blocks below it.
        drone.setPos(drone.getX(), drone.getY() + 30, drone.getZ());
        new DroneHoverGoal(drone, 2.5).start();
        assertFalse(drone.getMoveControl().hasWanted(), "no climb over a drop");
    }

    @Test
    void chargeDrainsAwayFromAPortTakingTheOwnersResourceAndRefillsNearABeacon() {
        DroneWorld w = new DroneWorld(dir);
        OriginData.PlayerOriginData data = w.origin("technomancer", "");
        // The bar is left at 50 before the drone starts drawing on it.
        data.consumeResource(50);
        UtilityDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 2, 0, DroneMode.STAY);
        drone.setWaypoint(drone.blockPosition());
        w.ticks(20);
        assertEquals(99.9f, drone.getCharge(), 0.001);
        // The bar also refills by 1 a second
        assertEquals(50.9f, data.getResourceBar(), 0.001);
        // Low charge away from a port drops the waypoint and returns to FOLLOW
        drone.setCharge(19);
        w.ticks(1);
        assertEquals(DroneMode.FOLLOW, drone.getMode());
        assertFalse(drone.hasWaypoint());
        BlockPos beacon = drone.blockPosition().offset(10, -2, 0);
        w.player.level().setBlock(beacon, Blocks.BEACON.defaultBlockState(), 3);
        // Within 4 ticks the beacon 10 blocks east and 2 down becomes the assigned port, and
        // charge rises from 19 to 20.
        w.ticks(4);
        assertEquals(20f, drone.getCharge(), 0.01);
        assertEquals(beacon, drone.getAssignedPort());
    }
}
