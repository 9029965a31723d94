/*
 * Keeps origin toggles and selection settings in static fields that reload rebuilds from a plain
 * text file; until reload runs, the getters return the initial values. When the file is missing,
 * reload first writes one that lists every origin from Origins.all() as enabled, then parses it
 * like any other file. A key that is not one of the four settings is stored as an origin toggle.
 */
package com.ixmemex.config;

import com.ixmemex.IxmeMex;
import com.ixmemex.api.Origin;
import com.ixmemex.origins.Origins;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which origins are enabled, and the server's origin selection settings, read from
 * veil-origins-config.txt in the working directory (written with every origin enabled when
 * missing). Lines are {@code key=value}; {@code #} starts a comment.
 */
public class OriginConfig {

    private static final String CONFIG_FILENAME = "veil-origins-config.txt";
    private static final Map<String, Boolean> originToggles = new LinkedHashMap<>();
    private static boolean disableShuffle;
    private static boolean autoAssignRandom;
    private static boolean skillTreeEnableExclusions = true;
    private static String staticOrigins = "";

    /** Origin name to enabled, in file order. */
    public static Map<String, Boolean> getAllOriginToggles() {
        // Returns the live map; reload clears and refills it in place, so a caller holding it sees
        // the new contents.
        return originToggles;
    }

    public static boolean isDisableShuffle() { return disableShuffle; }

    public static boolean isAutoAssignRandom() { return autoAssignRandom; }

    public static boolean isSkillTreeEnableExclusions() { return skillTreeEnableExclusions; }

    /** Comma-separated origin names. */
    public static String getStaticOrigins() { return staticOrigins; }

    /** Reads the file again, writing the default one first when it is missing. */
    public static void reload() {
        // A relative path, resolved against the process's working directory.
        Path path = Paths.get(CONFIG_FILENAME);
        try {
            if (!Files.exists(path)) {
                List<String> defaults = new ArrayList<>(List.of(
                        "# Veil Origins - origin configuration",
                        "# An origin is enabled when set to true.",
                        "disable_shuffle=false",
                        "auto_assign_random=false",
                        "skill_tree_enable_exclusions=true",
                        "# Comma-separated origins",
                        "static_origins="));
                // Keys are the id path alone, the same key OriginEvents uses to look up toggles.
                for (Origin origin : Origins.all()) defaults.add(origin.getId().getPath() + "=true");
                Files.write(path, defaults);
            }
            List<String> lines = Files.readAllLines(path);
            // Resetting only after the whole file is read means a failed read leaves the old
            // values, and a setting absent from the file falls back to its default instead of
            // keeping the last value.
            originToggles.clear();
            disableShuffle = false;
            autoAssignRandom = false;
            skillTreeEnableExclusions = true;
            staticOrigins = "";
            for (String line : lines) {
                line = line.trim();
                // Blank lines, comment lines and lines without '=' are skipped.
                if (line.isEmpty() || line.startsWith("#") || !line.contains("=")) continue;
                // Splitting with a limit of 2 keeps later '=' in the value, so
                // "static_origins=a=b" yields "a=b".
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                switch (key) {
                    // parseBoolean gives true only for "true" in any letter case; "yes" or a typo
                    // reads as false.
                    case "disable_shuffle" -> disableShuffle = Boolean.parseBoolean(value);
                    case "auto_assign_random" -> autoAssignRandom = Boolean.parseBoolean(value);
                    case "skill_tree_enable_exclusions" -> skillTreeEnableExclusions = Boolean.parseBoolean(value);
                    case "static_origins" -> staticOrigins = value;
                    // A repeated origin key overwrites its earlier value but keeps the position of
                    // its first appearance in the LinkedHashMap.
                    default -> originToggles.put(key, Boolean.parseBoolean(value));
                }
            }
            IxmeMex.LOGGER.info("Loaded origin configuration from {}", CONFIG_FILENAME);
        } catch (IOException e) {
            // I/O errors reach the caller unchecked, here the server-start handler.
            throw new UncheckedIOException("Could not read " + CONFIG_FILENAME, e);
        }
    }
}
