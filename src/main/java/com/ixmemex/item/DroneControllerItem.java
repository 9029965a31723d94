/*
 * Implements a handheld item that deploys drones, chooses which kind to deploy, and sends commands
 * to the player's own drones nearby. All settings live in the stack's custom data component as one
 * compound tag: a spawn-type ordinal, a port position and a collection-target position stored as
 * packed longs, and a radius. Each handler reads a copy with getOrCreateTag, edits it, and writes
 * it back with setTag, so an edit is lost unless setTag follows. Work that changes state runs only
 * on the server; the client branches just return success. createDrone is public and static and
 * reads the stored port and target from the stack itself, so it does not depend on use having run
 * first.
 */
package com.ixmemex.item;

import com.ixmemex.data.OriginData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.RepairDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneControlOpenPacket;
import com.ixmemex.network.packet.SyncOriginDataPacket;
import com.ixmemex.progression.skill.SkillEffectHandler;
import com.ixmemex.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Drone Controller. Right-click to deploy the selected drone type (consumes resource).
 * Shift+right-click in air cycles Utility/Combat/Scout/Repair (Scout and Repair need the
 * matching skill effect). Shift+right-click on a beacon/lodestone sets a base port;
 * on any other block, sets a collection target for nearby owned Utility drones.
 * Right-click a drone to cycle its mode.
 */
public class DroneControllerItem extends Item {

    /**
     * Keys inside the stack's custom data tag; the static accessors below are the only code here
     * that reads or writes them.
     */
    public static final String TAG_PORT_POS = "DronePortPos";
    public static final String TAG_TARGET_POS = "DroneTargetPos";
    public static final String TAG_RADIUS = "DroneRadius";
    public static final String TAG_SPAWN_TYPE = "DroneSpawnType";
    /**
     * Used when the tag has no radius key; getRadius also raises any stored value below 1 to 1.
     */
    public static final int DEFAULT_RADIUS = 6;
    /**
     * Compared against the origin resource bar before spawning and subtracted only after the
     * entity was created.
     */
    public static final float DRONE_CREATE_COST = 20.0f;

    public enum DroneSpawnType {
        UTILITY, COMBAT, SCOUT, REPAIR;

        /**
         * Wraps with modulo, e.g. REPAIR has ordinal 3, so (3 + 1) % 4 = 0 gives UTILITY.
         */
        public DroneSpawnType next() {
            DroneSpawnType[] values = values();
            return values[(this.ordinal() + 1) % values.length];
        }
    }

    public DroneControllerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the tag is changed and drones are spawned on the server
        // alone.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }

        CompoundTag tag = getOrCreateTag(stack);
        if (player.isCrouching()) {
            // Cycling does not check skills, so SCOUT or REPAIR can be selected without them;
            // createDrone refuses them at deploy time.
            DroneSpawnType next = getSpawnType(tag).next();
            // The ordinal is stored, so reordering the enum changes which type existing stacks
            // hold.
            tag.putInt(TAG_SPAWN_TYPE, next.ordinal());
            setTag(stack, tag);
            // The type label key is built from the lowercased name, e.g. COMBAT gives
            // "item.veil_origins.drone_controller.type.combat".
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.type_selected",
                    Component.translatable("item.veil_origins.drone_controller.type." + next.name().toLowerCase())), true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.UI_BUTTON_CLICK, SoundSource.PLAYERS, 0.5f, 1.5f);
            return InteractionResultHolder.success(stack);
        }

        // FAIL from createDrone is passed through, so a refused deploy is not reported as a
        // success.
        InteractionResult result = createDrone(level, player, stack, getSpawnType(tag));
        return new InteractionResultHolder<>(result, stack);
    }

    /**
     * copyTag returns a copy, so changes to the returned tag reach the stack only through setTag.
     */
    private static CompoundTag getOrCreateTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null ? data.copyTag() : new CompoundTag();
    }

    private static void setTag(ItemStack stack, CompoundTag tag) {
        // Replaces the whole custom data component with the edited tag.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Returning PASS lets the game fall back to use, so a plain right-click on a block still
        // deploys a drone.
        if (player == null || !player.isCrouching()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        CompoundTag tag = getOrCreateTag(stack);
        BlockState state = level.getBlockState(clicked);
        // Beacons and lodestones become the port; every other block becomes the collection target.
        boolean isPortBlock = state.is(Blocks.BEACON) || state.is(Blocks.LODESTONE);
        if (isPortBlock) {
            setPortPos(tag, clicked);
            setTag(stack, tag);
            // The stored target is passed along so utility drones get it reapplied, or have their
            // target cleared when none is stored.
            assignPortToDrones(level, player, clicked, getTargetPos(tag), getRadius(tag));
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.port_selected", formatPos(clicked)), true);
        } else {
            setTargetPos(tag, clicked);
            setTag(stack, tag);
            int radius = getRadius(tag);
            // Only utility drones are affected, and they are switched to HARVEST as well.
            applyCollectionTarget(level, player, clicked, radius);
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.target_set", formatPos(clicked), radius), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(target instanceof AbstractDroneEntity drone)) {
            return InteractionResult.PASS;
        }
        UUID owner = drone.getOwnerUUID();
        // Drones with no owner or another owner fall through with PASS.
        if (owner == null || !owner.equals(player.getUUID())) {
            return InteractionResult.PASS;
        }

        if (player.isCrouching()) {
            // The charge is shown with no decimals, e.g. 47.6 becomes "48".
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.drone_status",
                    drone.getMode().name(),
                    String.format("%.0f", drone.getCharge())), true);
            // The packet asks this player's client to open the control screen for that drone's
            // UUID.
            if (player instanceof ServerPlayer serverPlayer) {
                ModPackets.sendToPlayer(serverPlayer, new DroneControlOpenPacket(drone.getUUID()));
            }
        } else {
            AbstractDroneEntity.DroneMode next = nextMode(drone.getMode());
            drone.setMode(next);
            // Outside AGGRESSIVE, combat drones act as turrets only when holding a waypoint in STAY.
            if (next != AbstractDroneEntity.DroneMode.AGGRESSIVE
                    && drone instanceof CombatDroneEntity combat) {
                // For example, STAY without a waypoint turns turret mode off; entering AGGRESSIVE
                // leaves it as it was.
                combat.setTurretMode(next == AbstractDroneEntity.DroneMode.STAY && drone.hasWaypoint());
            }
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.mode_set", next.name()), true);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Forward cycle: FOLLOW -> STAY -> AGGRESSIVE -> HARVEST -> PATROL -> PASSIVE -> FOLLOW.
     */
    private static AbstractDroneEntity.DroneMode nextMode(AbstractDroneEntity.DroneMode current) {
        // The default branch sends PASSIVE, and any mode not named here, back to FOLLOW.
        return switch (current) {
            case FOLLOW -> AbstractDroneEntity.DroneMode.STAY;
            case STAY -> AbstractDroneEntity.DroneMode.AGGRESSIVE;
            case AGGRESSIVE -> AbstractDroneEntity.DroneMode.HARVEST;
            case HARVEST -> AbstractDroneEntity.DroneMode.PATROL;
            case PATROL -> AbstractDroneEntity.DroneMode.PASSIVE;
            default -> AbstractDroneEntity.DroneMode.FOLLOW;
        };
    }

    /**
     * Searches a box grown by 128 blocks on each side of the player's bounding box, keeping only
     * drones owned by this player. Every match gets the port; utility drones also get the stored
     * target and radius, or lose their target when none is stored.
     */
    private void assignPortToDrones(Level level, Player player, BlockPos port, @Nullable BlockPos target, int radius) {
        List<AbstractDroneEntity> drones = level.getEntitiesOfClass(AbstractDroneEntity.class,
                player.getBoundingBox().inflate(128),
                d -> d.getOwnerUUID() != null && d.getOwnerUUID().equals(player.getUUID()));
        for (AbstractDroneEntity drone : drones) {
            drone.setAssignedPort(port);
            if (drone instanceof UtilityDroneEntity utility) {
                if (target != null) {
                    utility.setCollectionTarget(target, radius);
                } else {
                    utility.clearCollectionTarget();
                }
            }
        }
    }

    /**
     * Only owned utility drones in the same 128-block range are changed; other types and assigned
     * ports are left alone.
     */
    private void applyCollectionTarget(Level level, Player player, BlockPos target, int radius) {
        List<AbstractDroneEntity> drones = level.getEntitiesOfClass(AbstractDroneEntity.class,
                player.getBoundingBox().inflate(128),
                d -> d.getOwnerUUID() != null && d.getOwnerUUID().equals(player.getUUID()));
        for (AbstractDroneEntity drone : drones) {
            if (drone instanceof UtilityDroneEntity utility) {
                utility.setCollectionTarget(target, radius);
                utility.setMode(AbstractDroneEntity.DroneMode.HARVEST);
            }
        }
    }

    public static void setPortPos(CompoundTag tag, BlockPos pos) {
        // asLong packs all three coordinates into one long, which BlockPos.of unpacks when read.
        tag.putLong(TAG_PORT_POS, pos.asLong());
    }

    public static void setTargetPos(CompoundTag tag, BlockPos pos) {
        tag.putLong(TAG_TARGET_POS, pos.asLong());
    }

    @Nullable
    public static BlockPos getPortPos(CompoundTag tag) {
        // A missing key gives null, which callers treat as no port set.
        return tag.contains(TAG_PORT_POS) ? BlockPos.of(tag.getLong(TAG_PORT_POS)) : null;
    }

    @Nullable
    public static BlockPos getTargetPos(CompoundTag tag) {
        return tag.contains(TAG_TARGET_POS) ? BlockPos.of(tag.getLong(TAG_TARGET_POS)) : null;
    }

    public static int getRadius(CompoundTag tag) {
        // For example, a stored 0 or -3 gives 1, and no key gives 6.
        return Math.max(1, tag.contains(TAG_RADIUS) ? tag.getInt(TAG_RADIUS) : DEFAULT_RADIUS);
    }

    public static DroneSpawnType getSpawnType(CompoundTag tag) {
        // A missing key gives 0 (UTILITY); out-of-range indexes are clamped, so 7 gives REPAIR and
        // -2 gives UTILITY.
        int index = tag.contains(TAG_SPAWN_TYPE) ? tag.getInt(TAG_SPAWN_TYPE) : 0;
        DroneSpawnType[] values = DroneSpawnType.values();
        return values[Math.max(0, Math.min(index, values.length - 1))];
    }

    private String formatPos(BlockPos pos) {
        // Plain "x, y, z" text passed as an argument to the chat messages.
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /** Spawns a drone of the selected type. */
    public static InteractionResult createDrone(Level level, Player player, ItemStack stack, DroneSpawnType type) {
        // Skill checks come first so a refused type costs no resource.
        if (type == DroneSpawnType.SCOUT && !SkillEffectHandler.hasSpecialEffect(player, "scout_drone")) {
            player.displayClientMessage(Component.translatable("message.veil_origins.drone_controller.need_scout"), true);
            return InteractionResult.FAIL;
        }
        if (type == DroneSpawnType.REPAIR && !SkillEffectHandler.hasSpecialEffect(player, "repair_drone")) {
            player.displayClientMessage(Component.translatable("message.veil_origins.drone_controller.need_repair"), true);
            return InteractionResult.FAIL;
        }
        // With no origin data the energy check and the cost are both skipped, and the drone is
        // still spawned.
        OriginData.PlayerOriginData data = OriginData.get(player);
        if (data != null && data.getResourceBar() < DRONE_CREATE_COST) {
            player.displayClientMessage(Component.translatable(
                    "message.veil_origins.drone_controller.not_enough_energy"), true);
            return InteractionResult.FAIL;
        }
        AbstractDroneEntity drone = switch (type) {
            case UTILITY -> ModEntities.UTILITY_DRONE.get().create(level);
            case COMBAT -> ModEntities.COMBAT_DRONE.get().create(level);
            case SCOUT -> ModEntities.SCOUT_DRONE.get().create(level);
            case REPAIR -> ModEntities.REPAIR_DRONE.get().create(level);
        };
        // Returns before the cost is taken, so a failed create charges nothing.
        if (drone == null) {
            return InteractionResult.FAIL;
        }

        if (data != null) {
            // The sync packet resends the whole origin state so the client's resource bar matches;
            // a missing origin id is sent as an empty string and skills are joined with commas.
            data.consumeResource(DRONE_CREATE_COST);
            if (player instanceof ServerPlayer serverPlayer) {
                SyncOriginDataPacket packet = new SyncOriginDataPacket(
                        data.getOriginId() != null ? data.getOriginId().toString() : "",
                        data.getOriginLevel(), data.getOriginXP(), data.getResourceBar(),
                        data.getSkillPoints(), String.join(",", data.getUnlockedSkills()),
                        data.getPrestigeLevel());
                ModPackets.sendToPlayer(serverPlayer, packet);
            }
        }

        // Owner and FOLLOW mode are set before the entity is added, so it enters the world already
        // bound to the player.
        drone.setOwner(player);
        drone.setMode(AbstractDroneEntity.DroneMode.FOLLOW);
        // Placed one block off on X and Z and 1.2 blocks up from the player's feet.
        drone.setPos(player.getX() + 1, player.getY() + 1.2, player.getZ() + 1);
        level.addFreshEntity(drone);

        // Port and target are read again from the stack, so a drone deployed later picks up the
        // most recently saved settings.
        CompoundTag tag = getOrCreateTag(stack);
        BlockPos port = getPortPos(tag);
        BlockPos target = getTargetPos(tag);
        int radius = getRadius(tag);
        if (port != null) {
            drone.setAssignedPort(port);
        }
        if (drone instanceof UtilityDroneEntity utility && target != null) {
            utility.setCollectionTarget(target, radius);
        }

        // Particles need a ServerLevel; the spark burst is centred on the new drone.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, drone.getX(), drone.getY(), drone.getZ(),
                    10, 0.3, 0.3, 0.3, 0.05);
        }
        // A null player argument makes the sound play for everyone nearby, the user included.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8f, 1.4f);
        player.displayClientMessage(Component.translatable("message.veil_origins.drone_controller.drone_created",
                Component.translatable("item.veil_origins.drone_controller.type." + type.name().toLowerCase())), true);
        return InteractionResult.SUCCESS;
    }
}
