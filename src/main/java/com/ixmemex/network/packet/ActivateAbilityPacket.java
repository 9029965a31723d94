/*
 * Carries one int from a client key press. On the server's main thread, the handler looks up the
 * player's origin and picks the legendary or the slot's ability. It then checks that the ability
 * can be used, charges and resyncs the resource bar when the origin has one, and runs the ability.
 * All validation lives here, since the slot value arrives from the client.
 */
package com.ixmemex.network.packet;

import com.ixmemex.api.IxmeMexAPI;
import com.ixmemex.api.Origin;
import com.ixmemex.api.OriginAbility;
import com.ixmemex.data.OriginData;
import com.ixmemex.network.ModPackets;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server: an ability key was pressed. The slot is the index in the origin's ability
 * list, or LEGENDARY for the legendary key.
 */
public record ActivateAbilityPacket(int slot) implements CustomPacketPayload {

    /**
     * -1 can never be a list index, so it cannot collide with an ability slot.
     */
    public static final int LEGENDARY = -1;

    public static final Type<ActivateAbilityPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "activate_ability"));

    public static final StreamCodec<ByteBuf, ActivateAbilityPacket> CODEC =
            ByteBufCodecs.INT.map(ActivateAbilityPacket::new, ActivateAbilityPacket::slot);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ActivateAbilityPacket packet, IPayloadContext context) {
        // enqueueWork moves the body onto the main thread, so the game state read and written here
        // is not touched from the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            Origin origin = IxmeMexAPI.getPlayerOrigin(player);
            if (origin == null) return;
            if (packet.slot == LEGENDARY) {
                // This handler makes no canUse, cooldown or resource check for the legendary.
                if (origin.getLegendary() != null) origin.getLegendary().activate(player);
                return;
            }
            // Out-of-range values, such as 5 on a two-ability origin or any negative other than
            // -1, are dropped silently.
            if (packet.slot < 0 || packet.slot >= origin.getAbilities().size()) return;
            OriginAbility ability = origin.getAbilities().get(packet.slot);
            // As the drone command's fallback: usable, paid for from the resource bar, synced, run
            if (ability == null || !ability.canUse(player)) return;
            OriginData.PlayerOriginData data = OriginData.get(player);
            if (origin.getResourceType() != null) {
                // The cost is compared as a float: with a bar of 7.5, a cost of 10 is refused and
                // a cost of 7 leaves 0.5.
                if (data.getResourceBar() < ability.getResourceCost()) return;
                data.consumeResource(ability.getResourceCost());
                // Resyncs so the client's bar matches; origins with a null resource type skip both
                // the charge and the sync.
                ModPackets.sendToPlayer(player, SyncOriginDataPacket.of(data));
            }
            // No cooldown is started here; that is left to the ability through
            // OriginAbility.startCooldown.
            ability.onActivate(player, player.level());
        });
    }
}
