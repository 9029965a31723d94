/*
 * Server-to-client list of named node positions. The codec writes a var-int count followed by each
 * position and name, and the client handler opens the screen through FungalNetworkGuiHandler on
 * the main thread.
 */
package com.ixmemex.network.packet;

import com.ixmemex.client.FungalNetworkGuiHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client: opens the fungal network screen listing the player's tagged nodes.
 */
public record OpenFungalNetworkGuiPacket(List<NodeData> nodes) implements CustomPacketPayload {

    /**
     * One entry per node, pairing its position with the name shown for it.
     */
    public record NodeData(BlockPos pos, String name) {}

    public static final Type<OpenFungalNetworkGuiPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "open_fungal_network_gui"));

    public static final StreamCodec<FriendlyByteBuf, OpenFungalNetworkGuiPacket> CODEC = StreamCodec.of(
            (buf, p) -> {
                // The count goes first so the reader knows how many pairs follow; an empty list
                // encodes as a lone zero.
                buf.writeVarInt(p.nodes.size());
                for (NodeData node : p.nodes) {
                    buf.writeBlockPos(node.pos);
                    // writeUtf uses the buffer's default maximum string length, and encoding a
                    // longer name fails.
                    buf.writeUtf(node.name);
                }
            },
            buf -> {
                List<NodeData> nodes = new ArrayList<>();
                // Counts down from the received count, reading each pair in write order: position,
                // then name.
                for (int i = buf.readVarInt(); i > 0; i--) nodes.add(new NodeData(buf.readBlockPos(), buf.readUtf()));
                return new OpenFungalNetworkGuiPacket(nodes);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenFungalNetworkGuiPacket packet, IPayloadContext context) {
        // Opening the screen is queued onto the client's main thread.
        context.enqueueWork(() -> FungalNetworkGuiHandler.openGui(packet));
    }
}
