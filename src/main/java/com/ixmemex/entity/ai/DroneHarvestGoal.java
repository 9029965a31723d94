/*
 * Runs while the drone is in HARVEST mode with collection enabled and charge left, cycling through
 * find, move, collect and deliver steps. Each tick counts down both cooldowns. If the drone
 * carries a stack, it flies to the owner and hands it over before doing anything else. Otherwise
 * it picks a target around the waypoint at most every SEARCH_DELAY ticks and flies to within 2
 * blocks. There it picks up a dropped item or harvests a mature crop, melon, pumpkin or ripe berry
 * bush, keeping one stack and spawning the rest. The drone's carried item is the shared state that
 * links collection to delivery.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Harvest Drone AI behavior.
 * Scans radius for dropped items and harvestable crops, picks up or harvests
 * one stack at a time, and carries it back to the owner.
 */
public class DroneHarvestGoal extends Goal {
    private final AbstractDroneEntity drone;
    private final double speed;
    /**
     * Block position of the pending item or block; it is cleared after every collection attempt so
     * the next search chooses anew.
     */
    private BlockPos currentTarget;
    private int harvestCooldown;
    private int searchCooldown;
    private static final int HARVEST_DELAY = 20; // 1 second between harvests
    private static final int SEARCH_DELAY = 40; // 2 seconds between scans

    public DroneHarvestGoal(AbstractDroneEntity drone, double speed) {
        this.drone = drone;
        this.speed = speed;
        this.harvestCooldown = 0;
        this.searchCooldown = 0;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!(drone.getMode() == AbstractDroneEntity.DroneMode.HARVEST && drone.isCollectionEnabled() && drone.hasCharge())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        this.currentTarget = null;
        this.harvestCooldown = 0;
        // Zeroed cooldowns let the first tick search straight away.
        this.searchCooldown = 0;
    }

    @Override
    public void stop() {
        this.currentTarget = null;
        drone.getNavigation().stop();
    }

    @Override
    public void tick() {
        // Cooldown management
        if (harvestCooldown > 0) {
            harvestCooldown--;
        }
        if (searchCooldown > 0) {
            searchCooldown--;
        }

        // Deliver the carried item to the owner first
        if (drone.isCarryingItem()) {
            this.deliverToOwner();
            return;
        }

        // Find new target if needed
        if (currentTarget == null && searchCooldown <= 0) {
            this.findNextTarget();
            // The search cooldown is only reset when a search runs. After a collection, the next
            // search therefore waits out whatever remains of the 40 ticks.
            searchCooldown = SEARCH_DELAY;
        }

        if (currentTarget == null) {
            return; // No targets, idle
        }

        // Move to target
        double distSq = drone.distanceToSqr(currentTarget.getX() + 0.5, currentTarget.getY() + 0.5, currentTarget.getZ() + 0.5);
        // 4.0 is a squared distance of 2 blocks from the block centre. While approaching, the
        // drone aims 1.5 blocks above the block's base, and it collects at most once per 20 ticks.
        if (distSq > 4.0) { // Not close enough
            drone.getNavigation().moveTo(currentTarget.getX() + 0.5, currentTarget.getY() + 1.5, currentTarget.getZ() + 0.5, speed);
        } else {
            // Harvest block
            if (harvestCooldown <= 0) {
                this.harvestTarget();
                harvestCooldown = HARVEST_DELAY;
            }
        }
    }

    private void findNextTarget() {
        // With no waypoint there is no search centre, so currentTarget stays null and the drone
        // idles.
        BlockPos center = drone.getWaypoint();
        if (center == null) return;

        int radius = drone.getCollectionRadius();
        AABB searchBox = new AABB(center).inflate(radius);

        // Scan for item entities first (dropped items)
        List<ItemEntity> items = drone.level().getEntitiesOfClass(ItemEntity.class, searchBox);
        // Dropped items anywhere in the box take priority over crops. The target is the nearest
        // item's block position, not the item entity itself.
        if (!items.isEmpty()) {
            // Target nearest item
            ItemEntity closest = null;
            double closestDist = Double.MAX_VALUE;
            for (ItemEntity item : items) {
                double dist = drone.distanceToSqr(item);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = item;
                }
            }
            if (closest != null) {
                currentTarget = closest.blockPosition();
                return;
            }
        }

