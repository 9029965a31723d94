/*
 * Holds the client's origin and skills in static fields that update replaces on each sync. Readers
 * get what the last packet carried: a null origin and an empty skill set until the first one
 * arrives.
 */
package com.ixmemex.client;

import com.ixmemex.api.Origin;
import com.ixmemex.network.packet.SyncOriginDataPacket;
import com.ixmemex.origins.Origins;

import java.util.Set;

/** The client's copy of its player's origin and unlocked skills, filled by SyncOriginDataPacket. */
public class ClientOriginData {

    private static Origin origin;
    private static Set<String> unlockedSkills = Set.of();

    public static void update(SyncOriginDataPacket packet) {
        origin = Origins.get(packet.originId());
        // An empty string must map to no skills, since splitting it would give a set holding one
        // empty id; Set.of also throws if the string repeats an id.
        unlockedSkills = packet.unlockedSkillsCsv().isEmpty() ? Set.of()
                : Set.of(packet.unlockedSkillsCsv().split(","));
    }

    public static Origin getOrigin() { return origin; }

    public static Set<String> getUnlockedSkills() { return unlockedSkills; }
}
