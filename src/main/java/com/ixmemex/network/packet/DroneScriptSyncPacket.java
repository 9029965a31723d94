/*
 * Carries one player's drone scripts and drone-to-script assignments from server to client.
 * fromStorage takes a snapshot of the storage for one owner. encode and decode write and read the
 * scripts and then the assignments, each block led by a VarInt count, so the two methods must keep
 * the same field order. handle queues work on the main thread and calls a static handle method on
 * a client class found by reflection, logging any failure.
 */
package com.ixmemex.network.packet;

import com.ixmemex.IxmeMex;
import com.ixmemex.entity.drone.script.DroneScriptStorage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet for syncing drone scripts from server to client.
 */
public record DroneScriptSyncPacket(
        List<ScriptData> scripts,
        List<AssignmentData> assignments
) implements CustomPacketPayload {

    /**
     * One script entry; modified holds the stored script's lastModified value unchanged.
     */
    public record ScriptData(
            String name,
            String code,
            boolean repeating,
            long modified
    ) {}

    /**
     * Links one drone's UUID to the name of the script assigned to it.
     */
    public record AssignmentData(
            UUID droneId,
            String scriptName
    ) {}

    public static final Type<DroneScriptSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_script_sync")
    );

    /**
     * The codec only delegates to encode and decode, so the wire layout is defined entirely by
     * those two methods.
     */
    public static final StreamCodec<FriendlyByteBuf, DroneScriptSyncPacket> STREAM_CODEC = StreamCodec.of(
            DroneScriptSyncPacket::encode,
            DroneScriptSyncPacket::decode
    );

    /**
     * Copies only the entries for ownerId; an owner with nothing stored yields two empty lists,
     * which encode as two zero counts.
     */
    public static DroneScriptSyncPacket fromStorage(UUID ownerId, DroneScriptStorage storage) {
        // Collect scripts
        List<ScriptData> scripts = new ArrayList<>();
        for (DroneScriptStorage.StoredScript script : storage.getScriptsForPlayer(ownerId)) {
            scripts.add(new ScriptData(script.name(), script.sourceCode(), script.repeating(), script.lastModified()));
        }

        // Collect assignments
        List<AssignmentData> assignments = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : storage.getAssignmentsForPlayer(ownerId).entrySet()) {
            assignments.add(new AssignmentData(entry.getKey(), entry.getValue()));
        }

        return new DroneScriptSyncPacket(scripts, assignments);
    }

    /**
     * Layout: VarInt script count, then name, code, boolean and long for each script; then VarInt
     * assignment count, then UUID and script name for each assignment.
     */
    public static void encode(FriendlyByteBuf buf, DroneScriptSyncPacket packet) {
        // Write scripts
        buf.writeVarInt(packet.scripts.size());
        for (ScriptData script : packet.scripts) {
            buf.writeUtf(script.name);
            buf.writeUtf(script.code);
            buf.writeBoolean(script.repeating);
            buf.writeLong(script.modified);
        }

        // Write assignments
        buf.writeVarInt(packet.assignments.size());
        for (AssignmentData assignment : packet.assignments) {
            buf.writeUUID(assignment.droneId);
            buf.writeUtf(assignment.scriptName);
        }
    }

    /**
     * The counts read from the buffer drive the loops, and each field must be read in exactly the
     * order encode wrote it, or every later field is misread.
     */
    public static DroneScriptSyncPacket decode(FriendlyByteBuf buf) {
        // Read scripts
        int scriptCount = buf.readVarInt();
        List<ScriptData> scripts = new ArrayList<>();
        for (int i = 0; i < scriptCount; i++) {
            String name = buf.readUtf();
            String code = buf.readUtf();
            boolean repeating = buf.readBoolean();
            long modified = buf.readLong();
            scripts.add(new ScriptData(name, code, repeating, modified));
        }

        // Read assignments
        int assignCount = buf.readVarInt();
        List<AssignmentData> assignments = new ArrayList<>();
        for (int i = 0; i < assignCount; i++) {
            UUID droneId = buf.readUUID();
            String scriptName = buf.readUtf();
            assignments.add(new AssignmentData(droneId, scriptName));
        }

        return new DroneScriptSyncPacket(scripts, assignments);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The handler class is resolved by name at run time, so this class needs no compile-time
     * reference to it. Class.forName or getMethod throw if the class or a public
     * handle(DroneScriptSyncPacket) method is absent, and the packet is then only logged and
     * dropped. invoke uses a null target, so that method must be static.
     */
    public static void handle(DroneScriptSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // This runs on the client side
            // Use reflection to avoid compile-time dependency on client classes
            try {
                Class<?> handlerClass = Class.forName("com.ixmemex.client.DroneScriptSyncClientHandler");
                Method handleMethod = handlerClass.getMethod("handle", DroneScriptSyncPacket.class);
                handleMethod.invoke(null, packet);
            } catch (Exception e) {
                IxmeMex.LOGGER.error("Failed to handle DroneScriptSyncPacket", e);
            }
        });
    }
}
