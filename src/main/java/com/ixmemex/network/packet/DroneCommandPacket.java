/*
 * Applies one group command from a client to all of the sender's drones on the server. The handler
 * gathers every drone owned by the sender inside a box that reaches 128 blocks out from the
 * player's bounding box, then applies the command to each one. If that search finds nothing, the
 * command type is ignored and the origin's third ability is tried instead. Any resource cost is
 * charged and synced back to the client before that ability activates.
 */
package com.ixmemex.network.packet;

import com.ixmemex.api.Origin;
import com.ixmemex.api.OriginAbility;
import com.ixmemex.api.IxmeMexAPI;
import com.ixmemex.data.OriginData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.network.ModPackets;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→server packet for sending commands to the player's drones.
 *
 * Commands:
 *   0 = SET_WAYPOINT   — Move all followers to a position
 *   1 = RECALL         — Recall all followers to the player
 *   2 = SET_MODE       — Change follower behavior mode
 *   3 = DESPAWN_ALL    — Despawn all followers
 */
public record DroneCommandPacket(int commandType, BlockPos targetPos, int extraData) implements CustomPacketPayload {

    public static final Type<DroneCommandPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_command"));

    /**
     * Fields are written and read in this exact order, so reordering the record components or the
     * codec entries breaks compatibility between the two sides.
     */
    public static final StreamCodec<ByteBuf, DroneCommandPacket> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, DroneCommandPacket::commandType,
            BlockPos.STREAM_CODEC, DroneCommandPacket::targetPos,
            ByteBufCodecs.INT, DroneCommandPacket::extraData,
            DroneCommandPacket::new
    );

    /**
     * These values are matched against commandType in handle; any other value matches no case, so
     * nothing happens once drones are found.
     */
    public static final int CMD_SET_WAYPOINT = 0;
    public static final int CMD_RECALL = 1;
    public static final int CMD_SET_MODE = 2;
    public static final int CMD_DESPAWN = 3;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneCommandPacket packet, IPayloadContext context) {
        // enqueueWork defers the body to the main server thread, where reading and changing
        // entities in the level is expected.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;

            // Find all drones owned by this player within 128 blocks
            List<AbstractDroneEntity> drones = serverPlayer.level().getEntitiesOfClass(
                    AbstractDroneEntity.class,
                    serverPlayer.getBoundingBox().inflate(128.0),
                    d -> d.getOwnerUUID() != null && d.getOwnerUUID().equals(serverPlayer.getUUID())
            );

            // When no owned drone is in range, the packet becomes a spawn request. Ability index 2
            // is used only if it exists and canUse passes, and only if the origin has no resource
            // type or the bar holds at least the cost.
            if (drones.isEmpty()) {
                // No drones to command - activate the origin's third ability instead
                Origin origin = IxmeMexAPI.getPlayerOrigin(serverPlayer);
                if (origin != null && origin.getAbilities().size() > 2) {
                    OriginAbility spawnAbility = origin.getAbilities().get(2);
                    if (spawnAbility.canUse(serverPlayer)) {
                        OriginData.PlayerOriginData data = OriginData.get(serverPlayer);
                        if (origin.getResourceType() == null || data.getResourceBar() >= spawnAbility.getResourceCost()) {
                            // Cost is deducted and synced only for origins that have a resource
                            // type; origins without one activate without paying.
                            if (origin.getResourceType() != null) {
                                data.consumeResource(spawnAbility.getResourceCost());
                                // Send sync to update resource bar
                                SyncOriginDataPacket syncPacket = new SyncOriginDataPacket(
                                        data.getOriginId() != null ? data.getOriginId().toString() : "",
                                        data.getOriginLevel(), data.getOriginXP(), data.getResourceBar(),
                                        data.getSkillPoints(), String.join(",", data.getUnlockedSkills()),
                                        data.getPrestigeLevel()
                                );
                                // The sync is built after consumeResource, so it carries the
                                // reduced bar; an unset origin id becomes an empty string, and
                                // unlocked skills are joined with commas.
                                ModPackets.sendToPlayer(serverPlayer, syncPacket);
                            }
                            spawnAbility.onActivate(serverPlayer, serverPlayer.level());
                        }
                    }
                }
                // Returning here means commandType is never examined when no drones were found.
                return;
            }

            switch (packet.commandType) {
                case CMD_SET_WAYPOINT:
                    for (AbstractDroneEntity drone : drones) {
                        drone.setWaypoint(packet.targetPos);
                        drone.setMode(AbstractDroneEntity.DroneMode.STAY);
                    }
                    break;
                case CMD_RECALL:
                    for (AbstractDroneEntity drone : drones) {
                        // Recall drops any waypoint so that FOLLOW brings the drones back to the
                        // player instead of a stored spot.
                        drone.clearWaypoint();
                        drone.setMode(AbstractDroneEntity.DroneMode.FOLLOW);
                    }
                    break;
                case CMD_DESPAWN:
                    for (AbstractDroneEntity drone : drones) {
                        drone.discard();
                    }
                    break;
                case CMD_SET_MODE:
                    AbstractDroneEntity.DroneMode[] modes = AbstractDroneEntity.DroneMode.values();
                    // extraData is clamped into the enum's index range instead of failing. A
                    // negative value picks the first mode and anything past the end picks the
                    // last, so if five modes existed, an extraData of 9 would give index 4.
                    AbstractDroneEntity.DroneMode newMode = modes[Math.max(0, Math.min(packet.extraData, modes.length - 1))];
                    for (AbstractDroneEntity drone : drones) {
                        drone.setMode(newMode);
                    }
                    break;
            }
        });
    }
}
