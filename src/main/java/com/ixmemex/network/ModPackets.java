/*
 * Binds every payload the mod exchanges to its type, stream codec and handler, and wraps the
 * distributor calls the rest of the code uses to send them. register runs once on the mod bus,
 * hooked from the mod constructor, and a payload must be registered there before sendToServer or
 * sendToPlayer can carry it. Each playToClient entry is handled on the client and each
 * playToServer entry on the server, so the direction chosen here must match where the packet is
 * sent from.
 */
package com.ixmemex.network;

import com.ixmemex.network.packet.ActivateAbilityPacket;
import com.ixmemex.network.packet.DroneCommandPacket;
import com.ixmemex.network.packet.DroneControlCommandPacket;
import com.ixmemex.network.packet.DroneControlOpenPacket;
import com.ixmemex.network.packet.DroneControllerConfigPacket;
import com.ixmemex.network.packet.DroneScriptControlPacket;
import com.ixmemex.network.packet.DroneScriptSavePacket;
import com.ixmemex.network.packet.DroneScriptSyncPacket;
import com.ixmemex.network.packet.DroneScriptSyncRequestPacket;
import com.ixmemex.network.packet.DroneSpawnPacket;
import com.ixmemex.network.packet.FungalTeleportPacket;
import com.ixmemex.network.packet.OpenFungalNetworkGuiPacket;
import com.ixmemex.network.packet.SyncOriginDataPacket;
import com.ixmemex.network.packet.SyncOriginSelectionConfigPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and sends them.
 */
public class ModPackets {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for these payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");
        // Its handler feeds ClientOriginData, which the client reads for the player's origin and
        // skills.
        registrar.playToClient(SyncOriginDataPacket.TYPE, SyncOriginDataPacket.CODEC, SyncOriginDataPacket::handle);
        registrar.playToClient(SyncOriginSelectionConfigPacket.TYPE, SyncOriginSelectionConfigPacket.CODEC,
                SyncOriginSelectionConfigPacket::handle);
        // The single payload for ability and legendary key presses; all checks happen in its
        // handler.
        registrar.playToServer(ActivateAbilityPacket.TYPE, ActivateAbilityPacket.CODEC, ActivateAbilityPacket::handle);
        registrar.playToServer(DroneCommandPacket.TYPE, DroneCommandPacket.CODEC, DroneCommandPacket::handle);
        // Some packets name their codec STREAM_CODEC and others CODEC; each line passes whichever
        // field that packet declares.
        registrar.playToServer(DroneControlCommandPacket.TYPE, DroneControlCommandPacket.STREAM_CODEC,
                DroneControlCommandPacket::handle);
        registrar.playToServer(DroneControllerConfigPacket.TYPE, DroneControllerConfigPacket.CODEC,
                DroneControllerConfigPacket::handle);
        registrar.playToServer(DroneSpawnPacket.TYPE, DroneSpawnPacket.CODEC, DroneSpawnPacket::handle);
        // Among the drone payloads, only this one and DroneScriptSyncPacket go from server to
        // client.
        registrar.playToClient(DroneControlOpenPacket.TYPE, DroneControlOpenPacket.STREAM_CODEC, DroneControlOpenPacket::handle);
        registrar.playToServer(DroneScriptSavePacket.TYPE, DroneScriptSavePacket.CODEC, DroneScriptSavePacket::handle);
        registrar.playToServer(DroneScriptControlPacket.TYPE, DroneScriptControlPacket.STREAM_CODEC,
                DroneScriptControlPacket::handle);
        registrar.playToServer(DroneScriptSyncRequestPacket.TYPE, DroneScriptSyncRequestPacket.STREAM_CODEC,
                DroneScriptSyncRequestPacket::handle);
        registrar.playToClient(DroneScriptSyncPacket.TYPE, DroneScriptSyncPacket.STREAM_CODEC, DroneScriptSyncPacket::handle);
        // The fungal pair: the server opens the node screen, and the client answers with a
        // teleport request.
        registrar.playToClient(OpenFungalNetworkGuiPacket.TYPE, OpenFungalNetworkGuiPacket.CODEC, OpenFungalNetworkGuiPacket::handle);
        registrar.playToServer(FungalTeleportPacket.TYPE, FungalTeleportPacket.CODEC, FungalTeleportPacket::handle);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        // Called from client code such as KeyBindings.
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Sends to one player's connection only.
        PacketDistributor.sendToPlayer(player, payload);
    }
}
