package com.ixmemex.origins.technomancer;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.item.DroneControllerItem;
import com.ixmemex.progression.skill.SkillEffectHandler;
import com.ixmemex.registry.ModEntities;
import com.ixmemex.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Drone Ability
 * Summons drones for combat support or remote operations. (20 Veil)
 *
 * - Utility Drones: item collection configured by a Drone Controller
 * - Combat Drones: spawned in addition when drone_army is unlocked
 *
 * Drone count scales with skill tree:
 * - drone_army: +2 drones
 * - jetpack: +1 drone
 * - turret: crouching while activating stations the drones at the player's position
 *
 * Requires 'drone' skill.
 */
public class DroneAbility extends OriginAbility {

    private static final int RESOURCE_COST = 20;
    private static final int BASE_DRONE_COUNT = 1;
    /**
     * 18000 ticks at 20 per second is 15 minutes.
     */
    private static final int DRONE_DURATION = 18000; // 15 minutes in ticks

    // Track each player's active drone session
    private static final Map<UUID, DroneState> activeDrones = new HashMap<>();
    
    private static class DroneState {
        List<Entity> drones = new ArrayList<>();
        int remainingTicks;
        boolean isTurretMode;
        BlockPos turretPosition;
        
        DroneState(int duration, boolean turret, BlockPos pos) {
            this.remainingTicks = duration;
            this.isTurretMode = turret;
            this.turretPosition = pos;
        }
    }

    public DroneAbility() {
        // Zero cooldown, so the startCooldown call in onActivate does not gate repeat use; the
        // Veil cost does.
        super("drone", 0);  // No cooldown - uses resource instead
    }

    @Override
    public void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;

        // Check if skill is unlocked
        if (!SkillEffectHandler.hasSpecialEffect(player, "drone")) {
            player.displayClientMessage(Component.translatable("message.veil_origins.technomancer.you_havent_unlocked_drone_skill"), true);
            return;
        }

        UUID id = player.getUUID();
        
        // Check enhancements
        boolean hasDroneArmy = SkillEffectHandler.hasSpecialEffect(player, "drone_army");
        boolean hasTurret = SkillEffectHandler.hasSpecialEffect(player, "turret");
        boolean hasJetpack = SkillEffectHandler.hasSpecialEffect(player, "jetpack");
        
        // Dismiss existing drones if any
        dismissDrones(player);
        
        // Determine drone count
        int droneCount = BASE_DRONE_COUNT;
        if (hasDroneArmy) {
            // With drone_army and jetpack together the count is 4.
            droneCount += 2;  // 3 total
        }
        if (hasJetpack) {
            droneCount += 1;  // Extra drone for jetpack
        }
        
        // Check for turret mode (crouching)
        boolean isTurretMode = hasTurret && player.isCrouching();
        // Turret mode needs both the turret skill and crouching at the moment of activation.
        BlockPos turretPos = isTurretMode ? player.blockPosition() : null;
        
        // Create drone state
        DroneState state = new DroneState(DRONE_DURATION, isTurretMode, turretPos);
        
        // Find Drone Controller in inventory (for harvest config)
        ItemStack controllerStack = findController(player);
        BlockPos assignedPort = null;
        BlockPos collectionTarget = null;
        int collectionRadius = 0;

        if (!controllerStack.isEmpty()) {
            CustomData customData = controllerStack.get(DataComponents.CUSTOM_DATA);
            // With no custom data the tag is empty, and the getters read their values from that
            // empty tag.
            CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();
            assignedPort = DroneControllerItem.getPortPos(tag);
            collectionTarget = DroneControllerItem.getTargetPos(tag);
            collectionRadius = DroneControllerItem.getRadius(tag);
        }

