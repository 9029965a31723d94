package com.ixmemex.entity;

import com.ixmemex.entity.ai.DroneFollowOwnerGoal;
import com.ixmemex.entity.ai.DroneMoveToWaypointGoal;
import com.ixmemex.entity.ai.DroneOwnerHurtByTargetGoal;
import com.ixmemex.entity.ai.DroneOwnerHurtTargetGoal;
import com.ixmemex.entity.ai.DronePatrolGoal;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scout Drone - Fast scout drone.
 * 
 * Features:
 * - Very fast movement speed
 * - Greater range than other drones
 * - Area scanning capability
 * - Discovers notable nearby blocks
 */
public class ScoutDroneEntity extends AbstractDroneEntity {
    
    // Discovered locations
    private final Set<BlockPos> discoveredLocations = new HashSet<>();
    private int scanCooldown = 0;
    private static final int SCAN_RANGE = 32;
    private static final int SCAN_COOLDOWN_TICKS = 100; // 5 seconds between scans
    
    public ScoutDroneEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 8.0D) // Fragile
            .add(Attributes.MOVEMENT_SPEED, 0.5D) // Very fast
            .add(Attributes.FLYING_SPEED, 1.0D)
            .add(Attributes.ATTACK_DAMAGE, 1.0D) // Weak attack
            .add(Attributes.FOLLOW_RANGE, 64.0D); // Great range
    }
    
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        
        // Priority: Patrol and scout
        goalSelector.addGoal(2, new DronePatrolGoal(this, 1.2));
        goalSelector.addGoal(3, new DroneMoveToWaypointGoal(this, 1.3));
        
        // Follow owner if no other commands
        goalSelector.addGoal(4, new DroneFollowOwnerGoal(this, 1.2, 15.0f, 5.0f));
        
        // Simple melee while patrolling
        goalSelector.addGoal(5, new MeleeAttackGoal(this, 1.4, true));
        
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        
        // Defend owner
        targetSelector.addGoal(1, new DroneOwnerHurtByTargetGoal(this));
        targetSelector.addGoal(2, new DroneOwnerHurtTargetGoal(this));
    }
    
    @Override
    public void tick() {
        super.tick();
        
        if (!(level() instanceof ServerLevel serverLevel)) return;
        
        // Periodic scanning
        if (scanCooldown > 0) {
            scanCooldown--;
        } else if (getMode() == DroneMode.PATROL) {
            performScan(serverLevel);
            scanCooldown = SCAN_COOLDOWN_TICKS;
        }
    }
    
    /**
     * Perform an area scan to discover interesting things
     */
    private void performScan(ServerLevel level) {
        BlockPos center = this.blockPosition();
        
        // Scan particles
        level.sendParticles(ParticleTypes.END_ROD, 
            this.getX(), this.getY() + 1, this.getZ(),
            20, SCAN_RANGE * 0.3, 1.0, SCAN_RANGE * 0.3, 0.02);
        
        // Check for notable blocks in range
        for (int x = -SCAN_RANGE; x <= SCAN_RANGE; x += 4) {
            // Samples every fourth block, so each scan checks 17 * 9 * 17 = 2601 positions and can
            // miss notable blocks between the samples.
            for (int y = -16; y <= 16; y += 4) {
                for (int z = -SCAN_RANGE; z <= SCAN_RANGE; z += 4) {
                    BlockPos checkPos = center.offset(x, y, z);
                    BlockState blockState = level.getBlockState(checkPos);
                    
                    // Check for interesting blocks (ores, spawners, chests)
                    String blockName = blockState.getBlock().getName().getString().toLowerCase();
                    // Each position is marked once; repeated scans skip positions already in the
                    // set.
                    if (isNotableBlock(blockName) && !discoveredLocations.contains(checkPos)) {
                        discoveredLocations.add(checkPos);
                        
                        // Mark the location with particles
                        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            checkPos.getX() + 0.5, checkPos.getY() + 1, checkPos.getZ() + 0.5,
                            5, 0.3, 0.3, 0.3, 0.01);
                    }
                }
            }
        }
    }
    
    /**
     * Check if a block is notable for scouting
     */
    private boolean isNotableBlock(String blockName) {
        // Plain substring tests, so any name containing these words counts, for example anything
        // with "ore" in it.
        return blockName.contains("ore") || blockName.contains("spawner") ||
               blockName.contains("chest") || blockName.contains("diamond") ||
               blockName.contains("emerald") || blockName.contains("ancient debris") ||
               blockName.contains("portal");
    }
    
    /**
     * Get discovered locations for display
     */
    public Set<BlockPos> getDiscoveredLocations() {
        // Returns a copy; changing it does not affect the stored set.
        return new HashSet<>(discoveredLocations);
    }
    
    /**
     * Clear discovered locations
     */
    public void clearDiscoveredLocations() {
        // After clearing, later scans will mark the same blocks again.
        discoveredLocations.clear();
    }
    
    /**
     * Check if a position is already discovered
     */
    public boolean hasDiscovered(BlockPos pos) {
        return discoveredLocations.contains(pos);
    }
    
    /**
     * Get scan range for external checks
     */
    public int getScanRange() {
        return SCAN_RANGE;
    }
}
