/*
 * Makes the drone target whatever mob last hurt its owner, once per new hit. canUse finds the
 * owner player by UUID and reads their last attacker and the time of that hit. start sets the
 * target and saves that time, so one hit triggers the goal only once.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/**
 * Goal for drones to target whatever is attacking their owner.
 * Works for all drone types.
 */
public class DroneOwnerHurtByTargetGoal extends TargetGoal {
    
    private final AbstractDroneEntity drone;
    private LivingEntity attacker;
    /**
     * Time of the owner hit already acted on; it stays 0 until start first runs.
     */
    private int timestamp;
    
    public DroneOwnerHurtByTargetGoal(AbstractDroneEntity drone) {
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
        this.attacker = owner.getLastHurtByMob();
        int newTimestamp = owner.getLastHurtByMobTimestamp();
        
        return newTimestamp != this.timestamp && !this.drone.isFriendlyTarget(this.attacker) 
            && this.canAttack(this.attacker, TargetingConditions.DEFAULT);
    }
    
    @Override
    public void start() {
        this.mob.setTarget(this.attacker);
        LivingEntity owner = this.drone.level().getPlayerByUUID(this.drone.getOwnerUUID());
        if (owner != null) {
            // Saving the time here keeps canUse false until the owner's next hit changes it.
            this.timestamp = owner.getLastHurtByMobTimestamp();
        }
        super.start();
    }
}