        // Spawn drones: one utility + extras are combat drones when drone_army is active
        ServerLevel serverLevel = (ServerLevel) level;
        for (int i = 0; i < droneCount; i++) {
            AbstractDroneEntity drone;

            // Without drone_army every drone is utility; with it only index 0 is utility and the
            // rest are combat.
            if (i == 0 || !hasDroneArmy) {
                // First drone (or all drones when no army) is utility
                drone = ModEntities.UTILITY_DRONE.get().create(level);
            } else {
                // Additional drones are combat drones
                drone = ModEntities.COMBAT_DRONE.get().create(level);
            }

            // A failed create is skipped, but droneCount in the message still counts it.
            if (drone == null) continue;

            drone.setOwner(player);

            // Offset spawn positions in a circle around player
            double angle = 2.0 * Math.PI / droneCount * i;
            double offsetX = Math.cos(angle) * 2.0;
            double offsetZ = Math.sin(angle) * 2.0;
            drone.setPos(player.getX() + offsetX, player.getY() + 1.5, player.getZ() + offsetZ);
            drone.setCustomName(Component.translatable("message.veil_origins.technomancer.drone_name", (i + 1)).withStyle(ChatFormatting.GOLD));
            drone.setCustomNameVisible(true);

            if (isTurretMode && turretPos != null) {
                // Turret deploy: drone stays fixed at the turret position
                drone.setWaypoint(turretPos);
                drone.setMode(AbstractDroneEntity.DroneMode.STAY);
                // Overrides the circle offset, so all turret drones share one spot centred on the
                // block, one block up.
                drone.setPos(turretPos.getX() + 0.5, turretPos.getY() + 1.0, turretPos.getZ() + 0.5);
            }

            level.addFreshEntity(drone);
            state.drones.add(drone);

            // Configure with controller data
            if (assignedPort != null) {
                drone.setAssignedPort(assignedPort);
                if (drone instanceof UtilityDroneEntity utilityDrone && collectionTarget != null) {
                    utilityDrone.setCollectionTarget(collectionTarget, collectionRadius);
                }
            }

            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                drone.getX(), drone.getY(), drone.getZ(),
                15, 0.3, 0.3, 0.3, 0.05);
        }
        
        // Stored even if every create failed; tick then removes it once it finds the list empty.
        activeDrones.put(id, state);
        
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.5f);

        String modeText = isTurretMode ? " " + Component.translatable("message.veil_origins.technomancer.turret_mode_suffix").getString() : "";
        player.displayClientMessage(Component.translatable("message.veil_origins.technomancer.drone_deployed", droneCount, modeText)
            .withStyle(ChatFormatting.AQUA), true);
        
        startCooldown(player);
    }
    
    @Override
    public void tick(Player player) {
        if (player.level().isClientSide()) return;
        
        UUID id = player.getUUID();
        DroneState state = activeDrones.get(id);
        
        if (state == null) return;
        
        // Counts down only while tick is called for this player.
        state.remainingTicks--;
        
        // Dismiss drones when duration expires
        if (state.remainingTicks <= 0) {
            dismissDrones(player);
            player.displayClientMessage(Component.translatable("message.veil_origins.technomancer.drones_returning_to_storage"), true);
            return;
        }
        
        // Filter out dead drones
        state.drones.removeIf(d -> !d.isAlive());
        
        // If all drones are dead, clean up
        if (state.drones.isEmpty()) {
            activeDrones.remove(id);
            return;
        }
        
        // Jetpack effect while fall-flying
        if (SkillEffectHandler.hasSpecialEffect(player, "jetpack") && player.isFallFlying()) {
            // Light upward boost while flying
            player.setDeltaMovement(player.getDeltaMovement().add(0, 0.05, 0));
        }
    }
    
    /**
     * Dismiss all active drones for a player.
     */
    public static void dismissDrones(Player player) {
        // Removing the entry first means later tick calls find no state and do nothing.
        DroneState state = activeDrones.remove(player.getUUID());
        if (state != null) {
            for (Entity drone : state.drones) {
                // Drones already dead are left as they are; only live ones are discarded.
                if (drone.isAlive()) {
                    // Poof effect
                    if (drone.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.POOF,
                            drone.getX(), drone.getY(), drone.getZ(),
                            10, 0.3, 0.3, 0.3, 0.05);
                    }
                    drone.discard();
                }
            }
        }
    }
    
    /**
     * Check if player has active drones.
     */
    public static boolean hasActiveDrones(Player player) {
        DroneState state = activeDrones.get(player.getUUID());
        return state != null && !state.drones.isEmpty();
    }

    private ItemStack findController(Player player) {
        ItemStack main = player.getMainHandItem();
        // Main hand wins, then offhand, then the first match in slot order.
        if (main.getItem() == ModItems.DRONE_CONTROLLER.get()) return main;

        ItemStack off = player.getOffhandItem();
        if (off.getItem() == ModItems.DRONE_CONTROLLER.get()) return off;

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == ModItems.DRONE_CONTROLLER.get()) return stack;
        }

        return ItemStack.EMPTY;
    }

    @Override
    public boolean canUse(Player player) {
        return !isOnCooldown(player) &&
               SkillEffectHandler.hasSpecialEffect(player, "drone");
    }
    
    @Override
    public int getResourceCost() {
        return RESOURCE_COST;
    }

    @Override
    public Set<String> getRequiredUnlocks() {
        return Set.of("drone");
    }
}
