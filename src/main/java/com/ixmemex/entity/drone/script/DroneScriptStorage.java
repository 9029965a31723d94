package com.ixmemex.entity.drone.script;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Storage for drone scripts.
 * Scripts are stored in memory and can be saved to and loaded from NBT.
 * 
 * This is a singleton that holds the local client's scripts as well as
 * a separate set of scripts for each owner UUID.
 */
public class DroneScriptStorage {
    
    /**
     * One shared instance holds both the client set and all per-owner sets. The maps are plain
     * HashMaps with no synchronization.
     */
    private static final DroneScriptStorage INSTANCE = new DroneScriptStorage();
    
    /**
     * Scripts and drone assignments belonging to one owner.
     */
    private static class PlayerScripts {
        /** Saved scripts by lower-cased name */
        private final Map<String, StoredScript> scripts = new HashMap<>();
        
        /** Mapping of drone UUID to its assigned script name */
        private final Map<UUID, String> droneScriptAssignments = new HashMap<>();
    }
    
    /** Scripts of the local client */
    private final PlayerScripts clientScripts = new PlayerScripts();
    
    /** Scripts per owner UUID */
    private final Map<UUID, PlayerScripts> playerScripts = new HashMap<>();
    
    private DroneScriptStorage() {}
    
    /**
     * Gets the singleton instance.
     */
    public static DroneScriptStorage get() {
        return INSTANCE;
    }
    
    /**
     * Gets the scripts of an owner, creating an empty set if none exist yet.
     */
    private PlayerScripts getPlayerScripts(UUID ownerId) {
        // Every owner-keyed call, including read-only ones like hasScript or getScript, creates
        // and keeps an empty entry for an unknown owner, so the map grows with each UUID queried.
        return playerScripts.computeIfAbsent(ownerId, id -> new PlayerScripts());
    }
    
    /**
     * Saves a script with the given name.
     */
    public void saveScript(String name, String sourceCode, boolean repeating) {
        saveScript(clientScripts, name, sourceCode, repeating);
    }
    
    /**
     * Saves a script with the given name for an owner.
     */
    public void saveScript(UUID ownerId, String name, String sourceCode, boolean repeating) {
        saveScript(getPlayerScripts(ownerId), name, sourceCode, repeating);
    }
    
    /**
     * Gets a script by name.
     */
    public StoredScript getScript(String name) {
        return getScript(clientScripts, name);
    }
    
    /**
     * Gets an owner's script by name.
     */
    public StoredScript getScript(UUID ownerId, String name) {
        return getScript(getPlayerScripts(ownerId), name);
    }
    
    /**
     * Deletes a script.
     */
    public boolean deleteScript(String name) {
        return deleteScript(clientScripts, name);
    }
    
    /**
     * Deletes an owner's script.
     */
    public boolean deleteScript(UUID ownerId, String name) {
        return deleteScript(getPlayerScripts(ownerId), name);
    }
    
    /**
     * Gets all script names.
     */
    public Set<String> getScriptNames() {
        // Returns a copy of the lower-cased keys, not the names in their saved spelling.
        return new HashSet<>(clientScripts.scripts.keySet());
    }
    
    /**
     * Gets all script names of an owner.
     */
    public Set<String> getScriptNames(UUID ownerId) {
        return new HashSet<>(getPlayerScripts(ownerId).scripts.keySet());
    }
    
    /**
     * Gets all scripts.
     */
    public Collection<StoredScript> getAllScripts() {
        // Returns the live map view, so later saves or deletes show through it and changing the
        // map while iterating it can throw. getScriptsForPlayer returns a copy instead.
        return clientScripts.scripts.values();
    }
    
    /**
     * Gets all scripts of an owner.
     */
    public Collection<StoredScript> getAllScripts(UUID ownerId) {
        // Returns a live view, like the client variant above.
        return getPlayerScripts(ownerId).scripts.values();
    }
    
    /**
     * Checks if a script exists.
     */
    public boolean hasScript(String name) {
        // Names are matched case-insensitively by lower-casing. A null name throws
        // NullPointerException.
        return clientScripts.scripts.containsKey(name.toLowerCase());
    }
    
    /**
     * Checks if an owner's script exists.
     */
    public boolean hasScript(UUID ownerId, String name) {
        return getPlayerScripts(ownerId).scripts.containsKey(name.toLowerCase());
    }
    
    /**
     * Gets the script code by name.
     */
    public String getScriptCode(String name) {
        StoredScript script = clientScripts.scripts.get(name.toLowerCase());
        return script != null ? script.sourceCode() : null;
    }
    
    /**
     * Gets the code of an owner's script by name.
     */
    public String getScriptCode(UUID ownerId, String name) {
        StoredScript script = getPlayerScripts(ownerId).scripts.get(name.toLowerCase());
        return script != null ? script.sourceCode() : null;
    }
    
    /**
     * Assigns a script to a drone.
     */
    public void assignScriptToDrone(UUID droneId, String scriptName) {
        assignScriptToDrone(clientScripts, droneId, scriptName);
    }
    
