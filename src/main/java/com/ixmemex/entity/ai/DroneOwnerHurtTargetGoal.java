/*
 * Makes the drone target whatever mob its owner last hit, once per new hit. canUse finds the owner
 * player by UUID and reads the mob they last hurt and the time of that hit. start sets the target
 * and saves that time, so one owner hit triggers the goal only once.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Goal for drones to target whatever their owner has attacked.
 * Works for all drone types.
 */
public class DroneOwnerHurtTargetGoal extends TargetGoal {
    
    private final AbstractDroneEntity drone;
    private LivingEntity attackTarget;
    /**
     * Time of the owner attack already acted on; it stays 0 until start first runs.
     */
    private int timestamp;
    
    public DroneOwnerHurtTargetGoal(AbstractDroneEntity drone) {
        super(drone, false);
        this.drone = drone;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }
    
    @Override
    public boolean canUse() {
        if (this.drone.getMode() == AbstractDroneEntity.DroneMode.PASSIVE) {
            return false;
        }
        
        if (this.drone.getOwnerUUID() == null) {
            return false;
        }
        
        LivingEntity owner = this.drone.level().getPlayerByUUID(this.drone.getOwnerUUID());
        if (owner == null) {
            return false;
        }
        
        // This field is overwritten on every check, even when the goal then stays idle, so start
        // targets whatever the latest canUse stored.
        this.attackTarget = owner.getLastHurtMob();
        int newTimestamp = owner.getLastHurtMobTimestamp();
        
        // Targets that isFriendlyTarget accepts are skipped even when the owner hit them.
        return newTimestamp != this.timestamp && !this.drone.isFriendlyTarget(this.attackTarget) 
            && this.canAttack(this.attackTarget, TargetingConditions.DEFAULT);
    }
    
    @Override
    public void start() {
        this.mob.setTarget(this.attackTarget);
        LivingEntity owner = this.drone.level().getPlayerByUUID(this.drone.getOwnerUUID());
        if (owner != null) {
            this.timestamp = owner.getLastHurtMobTimestamp();
        }
        super.start();
    }
}
