// Stand-in for NeoForge: sends a payload across the stand-in connection. The payload is encoded with its
// registered codec into a buffer, decoded on the other side, and handed to its registered handler with that
// side's player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class PacketDistributor {

    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player local = Minecraft.getInstance().player;
        if (server == null || local == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        deliver(payload, server.getPlayerList().getPlayer(local.getUUID()), true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        // Only the player whose client runs in this JVM has a connection to receive it.
        if (local != null && local.getUUID().equals(player.getUUID())) {
            deliver(payload, local, false);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver, boolean toServer) {
        PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || (toServer ? !registration.toServer() : !registration.toClient())) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent "
                    + (toServer ? "to the server" : "to the client"));
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registration.codec();
        codec.encode(buffer, (T) payload);
        T received = codec.decode(buffer);
        // The handler runs inside the send call; in NeoForge it runs later, after the packet
        // arrives.
        registration.handler().handle(received, () -> receiver);
    }
}