    /**
     * Assigns one of an owner's scripts to a drone.
     */
    public void assignScriptToDrone(UUID ownerId, UUID droneId, String scriptName) {
        assignScriptToDrone(getPlayerScripts(ownerId), droneId, scriptName);
    }
    
    /**
     * Unassigns a script from a drone.
     */
    public void unassignDroneScript(UUID droneId) {
        clientScripts.droneScriptAssignments.remove(droneId);
    }
    
    /**
     * Unassigns an owner's script from a drone.
     */
    public void unassignDroneScript(UUID ownerId, UUID droneId) {
        getPlayerScripts(ownerId).droneScriptAssignments.remove(droneId);
    }
    
    /**
     * Gets the script name assigned to a drone.
     */
    public String getDroneScript(UUID droneId) {
        return clientScripts.droneScriptAssignments.get(droneId);
    }
    
    /**
     * Gets the name of the owner's script assigned to a drone.
     */
    public String getDroneScript(UUID ownerId, UUID droneId) {
        return getPlayerScripts(ownerId).droneScriptAssignments.get(droneId);
    }
    
    /**
     * Gets all drones using a specific script.
     */
    public List<UUID> getDronesWithScript(String scriptName) {
        return getDronesWithScript(clientScripts, scriptName);
    }
    
    /**
     * Gets all drones using a specific script of an owner.
     */
    public List<UUID> getDronesWithScript(UUID ownerId, String scriptName) {
        return getDronesWithScript(getPlayerScripts(ownerId), scriptName);
    }
    
    /**
     * Creates an executable script from stored source code.
     */
    public DroneScript createExecutableScript(String name) {
        return createExecutableScript(clientScripts, name);
    }
    
    /**
     * Creates an executable script from an owner's stored source code.
     */
    public DroneScript createExecutableScript(UUID ownerId, String name) {
        return createExecutableScript(getPlayerScripts(ownerId), name);
    }
    
    /**
     * Saves all scripts to NBT.
     */
    public void save(CompoundTag output) {
        save(output, clientScripts);
    }
    
    /**
     * Saves all scripts of an owner to NBT.
     */
    public void savePlayer(UUID ownerId, CompoundTag output) {
        save(output, getPlayerScripts(ownerId));
    }
    
    /**
     * Loads all scripts from NBT.
     */
    public void load(CompoundTag input) {
        load(input, clientScripts);
    }
    
    /**
     * Loads all scripts of an owner from NBT.
     */
    public void loadPlayer(UUID ownerId, CompoundTag input) {
        load(input, getPlayerScripts(ownerId));
    }
    
    /**
     * Replaces the client's scripts and drone assignments.
     */
    public void replaceClientScripts(Collection<StoredScript> scripts, Map<UUID, String> assignments) {
        replaceScripts(clientScripts, scripts, assignments);
    }
    
    /**
     * Replaces an owner's scripts and drone assignments.
     */
    public void replacePlayerScripts(UUID ownerId, Collection<StoredScript> scripts, Map<UUID, String> assignments) {
        replaceScripts(getPlayerScripts(ownerId), scripts, assignments);
    }
    
    /**
     * Gets a copy of an owner's scripts.
     */
    public Collection<StoredScript> getScriptsForPlayer(UUID ownerId) {
        return new ArrayList<>(getPlayerScripts(ownerId).scripts.values());
    }
    
    /**
     * Gets a copy of an owner's drone assignments.
     */
    public Map<UUID, String> getAssignmentsForPlayer(UUID ownerId) {
        return new HashMap<>(getPlayerScripts(ownerId).droneScriptAssignments);
    }
    
    private void replaceScripts(PlayerScripts target, Collection<StoredScript> scripts, Map<UUID, String> assignments) {
        target.scripts.clear();
        for (StoredScript script : scripts) {
            // The map key is the lower-cased name, while the record keeps the original spelling
            // for display and saving. Two scripts whose names differ only in case collapse to the
            // last one.
            target.scripts.put(script.name().toLowerCase(), script);
        }
        target.droneScriptAssignments.clear();
        // A null assignments map leaves the owner with no assignments rather than keeping the old
        // ones.
        if (assignments != null) {
            target.droneScriptAssignments.putAll(assignments);
        }
    }
    
    private void saveScript(PlayerScripts target, String name, String sourceCode, boolean repeating) {
        // Saving under an existing name, in any case, overwrites it and resets lastModified to
        // now. The new spelling replaces the old.
        StoredScript script = new StoredScript(name, sourceCode, repeating, System.currentTimeMillis());
        target.scripts.put(name.toLowerCase(), script);
    }
    
    private StoredScript getScript(PlayerScripts target, String name) {
        return target.scripts.get(name.toLowerCase());
    }
    
    private boolean deleteScript(PlayerScripts target, String name) {
        StoredScript removed = target.scripts.remove(name.toLowerCase());
        if (removed != null) {
            // Remove any drone assignments using this script
            target.droneScriptAssignments.values().removeIf(s -> s.equalsIgnoreCase(name));
            return true;
        }
        return false;
    }
    
