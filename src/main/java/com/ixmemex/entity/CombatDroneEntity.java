/*
 * Defines a flying combat drone that strikes its target instantly with a charge-scaled energy hit
 * and can be held in place as a turret. The ranged goal calls performRangedAttack, which spends
 * charge, starts a 10-tick cooldown that tick counts down, draws a particle beam and then deals
 * damage. setTurretMode and setSentryPosition set a synced turret flag and a sentry point. Each
 * tick reads these to keep the drone hovering near that point, but only while its mode is
 * AGGRESSIVE. The flag and the sentry coordinates are written to and read back from the saved tag.
 */
package com.ixmemex.entity;

import com.ixmemex.entity.ai.DroneAggressiveTargetGoal;
import com.ixmemex.entity.ai.DroneFollowOwnerGoal;
import com.ixmemex.entity.ai.DroneGuardGoal;
import com.ixmemex.entity.ai.DroneMoveToWaypointGoal;
import com.ixmemex.entity.ai.DroneOwnerHurtByTargetGoal;
import com.ixmemex.entity.ai.DroneOwnerHurtTargetGoal;
import com.ixmemex.entity.ai.DronePatrolGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Combat Drone - Flying combat drone with ranged lightning/energy attacks.
 * 
 * Features:
 * - Ranged energy projectile attacks (hitscan with particle effect)
 * - Attack damage scales with charge level
 * - Turret mode for stationary defense
 */
public class CombatDroneEntity extends AbstractDroneEntity implements RangedAttackMob {
    
    // Combat stats
    private static final float ATTACK_CHARGE_COST = 2.0f;
    private static final float BASE_DAMAGE = 5.0f;
    /**
     * The damage multiplier runs linearly from 1 at zero charge percent to this value at a charge
     * percent of 1, so BASE_DAMAGE 5 becomes 10 at full charge.
     */
    private static final float MAX_DAMAGE_MULTIPLIER = 2.0f; // Damage doubles at full charge
    
    // Synced data
    private static final EntityDataAccessor<Boolean> DATA_TURRET_MODE = 
        SynchedEntityData.defineId(CombatDroneEntity.class, EntityDataSerializers.BOOLEAN);
    
    // Combat state
    private int attackCooldown = 0;
    /**
     * Stays null until turret mode or setSentryPosition sets it, and it is saved only when
     * non-null. While it is null, turret hovering falls back to the waypoint.
     */
    private BlockPos sentryPosition = null;
    
