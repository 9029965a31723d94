/*
 * Builds the Veilborn skill tree as one SkillTreeData holding 24 skills in five tiers, each made
 * with the Skill builder and added through tree.addSkill. Each skill gets localization keys, an
 * icon, a tier, a branch, a grid position, a point cost, optional prerequisite and exclusion IDs,
 * and one or more SkillEffect values. Prerequisites link skills across tiers into paths.
 * Exclusions mark choices that rule each other out, such as the tier-3 Reality and Phantom forks
 * and the two tier-5 capstones. The tree shares no state and create() can be called at any time.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Veilborn Skill Tree
 */
public class VeilbornSkillTree {

    /**
     * Builds a new SkillTreeData on every call and returns it; nothing is cached, so each caller
     * gets its own instance. Every ID passed to requires() belongs to a skill added earlier in
     * this method, while excludes() also names skills added later. Cost always equals the tier
     * number (tier 1 costs 1, tier 5 costs 5), so the whole tree costs 3×1 + 4×2 + 7×3 + 7×4 + 3×5
     * = 75 points.
     */
    public static SkillTreeData create() {
        // The tree ID is "veilborn", but every name, description and effect key below uses the
        // "veil_origins" prefix, so renaming the tree does not change those keys.
        SkillTreeData tree = new SkillTreeData("veilborn", "Veilborn");

        // === TIER 1: FOUNDATION ===
        tree.addSkill(Skill.builder("veil_touch")
                .name("skill.veil_origins.veil_touch.name")
                .description("skill.veil_origins.veil_touch.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.resourceRegen(12.0))
                .effect(SkillEffect.special("veil_sense", "effect.veil_origins.veil_sense"))
                .build());

        // The second root skill sits at x = 2 in row 0. It is the only prerequisite of
        // veil_shield, so the whole defense line (shield, anchor, fortress) starts here.
        tree.addSkill(Skill.builder("veil_body")
                .name("skill.veil_origins.veil_body.name")
                .description("skill.veil_origins.veil_body.description")
                .icon("❤️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                .effect(SkillEffect.healthBoost(1.0))
                .effect(SkillEffect.special("phase_resist", "effect.veil_origins.phase_resist"))
                .build());

        // Unlike the other two roots it carries a single special effect and no stat boost. Two
        // tier-2 skills, veil_step and veil_mirror, list it as their prerequisite, so it opens the
        // utility side of the tree.
        tree.addSkill(Skill.builder("veil_sight")
                .name("skill.veil_origins.veil_sight.name")
                .description("skill.veil_origins.veil_sight.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                .effect(SkillEffect.special("true_sight", "effect.veil_origins.true_sight_2"))
                .build());

        // === TIER 2: SPECIALIZATION ===
        tree.addSkill(Skill.builder("veil_strike")
                .name("skill.veil_origins.veil_strike.name")
                .description("skill.veil_origins.veil_strike.description")
                .icon("🔪")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("veil_touch")
                .effect(SkillEffect.damageBoost(10.0))
                .effect(SkillEffect.special("phase_hit", "effect.veil_origins.phase_hit"))
                .build());

        // Besides veil_anchor, veil_phantom also lists this skill as its prerequisite. That ties
        // the Phantom fork to the defense line rather than to veil_strike.
        tree.addSkill(Skill.builder("veil_shield")
                .name("skill.veil_origins.veil_shield.name")
                .description("skill.veil_origins.veil_shield.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 1)
                .cost(2)
                .requires("veil_body")
                .effect(SkillEffect.armorBoost(2.0))
                .effect(SkillEffect.special("phase_block", "effect.veil_origins.phase_block"))
                .build());

        // Leads on to veil_walk and then veil_gate, and veil_gate is one of the prerequisites of
        // the ascended capstone.
        tree.addSkill(Skill.builder("veil_step")
                .name("skill.veil_origins.veil_step.name")
                .description("skill.veil_origins.veil_step.description")
                .icon("⚡")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(3, 1)
                .cost(2)
                .requires("veil_sight")
                .effect(SkillEffect.speedBoost(8.0))
                .effect(SkillEffect.special("short_phase", "effect.veil_origins.short_phase"))
                .build());

        // Shares veil_sight as its prerequisite with veil_step, but sits at x = 5 and leads only
        // to veil_army, which later feeds the trickster synergy.
        tree.addSkill(Skill.builder("veil_mirror")
                .name("skill.veil_origins.veil_mirror.name")
                .description("skill.veil_origins.veil_mirror.description")
                .icon("🔮")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 1)
                .cost(2)
                .requires("veil_sight")
                .effect(SkillEffect.special("mirror", "effect.veil_origins.mirror_2"))
                .build());

        // === TIER 3: FACTION - CHOOSE ONE ELEMENTAL PATH ===

        // FORK A: Reality Path
        tree.addSkill(Skill.builder("veil_reality")
                .name("skill.veil_origins.veil_reality.name")
                .description("skill.veil_origins.veil_reality.description")
                .icon("🪨")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-2, 2)
                .cost(3)
                .requires("veil_strike")
                .excludes("veil_illusion", "veil_phantom")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.special("dispel", "effect.veil_origins.dispel"))
                .build());

        // Second Reality-fork skill. It also requires veil_strike, but its exclusion list names
        // only veil_illusion, not veil_phantom. Its 25.0 damage boost is higher than
        // veil_reality's 20.0, and it is the sole prerequisite of veil_shatter in tier 4.
        tree.addSkill(Skill.builder("veil_rend")
                .name("skill.veil_origins.veil_rend.name")
                .description("skill.veil_origins.veil_rend.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("veil_strike")
                .excludes("veil_illusion")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.special("rend", "effect.veil_origins.rend"))
                .build());

        // FORK B: Phantom Path
        tree.addSkill(Skill.builder("veil_illusion")
                .name("skill.veil_origins.veil_illusion.name")
                .description("skill.veil_origins.veil_illusion.description")
                .icon("🔮")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("veil_strike")
                .excludes("veil_reality", "veil_rend")
                .effect(SkillEffect.damageBoost(12.0))
                .effect(SkillEffect.special("illusion_master", "effect.veil_origins.illusion_master"))
                .build());

        // The only fork skill whose prerequisite is veil_shield instead of veil_strike. Its
        // exclusion list names only veil_reality, so veil_phantom and veil_rend declare no
        // conflict with each other. Phantom is listed as a prerequisite by three tier-4 skills:
        // the hybrid, the specialist and the trickster synergy.
        tree.addSkill(Skill.builder("veil_phantom")
                .name("skill.veil_origins.veil_phantom.name")
                .description("skill.veil_origins.veil_phantom.description")
                .icon("🌪️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(1, 2)
                .cost(3)
                .requires("veil_shield")
                .excludes("veil_reality")
                .effect(SkillEffect.special("phantom", "effect.veil_origins.phantom_2"))
                .effect(SkillEffect.speedBoost(10.0))
                .build());

        // Neutral options
        tree.addSkill(Skill.builder("veil_anchor")
                .name("skill.veil_origins.veil_anchor.name")
                .description("skill.veil_origins.veil_anchor.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 2)
                .cost(3)
                .requires("veil_shield")
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.knockbackResistance(40.0))
                .build());

        // Requires veil_step and carries a 20.0 cooldown reduction. It is the only prerequisite of
        // veil_gate, which repeats the cooldown reduction effect with 15.0.
        tree.addSkill(Skill.builder("veil_walk")
                .name("skill.veil_origins.veil_walk.name")
                .description("skill.veil_origins.veil_walk.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("veil_step")
                .effect(SkillEffect.cooldownReduction(20.0))
                .effect(SkillEffect.special("veil_walk", "effect.veil_origins.veil_walk"))
                .build());

        // Carries only a special effect. It matters mostly as one of the two prerequisites of
        // veil_synergy_trickster, which links this mirror line with veil_phantom.
        tree.addSkill(Skill.builder("veil_army")
                .name("skill.veil_origins.veil_army.name")
                .description("skill.veil_origins.veil_army.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 2)
                .cost(3)
                .requires("veil_mirror")
                .effect(SkillEffect.special("phantom_army", "effect.veil_origins.phantom_army"))
                .build());

        // === TIER 4: SPECIALIZATION ===

        // Reality branch continues
        tree.addSkill(Skill.builder("veil_shatter")
                .name("skill.veil_origins.veil_shatter.name")
                .description("skill.veil_origins.veil_shatter.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-2, 3)
                .cost(4)
                .requires("veil_rend")
                .effect(SkillEffect.damageBoost(35.0))
                .effect(SkillEffect.special("shatter", "effect.veil_origins.shatter_2"))
                .build());

        // Illusion branch continues
        tree.addSkill(Skill.builder("veil_nightmare")
                .name("skill.veil_origins.veil_nightmare.name")
                .description("skill.veil_origins.veil_nightmare.description")
                .icon("🔮")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 3)
                .cost(4)
                .requires("veil_illusion")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.special("nightmare", "effect.veil_origins.nightmare"))
                .build());

        // Defense branch
        tree.addSkill(Skill.builder("veil_fortress")
                .name("skill.veil_origins.veil_fortress.name")
                .description("skill.veil_origins.veil_fortress.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 3)
                .cost(4)
                .requires("veil_anchor")
                .effect(SkillEffect.armorBoost(6.0))
                .effect(SkillEffect.healthBoost(3.0))
                .build());

        // Utility branch
        tree.addSkill(Skill.builder("veil_gate")
                .name("skill.veil_origins.veil_gate.name")
                .description("skill.veil_origins.veil_gate.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 3)
                .cost(4)
                .requires("veil_walk")
                .effect(SkillEffect.special("gate", "effect.veil_origins.gate_2"))
                .effect(SkillEffect.cooldownReduction(15.0))
                .build());

        // HYBRID: Exist Between
        tree.addSkill(Skill.builder("veil_hybrid_between")
                .name("skill.veil_origins.veil_hybrid_between.name")
                .description("skill.veil_origins.veil_hybrid_between.description")
                .icon("🌟")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.HYBRID)
                .position(0, 3)
                .cost(4)
                .requires("veil_phantom", "veil_anchor")
                .effect(SkillEffect.damageBoost(15.0))
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.special("dual_exist", "effect.veil_origins.dual_exist"))
                .build());

        // SPECIALIST: Unreal
        tree.addSkill(Skill.builder("veil_specialist_unreal")
                .name("skill.veil_origins.veil_specialist_unreal.name")
                .description("skill.veil_origins.veil_specialist_unreal.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SPECIALIST)
                .position(3, 3)
                .cost(4)
                .requires("veil_illusion", "veil_phantom")
                .excludes("veil_fortress")
                .effect(SkillEffect.damageBoost(40.0))
                .effect(SkillEffect.special("unreal", "effect.veil_origins.unreal"))
                .effect(SkillEffect.healthBoost(-3.0))
                .build());

        // SYNERGY: Trickster
        tree.addSkill(Skill.builder("veil_synergy_trickster")
                .name("skill.veil_origins.veil_synergy_trickster.name")
                .description("skill.veil_origins.veil_synergy_trickster.description")
                .icon("🌋")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SYNERGY_AU)
                .position(2, 4)
                .cost(4)
                .requires("veil_phantom", "veil_army")
                .effect(SkillEffect.speedBoost(15.0))
                .effect(SkillEffect.special("trickster", "effect.veil_origins.trickster"))
                .build());

        // === TIER 5: MASTERY ===
        tree.addSkill(Skill.builder("veil_master")
                .name("skill.veil_origins.veil_master.name")
                .description("skill.veil_origins.veil_master.description")
                .icon("🌑")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.CORE)
                .position(1, 5)
                .cost(5)
                .requires("veil_shatter", "veil_fortress")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.healthBoost(3.0))
                .effect(SkillEffect.special("veil_master", "effect.veil_origins.veil_master"))
                .build());

        // Forbidden capstone at (-1, 5) in the last row. Its only prerequisite is
        // veil_specialist_unreal, which excludes veil_fortress, while veil_master lists
        // veil_fortress as a prerequisite. It excludes veil_ascended_guardian, and the guardian
        // lists this skill in its own exclusions, so the pair is declared from both sides. Its
        // 55.0 damage boost is the largest numeric value in the tree.
        tree.addSkill(Skill.builder("veil_forbidden_tear")
                .name("skill.veil_origins.veil_forbidden_tear.name")
                .description("skill.veil_origins.veil_forbidden_tear.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.FORBIDDEN)
                .position(-1, 5)
                .cost(5)
                .requires("veil_specialist_unreal")
                .excludes("veil_ascended_guardian")
                .effect(SkillEffect.damageBoost(55.0))
                .effect(SkillEffect.special("veil_tear", "effect.veil_origins.veil_tear"))
                .effect(SkillEffect.special("unstable", "effect.veil_origins.unstable_4"))
                .build());

        // Ascended capstone at (3, 5). Its prerequisites are veil_master, which itself lists
        // veil_shatter and veil_fortress, and veil_gate, so it spans the offense, defense and
        // utility lines. Its exclusion list mirrors veil_forbidden_tear's.
        tree.addSkill(Skill.builder("veil_ascended_guardian")
                .name("skill.veil_origins.veil_ascended_guardian.name")
                .description("skill.veil_origins.veil_ascended_guardian.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.ASCENDED)
                .position(3, 5)
                .cost(5)
                .requires("veil_master", "veil_gate")
                .excludes("veil_forbidden_tear")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.special("guardian", "effect.veil_origins.guardian"))
                .build());

        // Returns the tree with all skills in the order they were added above. Positions run from
        // x = -2 to x = 5, and no two skills share a coordinate. The trickster synergy at row 4 is
        // the one skill placed between the tier-4 row (3) and the tier-5 row (5).
        return tree;
    }
}
