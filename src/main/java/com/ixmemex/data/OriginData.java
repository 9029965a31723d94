package com.ixmemex.data;

import com.ixmemex.api.Origin;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * A player's origin data, kept in the player's persistent data so it is saved with the player.
 */
public class OriginData {

    private static final String KEY = "veil_origins";
    private static final float MAX_RESOURCE = 100f;

    /** The player's data, or null while the player has no origin. */
    public static PlayerOriginData get(Player player) {
        // getCompound gives an empty tag when the key is missing, so the check below returns null.
        CompoundTag tag = player.getPersistentData().getCompound(KEY);
        return tag.contains("origin") ? new PlayerOriginData(tag) : null;
    }

    /** Gives the player the origin with fresh data and a full resource bar. */
    public static PlayerOriginData set(Player player, Origin origin) {
        // A new tag replaces the old one, so level, XP, skills, points and prestige all start from
        // 0 or empty.
        CompoundTag tag = new CompoundTag();
        tag.putString("origin", origin.getId().toString());
        tag.putFloat("resource", MAX_RESOURCE);
        player.getPersistentData().put(KEY, tag);
        // The view shares the stored tag, so its writes are saved with the player.
        return new PlayerOriginData(tag);
    }

    /** A view of the saved tag: reads and writes go straight to it. */
    public static class PlayerOriginData {

        private final CompoundTag tag;

        /**
         * Views come only from get and set.
         */
        PlayerOriginData(CompoundTag tag) {
            this.tag = tag;
        }

        public ResourceLocation getOriginId() { return ResourceLocation.parse(tag.getString("origin")); }

        /**
         * Missing keys read as 0, as do the other int getters.
         */
        public int getOriginLevel() { return tag.getInt("level"); }

        public int getOriginXP() { return tag.getInt("xp"); }

        public float getResourceBar() { return tag.getFloat("resource"); }

        public void consumeResource(float amount) {
            // Clamped at 0. For example, 10 minus 15 leaves 0.
            tag.putFloat("resource", Math.max(0f, getResourceBar() - amount));
        }

        public void restoreResource(float amount) {
            // Clamped at MAX_RESOURCE. For example, 99.5 plus 1 leaves 100.
            tag.putFloat("resource", Math.min(MAX_RESOURCE, getResourceBar() + amount));
        }

        public int getSkillPoints() { return tag.getInt("skill_points"); }

        /** Ids of the unlocked skills, saved as one comma-separated string. */
        public Set<String> getUnlockedSkills() {
            String csv = tag.getString("skills");
            // Returns a new mutable set in saved order. Changing it does not touch the tag.
            return csv.isEmpty() ? new LinkedHashSet<>() : new LinkedHashSet<>(List.of(csv.split(",")));
        }

        public int getPrestigeLevel() { return tag.getInt("prestige"); }
    }
}
