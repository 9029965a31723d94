/*
 * Starts or stops a script on one drone named by UUID from the drone control menu. START may first
 * save the sent source under the script owner and persist that owner's scripts to the level's
 * saved data. It then builds a script from storage by name, falls back to parsing the sent code,
 * and installs an executor on the drone. STOP halts and removes the drone's current executor. Both
 * actions go ahead only when the drone has no owner or is owned by the sender.
 */
package com.ixmemex.network.packet;

import com.ixmemex.IxmeMex;
import com.ixmemex.data.DroneScriptSavedData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.drone.script.DroneScript;
import com.ixmemex.entity.drone.script.DroneScriptParser;
import com.ixmemex.entity.drone.script.DroneScriptStorage;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet to start/stop scripts on a drone from the Drone Control Menu.
 */
public record DroneScriptControlPacket(
        UUID droneId,
        String scriptName,
        String scriptCode,
        boolean repeating,
        DroneScriptControlPacket.Action action
) implements CustomPacketPayload {

    public enum Action {
        START,
        STOP
    }

    public static final CustomPacketPayload.Type<DroneScriptControlPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "drone_script_control"));

    public static final StreamCodec<FriendlyByteBuf, DroneScriptControlPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> encode(buf, packet),
                    buf -> decode(buf)
            );

    /**
     * Field order here must match decode. The action travels as its ordinal, so the order of the
     * enum's constants is part of the wire format.
     */
    public static void encode(FriendlyByteBuf buf, DroneScriptControlPacket packet) {
        buf.writeUUID(packet.droneId);
        buf.writeUtf(packet.scriptName);
        buf.writeUtf(packet.scriptCode);
        buf.writeBoolean(packet.repeating);
        buf.writeVarInt(packet.action.ordinal());
    }

    public static DroneScriptControlPacket decode(FriendlyByteBuf buf) {
        return new DroneScriptControlPacket(
                buf.readUUID(),
                buf.readUtf(),
                buf.readUtf(),
                buf.readBoolean(),
                Action.values()[buf.readVarInt()]
        );
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DroneScriptControlPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // The entity lookup needs a ServerLevel; if the player's level is not one, nothing
            // happens.
            if (!(serverPlayer.level() instanceof ServerLevel serverLevel)) return;

            Entity entity = serverLevel.getEntity(packet.droneId);
            if (!(entity instanceof AbstractDroneEntity drone)) {
                return;
            }

            // Verify ownership
            if (drone.getOwnerUUID() != null && !drone.getOwnerUUID().equals(serverPlayer.getUUID())) return;

            // Scripts are stored under the drone's owner, falling back to the sender
            UUID ownerId = drone.getOwnerUUID() != null ? drone.getOwnerUUID() : serverPlayer.getUUID();

            if (packet.action == Action.START) {
                // Save the script and try to load it
                DroneScriptStorage storage = DroneScriptStorage.get();

                // Null or empty code skips saving, so a START with no code only runs a script
                // already stored under that name.
                if (packet.scriptCode != null && !packet.scriptCode.isEmpty()) {
                    // Save script first
                    storage.saveScript(ownerId, packet.scriptName, packet.scriptCode, packet.repeating);

                    // Persist to SavedData
                    DroneScriptSavedData savedData = DroneScriptSavedData.get(serverLevel);
                    // Writes the owner's full script list and assignments to the level's saved
                    // data, so the newly saved script survives a restart.
                    savedData.setPlayerScripts(ownerId,
                            storage.getScriptsForPlayer(ownerId),
                            storage.getAssignmentsForPlayer(ownerId));
                }

                // Try to load the saved script
                DroneScript script = storage.createExecutableScript(ownerId, packet.scriptName);
                // The direct parse is a second chance for when storage returns null although code
                // was sent. A ScriptParseException is logged and leaves script null.
                if (script == null && packet.scriptCode != null && !packet.scriptCode.isEmpty()) {
                    // Script wasn't saved, try parsing directly
                    try {
                        script = new DroneScript(packet.scriptName, packet.scriptCode)
                                .setRepeating(packet.repeating);
                    } catch (DroneScriptParser.ScriptParseException e) {
                        IxmeMex.LOGGER.warn("Failed to parse script '{}' on drone {}: {}",
                                packet.scriptName, packet.droneId, e.getMessage());
                    }
                }

                if (script != null) {
                    // The executor is created for this drone and handed to it; the warning below
                    // covers both a missing stored script and a failed parse.
                    drone.setScriptExecutor(script.createExecutor(drone));
                } else {
                    IxmeMex.LOGGER.warn("Failed to start script '{}' on drone {}", packet.scriptName, packet.droneId);
                }

            } else if (packet.action == Action.STOP) {
                // STOP stops the running executor before clearing it, and does nothing when the
                // drone has none.
                if (drone.getScriptExecutor() != null) {
                    drone.getScriptExecutor().stop();
                    drone.setScriptExecutor(null);
                }
            }
        });
    }
}
