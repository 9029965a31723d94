/*
 * Applies one menu action to a single drone named by UUID, using the position and radius the
 * client sends. The handler looks the drone up in the sender's level and drops the packet unless
 * the entity is a drone owned by the sender. Each action then sets waypoint, mode and
 * type-specific state. Actions meant for one drone kind take effect only when the entity is that
 * subclass and are otherwise ignored. Each HERE/POS pair shares one branch, so only the position
 * sent tells them apart.
 */
package com.ixmemex.network.packet;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→server command to control a specific drone via the Drone Control Menu.
 */
public record DroneControlCommandPacket(UUID droneId, DroneControlCommandPacket.Action action, BlockPos pos, int radius) implements CustomPacketPayload {

    /**
     * Sent by ordinal, so inserting or reordering constants changes what values already sent by
     * the other side mean.
     */
    public enum Action {
        RELEASE,                  // Turn off all turret/sentry modes, return to follow
        COMBAT_SENTRY_HERE,       // Combat drone: set turret at current location
        COMBAT_SENTRY_POS,        // Combat drone: set turret at a chosen position
        UTILITY_HARVEST_HERE,     // Utility drone: collect items at current location
        UTILITY_HARVEST_POS,      // Utility drone: collect items at a chosen position
        UTILITY_TRANSPORT_POS,    // Utility drone: deliver to a chosen position
        UTILITY_TRANSPORT_PORT,   // Utility drone: deliver to a port
        SCOUT_PATROL_HERE,        // Scout drone: patrol around current location
        SCOUT_PATROL_POS,         // Scout drone: patrol around a chosen position
        COMBAT_DEFEND_PORT,       // Combat drone: defend a selected port
        STAY_HERE,                // All: stay at current location
        STAY_POS,                 // All: stay at a chosen position
        ;

        /**
         * True for five constants: the combat sentry, utility harvest and scout patrol HERE
         * variants, UTILITY_TRANSPORT_PORT and STAY_HERE. The handler below treats each constant
         * the same whatever this returns.
         */
        public boolean isHere() {
            return this == COMBAT_SENTRY_HERE || this == UTILITY_HARVEST_HERE
                || this == UTILITY_TRANSPORT_PORT || this == SCOUT_PATROL_HERE
                || this == STAY_HERE;
        }
    }

    public static final CustomPacketPayload.Type<DroneControlCommandPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_control_command"));

    public static final StreamCodec<FriendlyByteBuf, DroneControlCommandPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> encode(buf, packet),
                    buf -> decode(buf)
            );

    /**
     * Writes the id, the action ordinal as a VarInt, the position and the radius as a VarInt;
     * decode reads them back in the same order.
     */
    public static void encode(FriendlyByteBuf buf, DroneControlCommandPacket packet) {
        buf.writeUUID(packet.droneId);
        buf.writeVarInt(packet.action.ordinal());
        buf.writeBlockPos(packet.pos);
        buf.writeVarInt(packet.radius);
    }

    public static DroneControlCommandPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        // The VarInt read here is used directly as an index into values(), matching the ordinal
        // written by encode.
        Action action = Action.values()[buf.readVarInt()];
        BlockPos pos = buf.readBlockPos();
        int radius = buf.readVarInt();
        return new DroneControlCommandPacket(id, action, pos, radius);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneControlCommandPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;

            // The lookup covers only the sender's own server level, so a drone in another
            // dimension is not found and the packet does nothing.
            Entity entity = serverPlayer.serverLevel().getEntity(packet.droneId);
            if (!(entity instanceof AbstractDroneEntity drone)) return;

            // Verify ownership
            if (drone.getOwnerUUID() == null || !drone.getOwnerUUID().equals(serverPlayer.getUUID())) return;

            switch (packet.action) {
                // RELEASE also turns turret mode off for combat drones, so they leave sentry duty
                // instead of staying anchored.
                case RELEASE -> {
                    drone.clearWaypoint();
                    drone.setMode(AbstractDroneEntity.DroneMode.FOLLOW);
                    if (drone instanceof CombatDroneEntity combat) {
                        combat.setTurretMode(false);
                    }
                }
                // Sentry means turret mode on, the anchor at the sent position and AGGRESSIVE
                // mode; drones that are not combat drones ignore this action.
                case COMBAT_SENTRY_HERE, COMBAT_SENTRY_POS -> {
                    if (drone instanceof CombatDroneEntity combat) {
                        combat.setTurretMode(true);
                        combat.setSentryPosition(packet.pos);
                        combat.setMode(AbstractDroneEntity.DroneMode.AGGRESSIVE);
                    }
                }
                case UTILITY_HARVEST_HERE, UTILITY_HARVEST_POS -> {
                    if (drone instanceof UtilityDroneEntity util) {
                        // Harvest stores the position and radius as the collection area; this is
                        // the only branch that reads the radius field.
                        util.setCollectionTarget(packet.pos, packet.radius);
                        util.setMode(AbstractDroneEntity.DroneMode.HARVEST);
                    }
                }
                case UTILITY_TRANSPORT_POS, UTILITY_TRANSPORT_PORT -> {
                    if (drone instanceof UtilityDroneEntity util) {
                        // Transport clears any collection area first, then uses the waypoint as
                        // the delivery destination in DELIVER mode.
                        util.clearCollectionTarget();
                        util.setWaypoint(packet.pos);
                        util.setMode(AbstractDroneEntity.DroneMode.DELIVER);
                    }
                }
                case SCOUT_PATROL_HERE, SCOUT_PATROL_POS -> {
                    if (drone instanceof ScoutDroneEntity scout) {
                        scout.setWaypoint(packet.pos);
                        scout.setMode(AbstractDroneEntity.DroneMode.PATROL);
                    }
                }
                case COMBAT_DEFEND_PORT -> {
                    if (drone instanceof CombatDroneEntity combat) {
                        // Defending a port turns turret mode off and uses a waypoint with
                        // AGGRESSIVE mode instead of a sentry anchor.
                        combat.setTurretMode(false);
                        combat.setWaypoint(packet.pos);
                        combat.setMode(AbstractDroneEntity.DroneMode.AGGRESSIVE);
                    }
                }
                case STAY_HERE, STAY_POS -> {
                    // STAY applies to every drone type, parking the drone at the sent position.
                    drone.setWaypoint(packet.pos);
                    drone.setMode(AbstractDroneEntity.DroneMode.STAY);
                }
            }
        });
    }
}
