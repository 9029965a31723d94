/*
 * Builds the Sandstalker skill tree: create() makes a new SkillTreeData with id "sandstalker" and
 * adds thirteen skills through Skill.builder chains. Each chain names its prerequisites and
 * exclusions by string id. Each of the three tier 1 roots leads to exactly one tier 2 skill. The
 * offense line splits at tier 3 into two options that exclude each other, while the defence and
 * utility lines merge into sand_titan. The single tier 5 skill requires both sand_storm and
 * sand_titan.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Holds no fields; the static create() is its only member.
 */
public class SandstalkerSkillTree {

    /**
     * Returns a fresh tree per call. Cost equals tier in every entry, giving 3 + 6 + 12 + 8 + 5 =
     * 34 points for the whole tree.
     */
    public static SkillTreeData create() {
        // Tree id and display name are separate arguments. Skill keys use
        // "skill.veil_origins.<skill id>", not this id.
        SkillTreeData tree = new SkillTreeData(
                "sandstalker",
                "Sandstalker"
        );

        // Tier 1 - Core
        tree.addSkill(Skill.builder("sand_step")
                .name("skill.veil_origins.sand_step.name")
                .description("skill.veil_origins.sand_step.description")
                .icon("👣")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.speedBoost(5.0))
                .effect(SkillEffect.resourceRegen(10.0))
                .build());

        // sand_hide carries only a special effect, whose id matches the skill id. sand_armor is
        // its only dependent.
        tree.addSkill(Skill.builder("sand_hide")
                .name("skill.veil_origins.sand_hide.name")
                .description("skill.veil_origins.sand_hide.description")
                .icon("🥷")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                .effect(SkillEffect.special("sand_hide", "effect.veil_origins.sand_hide"))
                .build());

        // The only skill here with fireResistance. It leads to sand_sense and then sand_burrow.
        tree.addSkill(Skill.builder("sand_endure")
                .name("skill.veil_origins.sand_endure.name")
                .description("skill.veil_origins.sand_endure.description")
                .icon("🏜️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                .effect(SkillEffect.healthBoost(1.0))
                .effect(SkillEffect.fireResistance(10.0))
                .build());

        // Tier 2
        tree.addSkill(Skill.builder("sand_blade")
                .name("skill.veil_origins.sand_blade.name")
                .description("skill.veil_origins.sand_blade.description")
                .icon("🗡️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("sand_step")
                .effect(SkillEffect.damageBoost(8.0))
                .build());

        // Unlike sand_blade, which is offset to x = -1, sand_armor sits at x = 2 directly below
        // sand_hide. sand_dune at (2, 2) continues the same column.
        tree.addSkill(Skill.builder("sand_armor")
                .name("skill.veil_origins.sand_armor.name")
                .description("skill.veil_origins.sand_armor.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 1)
                .cost(2)
                .requires("sand_hide")
                .effect(SkillEffect.armorBoost(2.0))
                .build());

        // sand_sense adds only a special effect. It is the single prerequisite of sand_burrow.
        tree.addSkill(Skill.builder("sand_sense")
                .name("skill.veil_origins.sand_sense.name")
                .description("skill.veil_origins.sand_sense.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 1)
                .cost(2)
                .requires("sand_endure")
                .effect(SkillEffect.special("vibration_sense", "effect.veil_origins.vibration_sense"))
                .build());

        // Tier 3
        tree.addSkill(Skill.builder("sand_burst")
                .name("skill.veil_origins.sand_burst.name")
                .description("skill.veil_origins.sand_burst.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("sand_blade")
                .excludes("sand_mirage")
                .effect(SkillEffect.special("sand_burst", "effect.veil_origins.sand_burst"))
                .effect(SkillEffect.damageBoost(8.0))
                .build());

        // sand_burst and sand_mirage both require sand_blade and list each other in excludes.
        // sand_burst's list names sand_mirage before sand_mirage has been added.
        tree.addSkill(Skill.builder("sand_mirage")
                .name("skill.veil_origins.sand_mirage.name")
                .description("skill.veil_origins.sand_mirage.description")
                .icon("🌫️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("sand_blade")
                .excludes("sand_burst")
                .effect(SkillEffect.special("sand_mirage", "effect.veil_origins.sand_mirage"))
                .build());

        // Extends the defence column and is one of sand_titan's two prerequisites.
        tree.addSkill(Skill.builder("sand_dune")
                .name("skill.veil_origins.sand_dune.name")
                .description("skill.veil_origins.sand_dune.description")
                .icon("🪨")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 2)
                .cost(3)
                .requires("sand_armor")
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.healthBoost(1.0))
                .build());

        // With sand_dune, sand_burrow is the second prerequisite of sand_titan.
        tree.addSkill(Skill.builder("sand_burrow")
                .name("skill.veil_origins.sand_burrow.name")
                .description("skill.veil_origins.sand_burrow.description")
                .icon("⛏️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("sand_sense")
                .effect(SkillEffect.speedBoost(8.0))
                .effect(SkillEffect.special("burrow", "effect.veil_origins.burrow"))
                .build());

        // Tier 4
        tree.addSkill(Skill.builder("sand_storm")
                .name("skill.veil_origins.sand_storm.name")
                .description("skill.veil_origins.sand_storm.description")
                .icon("🌪️")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 3)
                .cost(4)
                .requires("sand_blade")
                .effect(SkillEffect.special("sand_storm", "effect.veil_origins.sand_storm"))
                .effect(SkillEffect.damageBoost(10.0))
                .build());

        // Requires both sand_dune and sand_burrow, joining the defence and utility lines. It is
        // placed at x = 3, between their columns 2 and 4.
        tree.addSkill(Skill.builder("sand_titan")
                .name("skill.veil_origins.sand_titan.name")
                .description("skill.veil_origins.sand_titan.description")
                .icon("🏛️")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(3, 3)
                .cost(4)
                .requires("sand_dune", "sand_burrow")
                .effect(SkillEffect.healthBoost(3.0))
                .effect(SkillEffect.armorBoost(2.0))
                .build());

        // Tier 5
        tree.addSkill(Skill.builder("sand_pharaoh")
                .name("skill.veil_origins.sand_pharaoh.name")
                .description("skill.veil_origins.sand_pharaoh.description")
                .icon("👑")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.ASCENDED)
                .position(1, 4)
                .cost(5)
                .requires("sand_storm", "sand_titan")
                .effect(SkillEffect.damageBoost(18.0))
                .effect(SkillEffect.healthBoost(3.0))
                .effect(SkillEffect.special("pharaoh", "effect.veil_origins.pharaoh"))
                .build());

        // sand_storm requires sand_blade directly, so sand_pharaoh's offense chain runs sand_step
        // → sand_blade → sand_storm. That chain passes through neither sand_burst nor sand_mirage.
        return tree;
    }
}
