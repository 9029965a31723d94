/*
 * Carries one drone UUID from server to client. On the client's main thread, the handler passes
 * the UUID to a static open(UUID) method that it looks up by class name at run time.
 */
package com.ixmemex.network.packet;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S→C packet that opens the Drone Control Menu on the client.
 * Side-safe: uses reflection so it can be referenced from common registration code.
 */
public record DroneControlOpenPacket(UUID droneId) implements CustomPacketPayload {

    public static final Type<DroneControlOpenPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_control_open"));

    public static final StreamCodec<FriendlyByteBuf, DroneControlOpenPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> encode(buf, packet),
                    buf -> decode(buf)
            );

    /**
     * The UUID is the only field; decode reads it back the same way.
     */
    public static void encode(FriendlyByteBuf buf, DroneControlOpenPacket packet) {
        buf.writeUUID(packet.droneId);
    }

    public static DroneControlOpenPacket decode(FriendlyByteBuf buf) {
        return new DroneControlOpenPacket(buf.readUUID());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneControlOpenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                Class<?> handlerClass = Class.forName("com.ixmemex.client.DroneControlMenuOpener");
                Method handleMethod = handlerClass.getMethod("open", UUID.class);
                // invoke gets null as its receiver because open is called as a static method. Any
                // failure ends in the catch below and the menu does not open, whether the class is
                // missing or open itself throws.
                handleMethod.invoke(null, packet.droneId());
            } catch (Exception e) {
                // Client class not loaded on dedicated server — silently ignore
            }
        });
    }
}
