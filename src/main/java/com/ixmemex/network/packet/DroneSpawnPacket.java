/*
 * Lets the client ask the server to spawn a drone of a given spawn type from the drone controller
 * held in a given hand. The codec sends both enums as plain int ordinals. The server checks that
 * the named hand holds a controller before calling DroneControllerItem.createDrone.
 */
package com.ixmemex.network.packet;

import com.ixmemex.item.DroneControllerItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: Spawn a drone entity.
 */
public record DroneSpawnPacket(
    DroneControllerItem.DroneSpawnType spawnType,
    InteractionHand hand
) implements CustomPacketPayload {

    public static final Type<DroneSpawnPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_spawn")
    );

    /**
     * Ordinals are sent as ints, so both sides need identical enum constant order; an out-of-range
     * ordinal throws on decode. For example, hand ordinal 1 decodes to
     * InteractionHand.values()[1], which is OFF_HAND.
     */
    public static final StreamCodec<ByteBuf, DroneSpawnPacket> CODEC = StreamCodec.composite(
        ByteBufCodecs.INT, packet -> packet.spawnType.ordinal(),
        ByteBufCodecs.INT, packet -> packet.hand.ordinal(),
        (typeOrdinal, handOrdinal) -> new DroneSpawnPacket(
            DroneControllerItem.DroneSpawnType.values()[typeOrdinal],
            InteractionHand.values()[handOrdinal]
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneSpawnPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Nothing happens unless the context player is a ServerPlayer.
            if (context.player() instanceof ServerPlayer player) {
                ItemStack stack = player.getItemInHand(packet.hand());

                // Only the hand named in the packet is checked, so a packet that names a hand
                // without a controller is ignored.
                if (!(stack.getItem() instanceof DroneControllerItem)) {
                    return; // Not holding drone controller
                }

                DroneControllerItem.createDrone(player.level(), player, stack, packet.spawnType());
            }
        });
    }
}
