/*
 * Edits the settings stored in the custom data of the Drone Controller item the sender holds. The
 * handler picks the controller from the main hand, falling back to the offhand, and copies its
 * custom data tag. It removes the stored target or port entry when asked and writes a new radius
 * when the one sent is positive. It then sets the edited copy back onto the stack.
 */
package com.ixmemex.network.packet;

import com.ixmemex.item.DroneControllerItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C→S packet to configure the Drone Controller item (clear stored target/port positions or change the radius).
 */
public record DroneControllerConfigPacket(
        int radius,
        boolean clearTarget,
        boolean clearPort
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DroneControllerConfigPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_controller_config"));

    /**
     * Encodes the radius and then the two clear flags, in this order.
     */
    public static final StreamCodec<ByteBuf, DroneControllerConfigPacket> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, DroneControllerConfigPacket::radius,
            ByteBufCodecs.BOOL, DroneControllerConfigPacket::clearTarget,
            ByteBufCodecs.BOOL, DroneControllerConfigPacket::clearPort,
            DroneControllerConfigPacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneControllerConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;

            ItemStack stack = findController(serverPlayer);
            // If neither hand holds a controller, the packet is dropped.
            if (stack.isEmpty()) return;

            CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
            // copyTag gives a separate tag to edit, and the change reaches the item only through
            // stack.set below. A stack without custom data starts from an empty tag.
            CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();

            if (packet.clearTarget()) {
                tag.remove("DroneTargetPos");
            }
            if (packet.clearPort()) {
                tag.remove("DronePortPos");
            }
            // A radius of zero or less leaves DroneRadius unchanged, so a packet that only clears
            // positions can send 0.
            if (packet.radius() > 0) {
                tag.putInt("DroneRadius", packet.radius());
            }

            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        });
    }

    /**
     * The main hand wins when both hands hold a controller; EMPTY means neither does.
     */
    private static ItemStack findController(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof DroneControllerItem) return main;
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof DroneControllerItem) return off;
        return ItemStack.EMPTY;
    }
}