    public CombatDroneEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }
    
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Registers the turret flag with a default of false so clients see the same value;
        // isTurretMode and setTurretMode depend on this entry existing.
        builder.define(DATA_TURRET_MODE, false);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 20.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.4D)
            .add(Attributes.FLYING_SPEED, 0.8D)
            .add(Attributes.ATTACK_DAMAGE, 5.0D)
            .add(Attributes.FOLLOW_RANGE, 32.0D)
            .add(Attributes.ARMOR, 2.0D); // Better armored for combat
    }
    
    @Override
    protected void registerGoals() {
        // In the goal selector, lower numbers win, so guard, patrol and waypoint orders all
        // outrank ranged combat, and following the owner only runs when none of those apply.
        goalSelector.addGoal(0, new FloatGoal(this));
        
        // Guard duty
        goalSelector.addGoal(1, new DroneGuardGoal(this, 1.2, 16.0));
        
        // Patrol
        goalSelector.addGoal(2, new DronePatrolGoal(this, 1.1));
        
        // Move to commanded waypoint
        goalSelector.addGoal(3, new DroneMoveToWaypointGoal(this, 1.2));
        
        // Ranged combat if has charge and target
        goalSelector.addGoal(4, new RangedAttackGoal(this, 1.0, 20, 15.0f));
        
        // Loose follow if no specific command
        goalSelector.addGoal(5, new DroneFollowOwnerGoal(this, 1.0, 10.0f, 4.0f));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        
        // Target selection - prioritize hostile mobs
        targetSelector.addGoal(1, new DroneOwnerHurtByTargetGoal(this));
        targetSelector.addGoal(2, new DroneOwnerHurtTargetGoal(this));
        // Candidates must be hostile Enemy mobs that isFriendlyTarget does not exclude.
        targetSelector.addGoal(3, new DroneAggressiveTargetGoal<>(this, 
            Mob.class, 10, true, false,
            entity -> entity instanceof Enemy && !isFriendlyTarget(entity)));
    }
    
    @Override
    public void tick() {
        // Runs after the parent's tick, so the velocity set below replaces whatever motion the
        // parent applied this tick.
        super.tick();
        
        // Update cooldowns
        if (attackCooldown > 0) attackCooldown--;
        
        // Turret mode behavior
        if (isTurretMode() && getMode() == DroneMode.AGGRESSIVE) {
            // Stay at sentry position
            setNoGravity(true); // Float in place
            
            // Maintain position
            if (sentryPosition != null) {
                double targetX = sentryPosition.getX() + 0.5;
                // Aims at the centre of the sentry block, two blocks above it.
                double targetY = sentryPosition.getY() + 2.0;
                double targetZ = sentryPosition.getZ() + 0.5;
                
                double dx = targetX - getX();
                double dy = targetY - getY();
                double dz = targetZ - getZ();
                
                // Compares only the horizontal distance, squared. A drone 2 blocks off in x gets
                // dx = 2 and moves at 0.2 per tick, so each tick closes 10% of the gap.
                if (dx * dx + dz * dz > 0.1) {
                    this.setDeltaMovement(dx * 0.1, dy * 0.1, dz * 0.1);
                } else {
                    // Once it is within about 0.32 blocks horizontally, horizontal motion is
                    // zeroed and only height is corrected, at half the rate.
                    this.setDeltaMovement(0, dy * 0.05, 0);
                }
            } else if (hasWaypoint()) {
                // If no sentry position, hover at commanded waypoint
                double targetY = getWaypoint().getY() + 3.0;
                if (Math.abs(this.getY() - targetY) > 0.5) {
                    // Adds a fixed 0.05 nudge toward a point 3 blocks above the waypoint on top of
                    // the existing motion, and does nothing inside a 0.5-block band.
                    this.setDeltaMovement(this.getDeltaMovement().add(0, targetY > this.getY() ? 0.05 : -0.05, 0));
                }
            }
        }
    }
    
    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        // All three guards must pass. Only the server branch below spends charge or deals damage,
        // so a client call does nothing.
        if (hasCharge() && attackCooldown <= 0 && !isFriendlyTarget(target)) {
            if (level() instanceof ServerLevel serverLevel) {
                // Consume charge
                setCharge(getCharge() - ATTACK_CHARGE_COST);
                // The cooldown is counted down once per tick in tick, so the next attack can land
                // 10 ticks later at the earliest.
                attackCooldown = 10; // 0.5 second cooldown
                
                // Points from the drone's position to the target's position. The beam itself
                // starts half a block higher.
                Vec3 direction = target.position().subtract(position()).normalize();
                double distance = distanceTo(target);
                
                // Damage increases with charge level
                float damageMultiplier = 1.0f + getChargePercent() * (MAX_DAMAGE_MULTIPLIER - 1.0f);
                // Charge was already reduced above, so the multiplier uses the charge left after
                // this shot.
                float damage = BASE_DAMAGE * damageMultiplier;
                
                // Create hitscan lightning effect
                int particleCount = (int)(distance * 2);
                // There are two sparks per block of distance, truncated. At distance 10 this gives
                // 20 sparks with t running from 0 to 0.95, so the trail stops just short of the
                // target. Below 0.5 blocks no sparks are drawn at all.
                for (int i = 0; i < particleCount; i++) {
                    double t = (double)i / particleCount;
                    double x = getX() + direction.x * t * distance;
                    double y = getY() + 0.5 + direction.y * t * distance;
                    double z = getZ() + direction.z * t * distance;
                    
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 1, 0, 0, 0, 0);
                    
                    // Add extra particles at high charge
                    if (getChargePercent() > 0.75f && i % 3 == 0) {
                        // At every third step, extra sparks appear only while the charge left
                        // after this shot is above 75%.
                        serverLevel.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.05, 0.05, 0.05, 0.01);
                    }
                }
                
                // Impact particles
                serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ(),
                    5, 0.3, 0.3, 0.3, 0.02);
                
                // Damage target
                target.hurt(level().damageSources().mobAttack(this), damage);
                
                // Sound effect
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_DEACTIVATE, 
                    SoundSource.NEUTRAL, 0.5f, 2.0f);
                
                // Muzzle flash
                serverLevel.sendParticles(ParticleTypes.CRIT, 
                    getX() + direction.x, getY() + 0.5, getZ() + direction.z,
                    3, 0.1, 0.1, 0.1, 0.05);
            }
        }
    }
    
    /**
     * Command turret mode - stationary defense
     */
    public void setTurretMode(boolean turret) {
        // The flag is written before the mode changes, so the next tick already sees both the
        // turret flag and AGGRESSIVE.
        this.entityData.set(DATA_TURRET_MODE, turret);
        if (turret) {
            // Forcing AGGRESSIVE mode is what makes tick's hover logic take effect, since that
            // logic checks the mode as well as the flag.
            setMode(DroneMode.AGGRESSIVE);
            // Set current position as sentry position
            sentryPosition = blockPosition();
            // The waypoint is set to the same block so the fallback hover target agrees with the
            // sentry point.
            setWaypoint(blockPosition());
        } else {
            // Turning turret mode off clears only the sentry point. The mode and waypoint are left
            // as they were.
            sentryPosition = null;
        }
    }
    
    public boolean isTurretMode() {
        return this.entityData.get(DATA_TURRET_MODE);
    }
    
    /**
     * Set sentry position for turret mode
     */
    public void setSentryPosition(BlockPos pos) {
        this.sentryPosition = pos;
        // A null position clears the sentry point but leaves the old waypoint, so a turret then
        // hovers at that waypoint instead.
        if (pos != null) {
            setWaypoint(pos);
        }
    }
    
    public BlockPos getSentryPosition() {
        return sentryPosition;
    }
    
    @Override
    public void addAdditionalSaveData(CompoundTag output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("TurretMode", isTurretMode());
        // All three coordinates are written together, and only when there is a sentry point. This
        // lets the loader test for SentryX alone.
        if (sentryPosition != null) {
            output.putInt("SentryX", sentryPosition.getX());
            output.putInt("SentryY", sentryPosition.getY());
            output.putInt("SentryZ", sentryPosition.getZ());
        }
    }
    
    @Override
    public void readAdditionalSaveData(CompoundTag input) {
        super.readAdditionalSaveData(input);
        // The flag alone is restored, so the saved mode and waypoint stay as they were; the sentry
        // point comes from the saved coordinates below when present.
        this.entityData.set(DATA_TURRET_MODE, input.getBoolean("TurretMode"));
        // If SentryX is missing, the existing sentryPosition is kept. For a freshly created entity
        // that is null.
        if (input.contains("SentryX")) {
            sentryPosition = new BlockPos(
                input.getInt("SentryX"),
                input.getInt("SentryY"),
                input.getInt("SentryZ")
            );
        }
    }
    
    /**
     * Get current attack damage based on charge level
     */
    public float getCurrentDamage() {
        // This uses the same formula as performRangedAttack but with the current charge. The next
        // attack deals slightly less, because it spends 2 charge before computing damage.
        float damageMultiplier = 1.0f + getChargePercent() * (MAX_DAMAGE_MULTIPLIER - 1.0f);
        return BASE_DAMAGE * damageMultiplier;
    }
}
