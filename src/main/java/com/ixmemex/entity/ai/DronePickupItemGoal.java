package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Goal for Utility drones to pick up dropped items and bring them to their owner.
 * 
 * Behavior:
 *  - FOLLOW / PATROL / AGGRESSIVE: if not carrying something, scan for nearby ItemStacks and go collect one.
 *    Once close enough, absorb the item (pick it up) and follow the player holding it.
 *  - Once carrying, always follow the player; if we get within DELIVER_DIST, drop the item
 *    at the player's position and set carried stack to EMPTY.
 *  - STAY / PASSIVE: does nothing and lets normal following/idle goals handle it.
 */
public class DronePickupItemGoal extends Goal {
    
    private final UtilityDroneEntity drone;
    private final double speedModifier;
    
    // How far to search for items
    private static final double PICKUP_RADIUS = 16.0;
    
    // How close we need to be to the player to deliver (drop) the item.
    private static final double DELIVER_DIST = 2.5;
    
    private ItemEntity targetItem;
    
    public DronePickupItemGoal(UtilityDroneEntity drone, double speedModifier) {
        this.drone = drone;
        this.speedModifier = speedModifier;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }
    
    @Override
    public boolean canUse() {
        // Needs an owner to follow
        if (drone.getOwnerUUID() == null) {
            return false;
        }

        // Only auto-collect in the modes that are designed for movement.
        AbstractDroneEntity.DroneMode mode = drone.getMode();
        if (mode == AbstractDroneEntity.DroneMode.STAY || mode == AbstractDroneEntity.DroneMode.PASSIVE) {
            return false;
        }

        // While carrying, the goal stays active so delivery always takes priority over collecting
        // more.
        if (drone.isCarryingItem()) {
            return true;
        }
        
        // Not carrying: is there something to pick up?
        AABB searchBox = drone.getBoundingBox().inflate(PICKUP_RADIUS);
        List<ItemEntity> items = drone.level().getEntitiesOfClass(
            ItemEntity.class,
            searchBox,
            (entity) -> entity.isAlive() && !entity.getItem().isEmpty() && !entity.hasPickUpDelay()
        );

        if (items.isEmpty()) {
            return false;
        }

        // Pick nearest item
        double bestDist = Double.MAX_VALUE;
        // targetItem keeps its value from an earlier call if no closer item is found, but the
        // non-empty list guarantees at least one assignment.
        for (ItemEntity item : items) {
            double d = drone.distanceToSqr(item);
            if (d < bestDist) {
                bestDist = d;
                this.targetItem = item;
            }
        }

        return this.targetItem != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (drone.isCarryingItem()) {
            // Keep following until we deliver, or until we lose the owner.
            return drone.getOwner() != null;
        }

        // While targeting an item, stay active until we pick it up (or it dies/despawns).
        return this.targetItem != null && this.targetItem.isAlive() && !drone.getNavigation().isDone();
    }

    @Override
    public void start() {
        if (!drone.isCarryingItem() && this.targetItem != null) {
            drone.getNavigation().moveTo(this.targetItem, this.speedModifier);
        }
    }

    @Override
    public void stop() {
        // Clearing the target here means the next canUse performs a fresh nearest-item search.
        this.targetItem = null;
        drone.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (drone.isCarryingItem()) {
            tickDeliver();
            return;
        }

        if (this.targetItem == null || !this.targetItem.isAlive()) {
            return;
        }

        // Not carrying: move to item, then pick up.
        drone.getNavigation().moveTo(this.targetItem, this.speedModifier);

        double distSq = drone.distanceToSqr(this.targetItem);
        // Pick-up range is about 1.4 blocks (2.0 squared).
        if (distSq < 2.0) {
            pickUpItem();
        }
    }

    private void tickDeliver() {
        Player owner = drone.getOwner();
        if (owner == null) {
            return;
        }

        drone.getNavigation().moveTo(owner, this.speedModifier);

        double distSq = drone.distanceToSqr(owner);
        // DELIVER_DIST is squared to compare with the squared distance: 2.5 blocks gives 6.25.
        if (distSq < (DELIVER_DIST * DELIVER_DIST)) {
            dropAtOwner(owner);
        }
    }

    private void pickUpItem() {
        // Only the server changes the carried item and removes entities; clients would otherwise
        // desync.
        if (drone.level().isClientSide()) {
            return;
        }

        ItemStack stack = this.targetItem.getItem();
        // A copy is carried because the original stack belongs to the entity being discarded.
        drone.setCarriedItem(stack.copy());

        // "Pick up" = remove it from the world. 
        this.targetItem.discard();

        drone.level().playSound(
            null,
            drone.getX(),
            drone.getY(),
            drone.getZ(),
            SoundEvents.ITEM_PICKUP,
            SoundSource.NEUTRAL,
            0.2F,
            1.0F
        );
    }

    private void dropAtOwner(Player owner) {
        if (drone.level().isClientSide()) {
            return;
        }

        ItemStack carried = drone.getCarriedItem();
        if (carried.isEmpty()) {
            return;
        }

        // Spawn the item as an ItemEntity at the player's position.
        ItemEntity drop = new ItemEntity(
            drone.level(),
            owner.getX(),
            owner.getY() + 0.5,
            owner.getZ(),
            carried.copy()
        );
        // The default pick-up delay stops this goal from grabbing the dropped item straight back
        // before the owner can.
        drop.setDefaultPickUpDelay();
        // A small upward push makes the drop pop up slightly at the owner's feet.
        drop.setDeltaMovement(0.0, 0.05, 0.0);

        drone.level().addFreshEntity(drop);
        // Emptying the carried stack ends the delivery phase, so the next canUse scans for items
        // again.
        drone.setCarriedItem(ItemStack.EMPTY);

        drone.level().playSound(
            null,
            owner.getX(),
            owner.getY(),
            owner.getZ(),
            SoundEvents.ITEM_PICKUP,
            SoundSource.PLAYERS,
            0.3F,
            1.4F
        );
    }
}
