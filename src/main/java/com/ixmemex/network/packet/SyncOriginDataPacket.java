/*
 * Flattens OriginData.PlayerOriginData into seven fields: of builds the packet on the server from
 * the saved tag, the codec writes the fields in declaration order, and handle passes it to
 * ClientOriginData on the client's main thread. The packet is a snapshot, so later changes to the
 * player's tag reach the client only when another packet is sent, as ActivateAbilityPacket does
 * after spending resource.
 */
package com.ixmemex.network.packet;

import com.ixmemex.client.ClientOriginData;
import com.ixmemex.data.OriginData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client copy of a player's origin data; an absent origin travels as an empty id and
 * the unlocked skills as one comma-separated string.
 */
public record SyncOriginDataPacket(String originId, int originLevel, int originXP, float resourceBar,
                                   int skillPoints, String unlockedSkillsCsv, int prestigeLevel)
        implements CustomPacketPayload {

    public static final Type<SyncOriginDataPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "sync_origin_data"));

    public static final StreamCodec<ByteBuf, SyncOriginDataPacket> CODEC = StreamCodec.of(
            (buf, p) -> {
                // The encoder's write order must match the decoder's read order: id, level, xp,
                // resource, points, skills, prestige. Java evaluates constructor arguments left to
                // right, so the decoder reads in that order.
                ByteBufCodecs.STRING_UTF8.encode(buf, p.originId);
                buf.writeInt(p.originLevel);
                buf.writeInt(p.originXP);
                buf.writeFloat(p.resourceBar);
                buf.writeInt(p.skillPoints);
                ByteBufCodecs.STRING_UTF8.encode(buf, p.unlockedSkillsCsv);
                buf.writeInt(p.prestigeLevel);
            },
            buf -> new SyncOriginDataPacket(ByteBufCodecs.STRING_UTF8.decode(buf), buf.readInt(), buf.readInt(),
                    buf.readFloat(), buf.readInt(), ByteBufCodecs.STRING_UTF8.decode(buf), buf.readInt()));

    /** The packet for this data; null data (no origin) gives the empty packet. */
    public static SyncOriginDataPacket of(OriginData.PlayerOriginData data) {
        // All numbers are zero and both strings empty; ClientOriginData turns the empty skill
        // string back into an empty set.
        if (data == null) return new SyncOriginDataPacket("", 0, 0, 0f, 0, "", 0);
        // Joining the saved LinkedHashSet keeps its order: {a, b} becomes "a,b", and an empty set
        // becomes "".
        return new SyncOriginDataPacket(data.getOriginId().toString(), data.getOriginLevel(), data.getOriginXP(),
                data.getResourceBar(), data.getSkillPoints(), String.join(",", data.getUnlockedSkills()),
                data.getPrestigeLevel());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncOriginDataPacket packet, IPayloadContext context) {
        // The client copy is replaced on the main thread, not the network thread.
        context.enqueueWork(() -> ClientOriginData.update(packet));
    }
}
