/*
 * Sets up a flying drone mob's base attributes and its goal list; all of its behaviour comes from
 * the goal selector. When goals compete for the same controls, a lower priority number can take
 * over from a running goal of a higher number, while goals of equal priority do not interrupt each
 * other.
 */
package com.ixmemex.entity;

import com.ixmemex.entity.ai.DroneFollowOwnerGoal;
import com.ixmemex.entity.ai.DroneHarvestGoal;
import com.ixmemex.entity.ai.DroneMiningGoal;
import com.ixmemex.entity.ai.DroneMoveToWaypointGoal;
import com.ixmemex.entity.ai.DronePickupItemGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Utility Drone - Flying worker drone that collects items, harvests crops and mines tunnels.
 */
public class UtilityDroneEntity extends AbstractDroneEntity {

    public UtilityDroneEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts from the monster attributes and overrides them; flying speed is twice the ground
     * speed, 0.8 against 0.4.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 12.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.4D)
            .add(Attributes.FLYING_SPEED, 0.8D)
            .add(Attributes.ATTACK_DAMAGE, 0D) // No attack
            .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    protected void registerGoals() {
        // Priority 0 puts staying afloat in water ahead of all work.
        goalSelector.addGoal(0, new FloatGoal(this));

        // HARVEST and MINE work around the waypoint, so they outrank plain waypoint movement
        goalSelector.addGoal(1, new DroneHarvestGoal(this, 1.0));
        // Sharing priority 1 with harvesting means neither interrupts the other: whichever starts
        // first keeps control until it stops.
        goalSelector.addGoal(1, new DroneMiningGoal(this, 1.0));
        // A speed modifier of 1.1 makes the drone fetch items slightly faster than it moves for
        // the other goals.
        goalSelector.addGoal(2, new DronePickupItemGoal(this, 1.1));
        goalSelector.addGoal(3, new DroneMoveToWaypointGoal(this, 1.0));
        // Ranked below the work goals, so following the owner only takes over when no harvest,
        // mining, pickup or waypoint goal is running.
        goalSelector.addGoal(4, new DroneFollowOwnerGoal(this, 1.0, 10.0f, 4.0f));
        // The looking goals rank lowest and only fill idle time.
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }
}
