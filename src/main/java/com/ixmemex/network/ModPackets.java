package com.ixmemex.network;

import com.ixmemex.network.packet.FungalTeleportPacket;
import com.ixmemex.network.packet.OpenFungalNetworkGuiPacket;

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
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(OpenFungalNetworkGuiPacket.TYPE, OpenFungalNetworkGuiPacket.CODEC, OpenFungalNetworkGuiPacket::handle);
        registrar.playToServer(FungalTeleportPacket.TYPE, FungalTeleportPacket.CODEC, FungalTeleportPacket::handle);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
