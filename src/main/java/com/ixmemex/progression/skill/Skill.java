/*
 * Describes one skill-tree node through chained setters. builder(id) creates the object, each
 * setter stores a value and returns the same object, and build() returns it unchanged, so a Skill
 * can still be changed after build. The id is fixed at creation and is the key SkillTreeData
 * stores the skill under. The effects list is what SkillEffectHandler scans for SPECIAL effects.
 */
package com.ixmemex.progression.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * A node of an origin's skill tree. Built in place: {@code builder(id)} starts it and
 * {@code build()} ends it.
 */
public class Skill {

    public enum SkillTier { TIER_1, TIER_2, TIER_3, TIER_4, TIER_5 }

    public enum SkillBranch {
        CORE, OFFENSE, DEFENSE, UTILITY, ELEMENTAL_A, ELEMENTAL_B, HYBRID, SPECIALIST,
        SYNERGY_AU, SYNERGY_DU, FORBIDDEN, ASCENDED
    }

    private final String id;
    private String name;
    private String description;
    private String icon;
    private SkillTier tier;
    private SkillBranch branch;
    private int x;
    private int y;
    private int cost;
    private final List<String> requires = new ArrayList<>();
    private final List<String> requiresAny = new ArrayList<>();
    private final List<String> excludes = new ArrayList<>();
    private final List<SkillEffect> effects = new ArrayList<>();

    private Skill(String id) {
        this.id = id;
    }

    public static Skill builder(String id) { return new Skill(id); }

    /**
     * Stores a translation key, which getTranslatedName turns into a translatable component.
     */
    public Skill name(String key) { name = key; return this; }

    public Skill description(String key) { description = key; return this; }

    public Skill icon(String icon) { this.icon = icon; return this; }

    public Skill tier(SkillTier tier) { this.tier = tier; return this; }

    public Skill branch(SkillBranch branch) { this.branch = branch; return this; }

    /**
     * Both coordinates stay 0 when position is never called.
     */
    public Skill position(int x, int y) { this.x = x; this.y = y; return this; }

    public Skill cost(int cost) { this.cost = cost; return this; }

    /** Every one of these must be unlocked first. */
    public Skill requires(String... ids) { requires.addAll(List.of(ids)); return this; }

    /** One of these must be unlocked first. */
    public Skill requiresAny(String... ids) { requiresAny.addAll(List.of(ids)); return this; }

    /** Skills that cannot be held together with this one. */
    public Skill excludes(String... ids) { excludes.addAll(List.of(ids)); return this; }

    /**
     * Appends, so repeated calls collect effects in call order. getEffects returns this same list,
     * not a copy.
     */
    public Skill effect(SkillEffect effect) { effects.add(effect); return this; }

    public Skill build() { return this; }

    public String getId() { return id; }

    public List<SkillEffect> getEffects() { return effects; }

    public Component getTranslatedName() { return Component.translatable(name); }
}
