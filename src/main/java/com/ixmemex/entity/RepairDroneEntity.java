package com.ixmemex.entity;

import com.ixmemex.entity.ai.DroneFollowOwnerGoal;
import com.ixmemex.entity.ai.DroneMoveToWaypointGoal;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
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
 * Repair Drone - Flying support drone for repairing other drones.
 * 
 * Features:
 * - Repairs flying drones
 * - Limited healing range (must be close)
 * - Charge drain for healing
 * - Automatic target selection for nearby damaged drones
 */
public class RepairDroneEntity extends AbstractDroneEntity {
    
    // Healing configuration
    private static final float HEAL_AMOUNT = 2.0f;
    private static final float CHARGE_TRANSFER_RATE = 1.0f;
    private static final double REPAIR_RANGE = 8.0; // Must be within 8 blocks
    private static final float MIN_CHARGE_TO_TRANSFER = 30.0f; // Only share charge above this level
    
    // Repair state
    private int repairCooldown = 0;
    private AbstractDroneEntity repairTarget = null;
    
    public RepairDroneEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 15.0D) // Fragile but useful
            .add(Attributes.MOVEMENT_SPEED, 0.35D)
            .add(Attributes.FLYING_SPEED, 0.7D)
            .add(Attributes.ATTACK_DAMAGE, 0D) // No attack
            .add(Attributes.FOLLOW_RANGE, 24.0D);
    }
    
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new DroneMoveToWaypointGoal(this, 0.9));
        goalSelector.addGoal(3, new DroneFollowOwnerGoal(this, 0.8, 12.0f, 4.0f));
        goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        
        // No combat behavior - pure support
    }
    
    @Override
    public void tick() {
        super.tick();
        
        // Repairs and targeting run only on the server; the client copy keeps no repair target.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        
        // Update cooldown
        if (repairCooldown > 0) {
            repairCooldown--;
        } else {
            // Find repair target every half second
            findRepairTarget();
            // Ten ticks between searches, so a new target or a dead one may be seen half a second
            // late.
            repairCooldown = 10;
        }
        
        // Perform repairs if we have a target
        if (repairTarget != null && repairTarget.isAlive()) {
            double dist = distanceTo(repairTarget);
            
            // In range, repairs run every tick; no per-repair cooldown limits them.
            if (dist <= REPAIR_RANGE) {
                // In range - perform repairs
                performRepairs(serverLevel, repairTarget);
            } else {
                // Move towards repair target
                getNavigation().moveTo(repairTarget, 1.0);
            }
        }
    }
    
    /**
     * Find the nearby drone most in need of repair
     */
    private void findRepairTarget() {
        // With no charge the drone drops its target entirely, even one that only needs charge it
        // could not give anyway.
        if (!hasCharge()) {
            repairTarget = null;
            return;
        }
        
        // Find all nearby drones
        List<AbstractDroneEntity> nearbyDrones = level().getEntitiesOfClass(
            AbstractDroneEntity.class,
            this.getBoundingBox().inflate(16.0),
            drone -> drone != this && drone.isAlive() && needsRepair(drone)
        );
        
        if (nearbyDrones.isEmpty()) {
            repairTarget = null;
            return;
        }
        
        // Priority: most damaged or drained first
        repairTarget = nearbyDrones.stream()
            .max((a, b) -> Float.compare(getRepairPriority(a), getRepairPriority(b)))
            .orElse(null);
    }
    
    /**
     * Check if drone needs repair
     */
    private boolean needsRepair(AbstractDroneEntity drone) {
        // Matches a drone that is hurt or has under 50 charge, including other repair drones.
        return drone.getHealth() < drone.getMaxHealth() || drone.getCharge() < 50.0f;
    }
    
    /**
     * Calculate repair priority (higher = more urgent)
     */
    private float getRepairPriority(AbstractDroneEntity drone) {
        // Health counts twice as much as charge: a drone at half health scores 50, while one at
        // zero charge scores 50 too.
        float healthPriority = (1.0f - drone.getHealth() / drone.getMaxHealth()) * 100.0f;
        float chargePriority = (1.0f - drone.getCharge() / 100.0f) * 50.0f;
        return healthPriority + chargePriority;
    }
    
    /**
     * Perform repairs on target
     */
    private void performRepairs(ServerLevel level, AbstractDroneEntity target) {
        boolean didRepair = false;
        
        // Heal target
        if (target.getHealth() < target.getMaxHealth() && hasCharge()) {
            target.heal(HEAL_AMOUNT);
            // Each heal costs half a charge point while restoring two health points.
            setCharge(getCharge() - CHARGE_TRANSFER_RATE * 0.5f); // Healing costs charge
            didRepair = true;
        }
        
        // Transfer charge if target is low and we have surplus
        if (target.getCharge() < 50.0f && getCharge() > MIN_CHARGE_TO_TRANSFER) {
            // Never gives away charge that would drop this drone below 20. Above the 30 threshold
            // at least 1.0 is usually moved; at 20.5, for example, it would move 0.5.
            float transfer = Math.min(CHARGE_TRANSFER_RATE, getCharge() - 20.0f);
            if (transfer > 0) {
                target.setCharge(target.getCharge() + transfer);
                setCharge(getCharge() - transfer);
                didRepair = true;
            }
        }
        
        // Visual effects
        if (didRepair && this.tickCount % 5 == 0) {
            // Heal beam particles
            double dx = (target.getX() - getX()) / 5.0;
            double dy = (target.getY() - getY()) / 5.0;
            double dz = (target.getZ() - getZ()) / 5.0;
            
            for (int i = 0; i < 5; i++) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    getX() + dx * i, getY() + 0.5 + dy * i, getZ() + dz * i,
                    1, 0.1, 0.1, 0.1, 0.01);
            }
            
            // Particles on target
            level.sendParticles(ParticleTypes.HEART,
                target.getX(), target.getY() + 0.5, target.getZ(),
                1, 0.2, 0.2, 0.2, 0.01);
        }
        
        // Clear target if fully repaired
        if (target.getHealth() >= target.getMaxHealth() && target.getCharge() >= 80.0f) {
            repairTarget = null;
        }
    }
    
    /**
     * Get the repair range for external checks
     */
    public double getRepairRange() {
        return REPAIR_RANGE;
    }
    
    /**
     * Check if currently repairing someone
     */
    public boolean isRepairing() {
        return repairTarget != null && repairTarget.isAlive();
    }
    
    /**
     * Get current repair target
     */
    public AbstractDroneEntity getRepairTarget() {
        return repairTarget;
    }
}
