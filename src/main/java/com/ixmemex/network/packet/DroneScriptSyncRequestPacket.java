package com.ixmemex.network.packet;

import com.ixmemex.data.DroneScriptSavedData;
import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.network.ModPackets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to request script sync.
 */
public record DroneScriptSyncRequestPacket() implements CustomPacketPayload {

    public static final Type<DroneScriptSyncRequestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_script_sync_request")
    );

    public static final StreamCodec<FriendlyByteBuf, DroneScriptSyncRequestPacket> STREAM_CODEC = StreamCodec.of(
            DroneScriptSyncRequestPacket::encode,
            DroneScriptSyncRequestPacket::decode
    );

    public static void encode(FriendlyByteBuf buf, DroneScriptSyncRequestPacket packet) {
        // No data to encode
    }

    public static DroneScriptSyncRequestPacket decode(FriendlyByteBuf buf) {
        return new DroneScriptSyncRequestPacket();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Handles a client's request by replying with that player's current scripts and assignments.
     */
    public static void handle(DroneScriptSyncRequestPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // This runs on the server side
            // The context player may not be a ServerPlayer, and then nothing is loaded or sent.
            if (context.player() instanceof ServerPlayer player) {
                // Load from saved data (on-demand)
                DroneScriptSavedData savedData = DroneScriptSavedData.get(player.serverLevel());
                DroneScriptStorage storage = DroneScriptStorage.get();
                // Saved data is copied into the shared storage first so the reply reflects
                // persisted scripts.
                savedData.applyToStorage(player.getUUID(), storage);

                // Send sync packet
                ModPackets.sendToPlayer(player, DroneScriptSyncPacket.fromStorage(player.getUUID(), storage));
            }
        });
    }
}
