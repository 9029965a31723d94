/*
 * Keeps per-ability cooldown seconds read from a plain key=value text file resolved against the
 * working directory, and hands them to callers that supply their own fallback. init must run
 * before saveConfig or reload, since only init sets configPath. It either parses the existing file
 * or writes a fresh one from a fixed origin-grouped table plus any defaults registered earlier
 * through registerDefault. Lookups go through cooldownOverrides, which getCooldownSeconds consults
 * only after init has finished, while saveConfig rewrites the file from the in-memory values and
 * reload clears the map and parses the file again.
 */
package com.ixmemex.config;

import com.ixmemex.IxmeMex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages configurable cooldown values for all ability skills.
 * Provides a text-based configuration file that is created with default values if missing.
 * Users can edit the config file to override any cooldown value.
 */
public class CooldownConfig {
    
    private static final String CONFIG_FILENAME = "veil-origins-cooldowns.txt";
    /**
     * Maps each ability id to seconds as read from or written to the file. After a fresh file is
     * created it holds every entry written, so hasOverride is true for all of them.
     */
    private static final Map<String, Integer> cooldownOverrides = new HashMap<>();
    /**
     * Filled by registerDefault, and its insertion order sets the order of the lines appended by
     * createDefaultConfig and saveConfig.
     */
    private static final Map<String, Integer> defaultCooldowns = new LinkedHashMap<>();
    
    private static Path configPath;
    /**
     * Set only at the end of init; until then getCooldownSeconds ignores the map and returns the
     * caller's default.
     */
    private static boolean initialized = false;
    
    /**
     * Register a default cooldown for an ability.
     */
    public static void registerDefault(String abilityId, int cooldownSeconds) {
        // A repeated id replaces the earlier value. Only entries registered before init reaches
        // createDefaultConfig, or before saveConfig runs, are written to the file.
        defaultCooldowns.put(abilityId, cooldownSeconds);
    }
    
    /**
     * Initialize the cooldown configuration.
     * Loads user overrides from the config file, or creates a default file if none exists.
     */
    public static void init() {
        // A relative path, so the file lives in whatever directory the process was started from.
        configPath = Paths.get(CONFIG_FILENAME);
        
        if (Files.exists(configPath)) {
            loadConfig();
        } else {
            createDefaultConfig();
        }
        
        initialized = true;
        IxmeMex.LOGGER.info("Cooldown configuration loaded: {} overrides active", cooldownOverrides.size());
    }
    
    /**
     * Get the cooldown for an ability in seconds.
     * Returns user override if set, otherwise the provided default.
     */
    public static int getCooldownSeconds(String abilityId, int hardcodedDefault) {
        if (!initialized) {
            return hardcodedDefault;
        }
        // Example: with flame_burst=30 in the file, getCooldownSeconds("flame_burst", 15) returns
        // 30, while an id with no entry, or any call before init, returns 15.
        return cooldownOverrides.getOrDefault(abilityId, hardcodedDefault);
    }
    
    /**
     * Check if a cooldown value is set in the config file.
     */
    public static boolean hasOverride(String abilityId) {
        // Unlike getCooldownSeconds, this does not check initialized and reads the map directly.
        return cooldownOverrides.containsKey(abilityId);
    }
    
