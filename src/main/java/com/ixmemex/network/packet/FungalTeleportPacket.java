/*
 * Client-to-server request carrying one block position. On the main thread, the server refuses
 * targets too far away with a chat message; otherwise it moves the player to stand centred on top
 * of that block.
 */
package com.ixmemex.network.packet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server: teleport onto the fungal node at pos, chosen in the fungal network screen.
 */
public record FungalTeleportPacket(BlockPos pos) implements CustomPacketPayload {

    public static final Type<FungalTeleportPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "fungal_teleport"));

    public static final StreamCodec<FriendlyByteBuf, FungalTeleportPacket> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeBlockPos(p.pos), buf -> new FungalTeleportPacket(buf.readBlockPos()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FungalTeleportPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The same limit the screen checks before sending: 500 blocks at most
            if ((int) Math.sqrt(player.blockPosition().distSqr(packet.pos)) > 500) {
                player.displayClientMessage(Component.translatable("message.veil_origins.gui.target_too_far_maximum_distance_500"), false);
                return;
            }
            // Adding 0.5 centres the player on X and Z, and +1 puts the feet on the block's top
            // face.
            player.teleportTo(packet.pos.getX() + 0.5, packet.pos.getY() + 1, packet.pos.getZ() + 0.5);
        });
    }
}
