/*
 * Sends the server's origin-selection settings to the client as three flags and a comma-separated
 * string of static origins, which are applied through ClientOriginSelectionConfig.updateFromSync.
 */
package com.ixmemex.network.packet;

import com.ixmemex.client.ClientOriginSelectionConfig;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncOriginSelectionConfigPacket(
    boolean disableShuffle,
    boolean autoAssignRandom,
    boolean skillTreeEnableExclusions,
    String staticOriginsCsv
) implements CustomPacketPayload {

    public static final Type<SyncOriginSelectionConfigPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("veil_origins", "sync_origin_selection_config"));

    /**
     * Fields are written and read in the listed order, three BOOLs then a STRING_UTF8, and handed
     * to the canonical constructor in that order. A new field needs an entry here in matching
     * constructor position.
     */
    public static final StreamCodec<ByteBuf, SyncOriginSelectionConfigPacket> CODEC = StreamCodec.composite(
        ByteBufCodecs.BOOL, SyncOriginSelectionConfigPacket::disableShuffle,
        ByteBufCodecs.BOOL, SyncOriginSelectionConfigPacket::autoAssignRandom,
        ByteBufCodecs.BOOL, SyncOriginSelectionConfigPacket::skillTreeEnableExclusions,
        ByteBufCodecs.STRING_UTF8, SyncOriginSelectionConfigPacket::staticOriginsCsv,
        SyncOriginSelectionConfigPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The update is deferred to the main thread; the CSV string is passed on unparsed.
     */
    public static void handle(SyncOriginSelectionConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientOriginSelectionConfig.updateFromSync(packet.disableShuffle,
            packet.autoAssignRandom, packet.skillTreeEnableExclusions, packet.staticOriginsCsv));
    }
}