        // Scan for harvestable blocks
        for (int x = -radius; x <= radius; x++) {
            // Blocks are checked only from 2 below to 2 above the waypoint, and the first match in
            // x, y, z order is taken rather than the nearest. With radius 8 that covers 17 by 5 by
            // 17, or 1445 positions.
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = drone.level().getBlockState(pos);

                    if (isHarvestable(state)) {
                        currentTarget = pos;
                        return;
                    }
                }
            }
        }

        currentTarget = null;
    }

    private boolean isHarvestable(BlockState state) {
        Block block = state.getBlock();

        // Check for mature crops
        if (block instanceof CropBlock cropBlock) {
            return cropBlock.isMaxAge(state);
        }

        // Check for melons/pumpkins
        if (block == Blocks.MELON || block == Blocks.PUMPKIN) {
            return true;
        }

        // Check for sweet berry bushes
        if (block == Blocks.SWEET_BERRY_BUSH) {
            // Berry bush ages run from 0 to 3, so ages 2 and 3 count as ripe.
            int age = state.getValue(SweetBerryBushBlock.AGE);
            return age >= 2;
        }

        return false;
    }

    private void harvestTarget() {
        if (currentTarget == null || !(drone.level() instanceof ServerLevel)) return;

        ServerLevel serverLevel = (ServerLevel) drone.level();

        // Check for item entities first
        AABB pickupBox = new AABB(currentTarget).inflate(1.0);
        // Takes the first item within one block of the target, which need not be the item found by
        // the search. The drone carries a copy of its stack while the entity is removed.
        List<ItemEntity> items = drone.level().getEntitiesOfClass(ItemEntity.class, pickupBox);
        if (!items.isEmpty()) {
            ItemEntity item = items.get(0);
            drone.setCarriedItem(item.getItem().copy());
            item.discard();
            currentTarget = null;
            return;
        }

        // Harvest block
        BlockState state = serverLevel.getBlockState(currentTarget);
        if (isHarvestable(state)) {
            // Drops are computed with a null block entity from the state before it changes. Flag 3
            // then updates neighbours and syncs clients. Crops return to their default age-0 state
            // and berry bushes to age 1, which isHarvestable rejects, so both stay planted; melons
            // and pumpkins are destroyed without their own drops.
            List<ItemStack> drops = Block.getDrops(state, serverLevel, currentTarget, null);

            // Reset crop age instead of breaking it
            if (state.getBlock() instanceof CropBlock) {
                // For crops, just reset age to 0
                serverLevel.setBlock(currentTarget, state.getBlock().defaultBlockState(), 3);
            } else if (state.getBlock() == Blocks.SWEET_BERRY_BUSH) {
                // Reset berry bush to prickly state
                serverLevel.setBlock(currentTarget, state.setValue(SweetBerryBushBlock.AGE, 1), 3);
            } else {
                // Break non-crop blocks
                serverLevel.destroyBlock(currentTarget, false);
            }

            // Store first drop
            if (!drops.isEmpty()) {
                // Only the first stack is carried; the rest are spawned at the block centre, where
                // a later search can pick them up.
                ItemStack drop = drops.get(0);
                drone.setCarriedItem(drop);

                // Drop remaining items
                for (int i = 1; i < drops.size(); i++) {
                    ItemStack extra = drops.get(i);
                    ItemEntity itemEntity = new ItemEntity(drone.level(),
                            currentTarget.getX() + 0.5, currentTarget.getY() + 0.5, currentTarget.getZ() + 0.5, extra);
                    drone.level().addFreshEntity(itemEntity);
                }
            }
        }

        currentTarget = null;
    }

    private void deliverToOwner() {
        Player owner = drone.getOwner();
        // A missing or dead owner makes the drone drop its stack where it is instead of waiting.
        if (owner == null || !owner.isAlive()) {
            dropCarriedItem();
            return;
        }

        double distSq = drone.distanceToSqr(owner);
        // 9.0 is 3 blocks squared; while farther away, the drone paths toward the owner again on
        // each tick.
        if (distSq > 9.0) { // Move to owner
            drone.getNavigation().moveTo(owner, speed);
        } else {
            // Transfer items to owner inventory
            ItemStack carried = drone.getCarriedItem();
            // Inventory.add shrinks the stack by what fits. If the stack is not fully stored,
            // dropCarriedItem spawns the drone's carried stack at its position, and either way the
            // carried slot ends empty.
            if (!owner.getInventory().add(carried) || !carried.isEmpty()) {
                // Inventory full, drop what is left at the drone's position
                dropCarriedItem();
            }
            drone.setCarriedItem(ItemStack.EMPTY);
        }
    }

    private void dropCarriedItem() {
        if (!drone.getCarriedItem().isEmpty()) {
            ItemEntity itemEntity = new ItemEntity(drone.level(),
                    drone.getX(), drone.getY(), drone.getZ(), drone.getCarriedItem());
            drone.level().addFreshEntity(itemEntity);
            drone.setCarriedItem(ItemStack.EMPTY);
        }
    }
}