    /**
     * Load cooldown overrides from the config file.
     */
    private static void loadConfig() {
        try (BufferedReader reader = Files.newBufferedReader(configPath)) {
            String line;
            // Counts every physical line, including skipped blanks and comments, so warnings quote
            // the line number a user sees in an editor.
            int lineNumber = 0;
            
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                
                // Skip empty lines and comments
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                
                // Limit 2 splits only at the first '=', so " flame_burst = 30 " yields
                // "flame_burst" and "30" after trimming. For "a=b=c" the value is "b=c", which
                // then fails to parse and is logged, and a line with no '=' gives one part and
                // reaches the else branch.
                String[] parts = line.split("=", 2);
                if (parts.length == 2) {
                    String abilityId = parts[0].trim();
                    String value = parts[1].trim();
                    
                    try {
                        // Values beyond int range also throw NumberFormatException. Zero is
                        // accepted, and a repeated id keeps the value from its last valid line,
                        // since put overwrites.
                        int seconds = Integer.parseInt(value);
                        if (seconds < 0) {
                            IxmeMex.LOGGER.warn("Cooldown value cannot be negative on line {}: {}", lineNumber, line);
                            continue;
                        }
                        cooldownOverrides.put(abilityId, seconds);
                    } catch (NumberFormatException e) {
                        IxmeMex.LOGGER.warn("Invalid cooldown value on line {}: {} (expected integer seconds)", lineNumber, line);
                    }
                } else {
                    IxmeMex.LOGGER.warn("Invalid cooldown config line {}: {}", lineNumber, line);
                }
            }
            
            IxmeMex.LOGGER.info("Loaded cooldown configuration from {}", CONFIG_FILENAME);
        } catch (IOException e) {
            // Entries parsed before the failure stay in the map. The map is not cleared here, so a
            // caller that needs a fresh read must clear it first, as reload does.
            IxmeMex.LOGGER.error("Failed to load cooldown configuration: {}", e.getMessage());
            // The unreadable file is left as it is, so the user's values are not lost; abilities
            // without a value read keep their defaults.
        }
    }
    
    /**
     * Create the default cooldown configuration file with all abilities listed.
     */
    private static void createDefaultConfig() {
        // This truncates any existing file; it is only reached when the file is missing.
        try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
            writer.write("# ========================================\n");
            writer.write("# Veil Origins - Ability Cooldown Configuration\n");
            writer.write("# ========================================\n");
            writer.write("#\n");
            writer.write("# This file allows you to customize the cooldown time for every origin ability.\n");
            writer.write("# Values are in SECONDS. Set to 0 to disable the cooldown entirely.\n");
            writer.write("# Changes require a server restart to take effect.\n");
            writer.write("#\n");
            writer.write("# Format: ability_id=seconds\n");
            writer.write("# Example: flame_burst=30  (sets Flame Burst cooldown to 30 seconds)\n");
            writer.write("#\n");
            writer.write("# To reset an ability to its default, simply delete the line or comment it out\n");
            writer.write("# with a # at the beginning.\n");
            writer.write("#\n");
            writer.write("\n");
            
            // Group abilities by origin
            Map<String, List<String[]>> grouped = groupAbilitiesByOrigin();
            
            // Each origin becomes a capitalized heading followed by its ability lines. Every value
            // written is also stored in cooldownOverrides, so the first run uses the same numbers
            // the file shows.
            for (Map.Entry<String, List<String[]>> entry : grouped.entrySet()) {
                String origin = entry.getKey();
                List<String[]> abilities = entry.getValue();
                
                writer.write("# --- " + capitalize(origin) + " ---\n");
                for (String[] abilityData : abilities) {
                    String abilityId = abilityData[0];
                    String defaultValue = abilityData[1];
                    writer.write(abilityId + "=" + defaultValue + "\n");
                    
                    // Add to overrides map for immediate use
                    cooldownOverrides.put(abilityId, Integer.parseInt(defaultValue));
                }
                writer.write("\n");
            }
            
            // Also write any abilities registered but not in the grouped list
            for (Map.Entry<String, Integer> entry : defaultCooldowns.entrySet()) {
                // A registered default is appended, without a heading, only when the table above
                // has not already written that id, so for an id present in both, the table's value
                // wins over the registered one.
                if (!cooldownOverrides.containsKey(entry.getKey())) {
                    writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
                    cooldownOverrides.put(entry.getKey(), entry.getValue());
                }
            }
            
            IxmeMex.LOGGER.info("Created default cooldown configuration at {}", CONFIG_FILENAME);
        } catch (IOException e) {
            // Values put into cooldownOverrides before the write failed remain in use, even though
            // the file may be partial or absent.
            IxmeMex.LOGGER.error("Failed to create default cooldown configuration: {}", e.getMessage());
        }
    }
    
    /**
     * Group all ability defaults by their origin.
     * Returns a map of origin_name -> list of [ability_id, default_seconds]
     */
    private static Map<String, List<String[]>> groupAbilitiesByOrigin() {
        // Insertion order is kept, so origins appear in the file in the order listed here. Each
        // array is {ability id, seconds as text}, and createDefaultConfig parses the text with
        // Integer.parseInt.
        Map<String, List<String[]>> grouped = new LinkedHashMap<>();
        
        grouped.put("cindersoul", List.of(
            new String[]{"flame_burst", "15"},
            new String[]{"lava_walk", "60"}
        ));
        
        grouped.put("crystalline", List.of(
            new String[]{"crystal_spike", "5"},
            new String[]{"ore_resonance", "15"}
        ));
        
        grouped.put("dryad", List.of(
            new String[]{"entangling_roots", "20"},
            new String[]{"natures_blessing", "45"}
        ));
        
        grouped.put("ethereal", List.of(
            new String[]{"phase_shift", "10"},
            new String[]{"possession", "60"}
        ));
        
        grouped.put("feralkin", List.of(
            new String[]{"beast_form", "120"},
            new String[]{"primal_roar", "45"}
        ));
        
        grouped.put("frostborn", List.of(
            new String[]{"blizzard", "120"},
            new String[]{"ice_spike", "8"}
        ));
        
        grouped.put("mycomorph", List.of(
            new String[]{"fungal_network", "90"},
            new String[]{"spore_cloud", "30"}
        ));
        
        grouped.put("necromancer", List.of(
            new String[]{"life_siphon", "15"},
            new String[]{"raise_dead", "60"}
        ));
        
        grouped.put("riftwalker", List.of(
            new String[]{"dimensional_hop", "20"},
            new String[]{"pocket_dimension", "120"}
        ));
        
        grouped.put("skyborn", List.of(
            new String[]{"updraft", "45"},
            new String[]{"wind_blast", "15"}
        ));
        
        grouped.put("starborne", List.of(
            new String[]{"celestial_dash", "10"},
            new String[]{"starlight_beacon", "60"}
        ));
        
        grouped.put("stoneheart", List.of(
            new String[]{"seismic_slam", "30"},
            new String[]{"stone_skin", "90"}
        ));
        
        grouped.put("technomancer", List.of(
            new String[]{"drone", "0"},
            new String[]{"overclock", "120"},
            new String[]{"redstone_pulse", "20"}
        ));
        
        grouped.put("tidecaller", List.of(
            new String[]{"aqua_bubble", "10"},
            new String[]{"tidal_wave", "30"}
        ));
        
        grouped.put("umbrakin", List.of(
            new String[]{"darkness_bolt", "5"},
            new String[]{"shadow_meld", "20"},
            new String[]{"shadow_step", "60"}
        ));
        
        grouped.put("vampire", List.of(
            new String[]{"bat_form", "60"},
            new String[]{"blood_drain", "60"}
        ));
        
        grouped.put("vampling", Collections.singletonList(
            new String[]{"life_steal", "100"}
        ));
        
        grouped.put("veilborn", List.of(
            new String[]{"soul_harvest", "60"},
            new String[]{"veil_step", "30"}
        ));
        
        grouped.put("voidtouched", List.of(
            new String[]{"reality_shift", "30"},
            new String[]{"void_tear", "60"}
        ));
        
        grouped.put("werewolf", List.of(
            new String[]{"howl", "200"},
            new String[]{"wolf_form", "400"},
            new String[]{"wolf_pack", "300"}
        ));
        
        grouped.put("wolfling", Collections.singletonList(
            new String[]{"pack_howl", "300"}
        ));
        
        return grouped;
    }
    
    private static String capitalize(String str) {
        // Only the first character changes, for example "cindersoul" becomes "Cindersoul"; null
        // and empty input come back unchanged.
        if (str == null || str.isEmpty()) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
    
    /**
     * Save the config file, rewriting existing entries with current values,
     * keeping other lines and appending newly registered abilities.
     */
    public static void saveConfig() {
        try {
            // The whole file is read into memory first because opening the writer truncates it.
            List<String> existingLines = new ArrayList<>();
            Set<String> processedAbilities = new HashSet<>();
            
            if (Files.exists(configPath)) {
                try (BufferedReader reader = Files.newBufferedReader(configPath)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String trimmed = line.trim();
                        // Because the line is known to contain '=', the limited split always
                        // yields two parts. So every key=value line is replaced, and all other
                        // lines, including comments, blanks and lines without '=', are copied
                        // verbatim.
                        if (!trimmed.isEmpty() && !trimmed.startsWith("#") && trimmed.contains("=")) {
                            String[] parts = trimmed.split("=", 2);
                            if (parts.length == 2) {
                                String abilityId = parts[0].trim();
                                processedAbilities.add(abilityId);
                                // Write the current value, falling back to the registered default
                                int seconds = cooldownOverrides.getOrDefault(abilityId, 
                                    defaultCooldowns.getOrDefault(abilityId, 0));
                                // Example: a file line "flame_burst = 30" with flame_burst mapped
                                // to 25 in memory is written back as "flame_burst=25", and an id
                                // known to neither map is written as 0. The original spacing and
                                // anything after the first '=' on the line are lost.
                                existingLines.add(abilityId + "=" + seconds);
                                continue;
                            }
                        }
                        existingLines.add(line);
                    }
                }
            }
            
            try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
                for (String line : existingLines) {
                    // Every line is written with "\n", so any other line endings in the original
                    // file are normalized.
                    writer.write(line + "\n");
                }
                
                // Append any abilities that are not yet in the file
                boolean addedNew = false;
                // Only defaultCooldowns is scanned, so an id present only in cooldownOverrides and
                // missing from the file is not appended. The heading is written once, before the
                // first appended entry.
                for (Map.Entry<String, Integer> entry : defaultCooldowns.entrySet()) {
                    if (!processedAbilities.contains(entry.getKey())) {
                        if (!addedNew) {
                            writer.write("\n# Newly registered abilities\n");
                            addedNew = true;
                        }
                        writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
                    }
                }
            }
            
            IxmeMex.LOGGER.info("Saved cooldown configuration to {}", CONFIG_FILENAME);
        } catch (IOException e) {
            IxmeMex.LOGGER.error("Failed to save cooldown configuration: {}", e.getMessage());
        }
    }
    
    /**
     * Get all cooldown values currently loaded from the config.
     */
    public static Map<String, Integer> getAllCooldowns() {
        // A read-only view over the live map, so later reloads show through it and callers cannot
        // change it.
        return Collections.unmodifiableMap(cooldownOverrides);
    }
    
    /**
     * Reload the configuration from disk.
     */
    public static void reload() {
        // Clearing first drops ids that were removed from the file. loadConfig never creates the
        // file, so if it is missing the read fails, the map stays empty and every lookup falls
        // back to the caller's default; initialized is left as init set it.
        cooldownOverrides.clear();
        loadConfig();
        IxmeMex.LOGGER.info("Reloaded cooldown configuration");
    }
}
