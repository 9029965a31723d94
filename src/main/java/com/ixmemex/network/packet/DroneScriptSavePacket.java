/*
 * Keeps a player's stored drone scripts up to date on the server. It can save source under a name,
 * delete a script by name, or assign a named script to a drone. Whatever the action, the handler
 * then writes the sender's scripts and assignments to the saved data of the player's level. It
 * also sends a DroneScriptSyncPacket built from storage back to the sender, so the client's list
 * shows the result.
 */
package com.ixmemex.network.packet;

import com.ixmemex.IxmeMex;
import com.ixmemex.data.DroneScriptSavedData;
import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.network.ModPackets;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet to save, delete or assign drone scripts.
 */
public record DroneScriptSavePacket(
        String scriptName,
        String scriptCode,
        boolean repeating,
        DroneScriptSavePacket.Action action
) implements CustomPacketPayload {

    public enum Action {
        SAVE,
        DELETE,
        ASSIGN_TO_DRONE
    }

    public static final CustomPacketPayload.Type<DroneScriptSavePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_script_save"));

    /**
     * The action is a VarInt holding the enum ordinal, mapped back through values() on read, so
     * the order of the Action constants is part of the wire format.
     */
    public static final StreamCodec<ByteBuf, DroneScriptSavePacket> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DroneScriptSavePacket::scriptName,
            ByteBufCodecs.STRING_UTF8, DroneScriptSavePacket::scriptCode,
            ByteBufCodecs.BOOL, DroneScriptSavePacket::repeating,
            ByteBufCodecs.VAR_INT.map(i -> Action.values()[i], Action::ordinal), DroneScriptSavePacket::action,
            DroneScriptSavePacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneScriptSavePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // Scripts are always keyed by the sender's UUID, so this packet only ever edits the
            // sender's own scripts.
            DroneScriptStorage storage = DroneScriptStorage.get();
            UUID playerId = serverPlayer.getUUID();

            switch (packet.action()) {
                case SAVE -> {
                    storage.saveScript(playerId, packet.scriptName(), packet.scriptCode(), packet.repeating());
                    IxmeMex.LOGGER.info("Player {} saved script: {}", serverPlayer.getName().getString(), packet.scriptName());
                }
                case DELETE -> {
                    storage.deleteScript(playerId, packet.scriptName());
                    IxmeMex.LOGGER.info("Player {} deleted script: {}", serverPlayer.getName().getString(), packet.scriptName());
                }
                case ASSIGN_TO_DRONE -> {
                    // The drone UUID travels in the script code field
                    try {
                        // For ASSIGN_TO_DRONE the code field must hold a UUID string.
                        // UUID.fromString throws IllegalArgumentException on anything else, which
                        // is logged and changes nothing in storage.
                        UUID droneId = UUID.fromString(packet.scriptCode());
                        storage.assignScriptToDrone(playerId, droneId, packet.scriptName());
                        IxmeMex.LOGGER.info("Assigned script {} to drone {}", packet.scriptName(), droneId);
                    } catch (IllegalArgumentException e) {
                        IxmeMex.LOGGER.warn("Invalid drone UUID in script assign packet: {}", packet.scriptCode());
                    }
                }
            }

            // Persist to SavedData (survives server restarts)
            DroneScriptSavedData savedData = DroneScriptSavedData.get(serverPlayer.serverLevel());
            // Persistence and the sync below run after every action, including a failed
            // assignment, so saved data and the client get the current state either way.
            savedData.setPlayerScripts(playerId,
                    storage.getScriptsForPlayer(playerId),
                    storage.getAssignmentsForPlayer(playerId));

            // Send updated scripts back to client
            ModPackets.sendToPlayer(serverPlayer,
                    DroneScriptSyncPacket.fromStorage(playerId, storage));
        });
    }
}