    private void assignScriptToDrone(PlayerScripts target, UUID droneId, String scriptName) {
        // Assignment is silently ignored when the owner has no script of that name. Callers get no
        // signal that nothing changed.
        if (target.scripts.containsKey(scriptName.toLowerCase())) {
            // Stored lower-cased so that getDronesWithScript, which compares with equals, finds
            // it.
            target.droneScriptAssignments.put(droneId, scriptName.toLowerCase());
        }
    }
    
    private List<UUID> getDronesWithScript(PlayerScripts target, String scriptName) {
        List<UUID> result = new ArrayList<>();
        String normalizedName = scriptName.toLowerCase();
        for (Map.Entry<UUID, String> entry : target.droneScriptAssignments.entrySet()) {
            // Exact equals is used, so a match relies on assignments holding lower-cased names.
            if (entry.getValue().equals(normalizedName)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
    
    private DroneScript createExecutableScript(PlayerScripts target, String name) {
        StoredScript stored = target.scripts.get(name.toLowerCase());
        if (stored == null) {
            return null;
        }
        
        try {
            // A script whose source does not parse is reported to stderr and yields null, the same
            // result as an unknown name.
            return new DroneScript(stored.name(), stored.sourceCode())
                .setRepeating(stored.repeating());
        } catch (DroneScriptParser.ScriptParseException e) {
            System.err.println("[DroneScriptStorage] Failed to parse script '" + name + "': " + e.getMessage());
            return null;
        }
    }
    
    private void save(CompoundTag output, PlayerScripts target) {
        output.putInt("ScriptCount", target.scripts.size());
        // Indices follow the HashMap's iteration order, so slot numbers can differ between saves.
        // Only the count and the per-index key names must agree with load.
        int idx = 0;
        for (StoredScript script : target.scripts.values()) {
            output.putString("Script_" + idx + "_Name", script.name());
            output.putString("Script_" + idx + "_Code", script.sourceCode());
            output.putBoolean("Script_" + idx + "_Repeating", script.repeating());
            output.putLong("Script_" + idx + "_Modified", script.lastModified());
            idx++;
        }
        
        output.putInt("AssignmentCount", target.droneScriptAssignments.size());
        idx = 0;
        for (Map.Entry<UUID, String> entry : target.droneScriptAssignments.entrySet()) {
            output.putString("Assign_" + idx + "_Drone", entry.getKey().toString());
            output.putString("Assign_" + idx + "_Script", entry.getValue());
            idx++;
        }
    }
    
    private void load(CompoundTag input, PlayerScripts target) {
        // Loading replaces the whole set: anything in memory but not in the tag is lost, even if
        // the tag has no counts at all.
        target.scripts.clear();
        target.droneScriptAssignments.clear();
        
        int scriptCount = input.getInt("ScriptCount");
        // Keys are read by index 0..ScriptCount-1, matching the numbering written by save. If a
        // tag has no ScriptCount, getInt returns 0 and nothing is read.
        for (int i = 0; i < scriptCount; i++) {
            String name = input.getString("Script_" + i + "_Name");
            // An empty name means the indexed entry is missing or blank, so the slot is skipped
            // rather than stored under an empty key.
            if (!name.isEmpty()) {
                String code = input.getString("Script_" + i + "_Code");
                boolean repeating = input.getBoolean("Script_" + i + "_Repeating");
                long modified = input.getLong("Script_" + i + "_Modified");
                target.scripts.put(name.toLowerCase(), new StoredScript(name, code, repeating, modified));
            }
        }
        
        int assignCount = input.getInt("AssignmentCount");
        for (int i = 0; i < assignCount; i++) {
            String droneStr = input.getString("Assign_" + i + "_Drone");
            String script = input.getString("Assign_" + i + "_Script");
            // Both strings must be present. getString yields an empty string for a missing key,
            // which marks an absent entry.
            if (!droneStr.isEmpty() && !script.isEmpty()) {
                try {
                    // A malformed drone UUID throws IllegalArgumentException and only that
                    // assignment is skipped, so one bad entry does not abort the load.
                    UUID droneId = UUID.fromString(droneStr);
                    // The script name is stored as read, without lower-casing, unlike
                    // assignScriptToDrone. getDronesWithScript compares with equals against a
                    // lower-cased name, so a mixed-case name here would not match it.
                    target.droneScriptAssignments.put(droneId, script);
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }
    
    /**
     * Represents a stored script.
     */
    public record StoredScript(
        String name,
        String sourceCode,
        boolean repeating,
        long lastModified
    ) {
        /**
         * Gets the number of lines in the source code.
         */
        public int getLineCount() {
            return (int) sourceCode.lines().count();
        }
        
        /**
         * Gets a preview of the first line.
         */
        public String getPreview(int maxLength) {
            String firstLine = sourceCode.lines()
                .findFirst()
                .orElse("");
            if (firstLine.length() > maxLength) {
                // A preview shorter than the line keeps maxLength - 3 characters plus "...", so
                // maxLength 10 on "move forward 5" gives "move fo...". A maxLength below 3 gives a
                // negative end index and substring throws.
                return firstLine.substring(0, maxLength - 3) + "...";
            }
            return firstLine;
        }
    }
}
