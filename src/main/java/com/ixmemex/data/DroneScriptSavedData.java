/*
 * Keeps each player's drone scripts and drone-to-script assignments in world saved data, keyed by
 * player UUID. get returns the instance stored under DATA_NAME in the level's data storage. It
 * builds that instance with load when the data already exists, and with the empty constructor
 * otherwise. save writes back the same "Players" layout that load reads. setPlayerScripts replaces
 * a player's whole entry and marks the data dirty, while getScripts and getAssignments hand out
 * copies; applyToStorage pushes those copies into a DroneScriptStorage. On load, entries with
 * blank or unparseable identifiers are skipped one by one instead of failing the whole read.
 */
package com.ixmemex.data;

import com.ixmemex.entity.drone.script.DroneScriptStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists per-player drone scripts and their drone assignments.
 */
public class DroneScriptSavedData extends SavedData {
    /**
     * Key under which the level's data storage files this data; renaming it leaves previously
     * saved scripts unread.
     */
    private static final String DATA_NAME = "veil_origins_drone_scripts";
    /**
     * Pairs the empty constructor for a fresh world with load for data read back from disk; no
     * data-fixer type is supplied.
     */
    private static final Factory<DroneScriptSavedData> FACTORY =
        new Factory<>(DroneScriptSavedData::new, DroneScriptSavedData::load, null);

    /**
     * Holder for one player's script list and the map from drone UUID to assigned script name. Its
     * fields are private, so only the enclosing class reads or writes them.
     */
    public static class PlayerScriptData {
        private final List<DroneScriptStorage.StoredScript> scripts = new ArrayList<>();
        /**
         * Each drone has at most one script name, and that name is never checked against the
         * script list on load or set.
         */
        private final Map<UUID, String> assignments = new HashMap<>();
    }

    /**
     * A player with no entry here reads as an empty list and an empty map through getScripts and
     * getAssignments.
     */
    private final Map<UUID, PlayerScriptData> players = new HashMap<>();

    public static DroneScriptSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public static DroneScriptSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        DroneScriptSavedData data = new DroneScriptSavedData();
        ListTag playersTag = tag.getList("Players", Tag.TAG_COMPOUND);
        for (int i = 0; i < playersTag.size(); i++) {
            CompoundTag playerTag = playersTag.getCompound(i);
            if (playerTag == null) continue;
            String playerIdStr = playerTag.getString("PlayerId");
            // A missing or malformed player id skips only this entry, and later players still
            // load.
            if (playerIdStr.isEmpty()) continue;

            UUID playerId;
            try {
                playerId = UUID.fromString(playerIdStr);
            } catch (IllegalArgumentException ex) {
                continue;
            }

            PlayerScriptData playerData = new PlayerScriptData();

            ListTag scriptsTag = playerTag.getList("Scripts", Tag.TAG_COMPOUND);
            for (int s = 0; s < scriptsTag.size(); s++) {
                CompoundTag scriptTag = scriptsTag.getCompound(s);
                if (scriptTag == null) continue;
                String name = scriptTag.getString("Name");
                String code = scriptTag.getString("Code");
                boolean repeating = scriptTag.getBoolean("Repeating");
                long modified = scriptTag.getLong("Modified");
                // Scripts with an empty name are dropped. A missing Code, Repeating or Modified
                // reads as the tag default: an empty string, false or 0.
                if (name.isEmpty()) continue;
                playerData.scripts.add(new DroneScriptStorage.StoredScript(name, code, repeating, modified));
            }

            ListTag assignmentsTag = playerTag.getList("Assignments", Tag.TAG_COMPOUND);
            for (int a = 0; a < assignmentsTag.size(); a++) {
                CompoundTag assignTag = assignmentsTag.getCompound(a);
                if (assignTag == null) continue;
                String droneIdStr = assignTag.getString("DroneId");
                String scriptName = assignTag.getString("Script");
                if (droneIdStr.isEmpty()) continue;
                UUID droneId;
                try {
                    droneId = UUID.fromString(droneIdStr);
                } catch (IllegalArgumentException ex) {
                    continue;
                }
                // An empty script name counts as no assignment, so that drone stays out of the
                // map.
                if (!scriptName.isEmpty()) {
                    playerData.assignments.put(droneId, scriptName);
                }
            }

            // If two entries carry the same player id, the later one replaces the earlier.
            data.players.put(playerId, playerData);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Players and assignments come from HashMaps, so their order in the written lists is not
        // insertion order; scripts keep their list order.
        ListTag playersTag = new ListTag();
        for (Map.Entry<UUID, PlayerScriptData> entry : players.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putString("PlayerId", entry.getKey().toString());
            PlayerScriptData playerData = entry.getValue();

            ListTag scriptsTag = new ListTag();
            for (DroneScriptStorage.StoredScript script : playerData.scripts) {
                CompoundTag scriptTag = new CompoundTag();
                scriptTag.putString("Name", script.name());
                scriptTag.putString("Code", script.sourceCode());
                scriptTag.putBoolean("Repeating", script.repeating());
                scriptTag.putLong("Modified", script.lastModified());
                scriptsTag.add(scriptTag);
            }
            playerTag.put("Scripts", scriptsTag);

            ListTag assignmentsTag = new ListTag();
            for (Map.Entry<UUID, String> assign : playerData.assignments.entrySet()) {
                CompoundTag assignTag = new CompoundTag();
                assignTag.putString("DroneId", assign.getKey().toString());
                assignTag.putString("Script", assign.getValue());
                assignmentsTag.add(assignTag);
            }
            playerTag.put("Assignments", assignmentsTag);

            playersTag.add(playerTag);
        }
        tag.put("Players", playersTag);
        return tag;
    }

    /**
     * Returns the live holder, or null for an unknown player, without copying.
     */
    public PlayerScriptData getPlayerScripts(UUID playerId) {
        return players.get(playerId);
    }

    public Collection<DroneScriptStorage.StoredScript> getScripts(UUID playerId) {
        PlayerScriptData data = players.get(playerId);
        // The copy keeps callers from changing the stored list; an unknown player gets an
        // immutable empty list.
        return data == null ? List.of() : new ArrayList<>(data.scripts);
    }

    public Map<UUID, String> getAssignments(UUID playerId) {
        PlayerScriptData data = players.get(playerId);
        return data == null ? Map.of() : new HashMap<>(data.assignments);
    }

    public void applyToStorage(UUID playerId, DroneScriptStorage storage) {
        if (storage == null) return;
        // Passes copies to replacePlayerScripts, or an empty list and map for a player with no
        // entry.
        storage.replacePlayerScripts(playerId, getScripts(playerId), getAssignments(playerId));
    }

    public void setPlayerScripts(UUID playerId,
                                 Collection<DroneScriptStorage.StoredScript> scripts,
                                 Map<UUID, String> assignments) {
        // A fresh holder means the previous data is discarded, not merged. The passed collections
        // are copied in, so later changes to them do not reach this data, and a null argument
        // leaves that part empty.
        PlayerScriptData data = new PlayerScriptData();
        if (scripts != null) {
            data.scripts.addAll(scripts);
        }
        if (assignments != null) {
            data.assignments.putAll(assignments);
        }
        players.put(playerId, data);
        // Without setDirty the level would not know to write the change at its next save.
        setDirty();
    }
}
