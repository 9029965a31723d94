/*
 * Holds, in static fields, the last origin-selection settings pushed by the server, and client
 * code reads them through the getters. updateFromSync overwrites every value at once, clear
 * restores the defaults, and nothing else changes them.
 */
package com.ixmemex.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Client-side cache of the server's origin-selection / shuffling config, updated from a sync.
 */
public class ClientOriginSelectionConfig {

    private static boolean disableShuffle = false;
    private static boolean autoAssignRandom = false;
    private static boolean skillTreeEnableExclusions = true;
    private static final Set<String> staticOrigins = new HashSet<>();

    /**
     * Parses the static origins as comma-separated ids, trimming each and dropping blanks; for
     * example, " a, ,b " yields {a, b}, and duplicates collapse in the set. A null or blank string
     * leaves the set empty.
     */
    public static void updateFromSync(boolean newDisableShuffle, boolean newAutoAssignRandom,
                                       boolean newSkillTreeEnableExclusions, String staticOriginsCsv) {
        disableShuffle = newDisableShuffle;
        autoAssignRandom = newAutoAssignRandom;
        skillTreeEnableExclusions = newSkillTreeEnableExclusions;
        // The set is cleared before parsing so ids from an earlier sync never linger.
        staticOrigins.clear();
        if (staticOriginsCsv != null && !staticOriginsCsv.isBlank()) {
            for (String part : staticOriginsCsv.split(",")) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) staticOrigins.add(trimmed);
            }
        }
    }

    /** Resets to defaults. */
    public static void clear() {
        disableShuffle = false;
        autoAssignRandom = false;
        // Exclusions default to on, unlike the other two flags, which matches the field
        // initializers.
        skillTreeEnableExclusions = true;
        staticOrigins.clear();
    }

    public static boolean isDisableShuffle() { return disableShuffle; }
    public static boolean isAutoAssignRandom() { return autoAssignRandom; }
    /** The server's skill-tree exclusions toggle. */
    public static boolean isSkillTreeEnableExclusions() { return skillTreeEnableExclusions; }
    /**
     * Returns a read-only view rather than a copy, so callers see later syncs but cannot modify
     * the set.
     */
    public static Set<String> getStaticOrigins() { return Collections.unmodifiableSet(staticOrigins); }
}
