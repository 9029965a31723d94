/*
 * Builds the Riftwalker skill tree: create() makes a new SkillTreeData under the id "riftwalker"
 * and adds twenty-three skills, one addSkill call per Skill.builder chain. Each chain sets
 * localisation keys, an icon, a tier, a branch, a grid position, a cost and one or more
 * SkillEffect values. Skills link to each other only through the string ids passed to requires,
 * requiresAny or excludes, so renaming an id means updating every list that names it. Cost equals
 * the tier number in every entry, and the finished tree is returned without being kept here.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Holds no fields; the static create() is its only member.
 */
public class RiftwalkerSkillTree {

    /**
     * Returns a new tree on each call. Every id passed to requires or requiresAny is added by an
     * earlier addSkill call. Some excludes lists name skills added further down, such as
     * rift_space excluding rift_time and rift_slow. Reordering these calls therefore changes which
     * referenced ids already exist when each skill is added.
     */
    public static SkillTreeData create() {
        // The tree id and display name are passed separately. The skills' name and description
        // keys use "skill.veil_origins.<skill id>", not this tree id.
        SkillTreeData tree = new SkillTreeData(
                "riftwalker",
                "Riftwalker"
        );

        // Tier 1 - Core
        tree.addSkill(Skill.builder("rift_sense")
                .name("skill.veil_origins.rift_sense.name")
                .description("skill.veil_origins.rift_sense.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.special("rift_detect", "effect.veil_origins.rift_detect"))
                .effect(SkillEffect.resourceRegen(10.0))
                .build());

        // The three tier 1 skills have no requires, so they are the roots of the tree. They sit at
        // x = 0, 2 and 4 on row 0, and each tier 2 skill requires exactly one of them.
        tree.addSkill(Skill.builder("rift_body")
                .name("skill.veil_origins.rift_body.name")
                .description("skill.veil_origins.rift_body.description")
                .icon("❤️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                .effect(SkillEffect.healthBoost(1.0))
                .effect(SkillEffect.special("rift_resist", "effect.veil_origins.rift_resist"))
                .build());

        // rift_step is the single prerequisite of two tier 2 skills, rift_blink and rift_open.
        // Those two lead on to the gate/dimension chain and to rift_pocket.
        tree.addSkill(Skill.builder("rift_step")
                .name("skill.veil_origins.rift_step.name")
                .description("skill.veil_origins.rift_step.description")
                .icon("⚡")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                .effect(SkillEffect.speedBoost(5.0))
                .effect(SkillEffect.special("micro_tp", "effect.veil_origins.micro_tp"))
                .build());

        // Tier 2
        tree.addSkill(Skill.builder("rift_cut")
                .name("skill.veil_origins.rift_cut.name")
                .description("skill.veil_origins.rift_cut.description")
                .icon("🔪")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("rift_sense")
                .effect(SkillEffect.damageBoost(10.0))
                .effect(SkillEffect.special("rift_blade", "effect.veil_origins.rift_blade"))
                .build());

        // rift_shield feeds both rift_slow and rift_fold in tier 3. rift_fold is in turn required
        // by rift_hybrid_flux and rift_synergy_master.
        tree.addSkill(Skill.builder("rift_shield")
                .name("skill.veil_origins.rift_shield.name")
                .description("skill.veil_origins.rift_shield.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 1)
                .cost(2)
                .requires("rift_body")
                .effect(SkillEffect.armorBoost(2.0))
                .effect(SkillEffect.special("space_fold", "effect.veil_origins.space_fold"))
                .build());

        // Tier 2 positions start one column left of tier 1 and step by 2 (-1, 1, 3, 5). This
        // places each tier 2 node between tier 1 nodes on row 1.
        tree.addSkill(Skill.builder("rift_blink")
                .name("skill.veil_origins.rift_blink.name")
                .description("skill.veil_origins.rift_blink.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(3, 1)
                .cost(2)
                .requires("rift_step")
                .effect(SkillEffect.cooldownReduction(15.0))
                .effect(SkillEffect.special("blink", "effect.veil_origins.blink"))
                .build());

        // rift_open carries only a special effect with no numeric boost, and rift_pocket is its
        // only dependent.
        tree.addSkill(Skill.builder("rift_open")
                .name("skill.veil_origins.rift_open.name")
                .description("skill.veil_origins.rift_open.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 1)
                .cost(2)
                .requires("rift_step")
                .effect(SkillEffect.special("small_rift", "effect.veil_origins.small_rift"))
                .build());

        // Tier 3
        // Path A: Space
        tree.addSkill(Skill.builder("rift_space")
                .name("skill.veil_origins.rift_space.name")
                .description("skill.veil_origins.rift_space.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-2, 2)
                .cost(3)
                .requires("rift_cut")
                .excludes("rift_time", "rift_slow")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.special("space_tear", "effect.veil_origins.space_tear"))
                .build());

        // The Space/Time exclusions form three pairs, each written from both ends: rift_space with
        // rift_time, rift_space with rift_slow, and rift_warp with rift_time. Changing one side of
        // a pair means editing its partner's excludes too.
        tree.addSkill(Skill.builder("rift_warp")
                .name("skill.veil_origins.rift_warp.name")
                .description("skill.veil_origins.rift_warp.description")
                .icon("🌪️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("rift_cut")
                .excludes("rift_time")
                .effect(SkillEffect.damageBoost(18.0))
                .effect(SkillEffect.special("warp", "effect.veil_origins.warp"))
                .build());

        // Path B: Time
        tree.addSkill(Skill.builder("rift_time")
                .name("skill.veil_origins.rift_time.name")
                .description("skill.veil_origins.rift_time.description")
                .icon("👟")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("rift_cut")
                .excludes("rift_space", "rift_warp")
                .effect(SkillEffect.attackSpeed(25.0))
                .effect(SkillEffect.special("time_slow", "effect.veil_origins.time_slow"))
                .build());

        // Although it shares ELEMENTAL_B with rift_time, rift_slow requires rift_shield rather
        // than rift_cut. It is also the one prerequisite of rift_rewind.
        tree.addSkill(Skill.builder("rift_slow")
                .name("skill.veil_origins.rift_slow.name")
                .description("skill.veil_origins.rift_slow.description")
                .icon("🔮")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(1, 2)
                .cost(3)
                .requires("rift_shield")
                .excludes("rift_space")
                .effect(SkillEffect.special("dilate", "effect.veil_origins.dilate"))
                .effect(SkillEffect.cooldownReduction(20.0))
                .build());

        // rift_fold has no excludes. It is the shared prerequisite of the HYBRID and SYNERGY_AU
        // tier 4 skills.
        tree.addSkill(Skill.builder("rift_fold")
                .name("skill.veil_origins.rift_fold.name")
                .description("skill.veil_origins.rift_fold.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 2)
                .cost(3)
                .requires("rift_shield")
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.special("fold", "effect.veil_origins.fold"))
                .build());

        // Along the utility chain the speedBoost values rise from 5.0 at rift_step to 10.0 here
        // and 20.0 at rift_dimension.
        tree.addSkill(Skill.builder("rift_gate")
                .name("skill.veil_origins.rift_gate.name")
                .description("skill.veil_origins.rift_gate.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("rift_blink")
                .effect(SkillEffect.special("gate", "effect.veil_origins.gate"))
                .effect(SkillEffect.speedBoost(10.0))
                .build());

        // rift_pocket ends the rift_step → rift_open line. rift_synergy_master requires it
        // alongside rift_fold.
        tree.addSkill(Skill.builder("rift_pocket")
                .name("skill.veil_origins.rift_pocket.name")
                .description("skill.veil_origins.rift_pocket.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 2)
                .cost(3)
                .requires("rift_open")
                .effect(SkillEffect.special("pocket", "effect.veil_origins.pocket"))
                .build());

        // Tier 4
        tree.addSkill(Skill.builder("rift_shatter")
                .name("skill.veil_origins.rift_shatter.name")
                .description("skill.veil_origins.rift_shatter.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-2, 3)
                .cost(4)
                .requires("rift_space")
                .effect(SkillEffect.damageBoost(35.0))
                .effect(SkillEffect.special("shatter", "effect.veil_origins.shatter_2"))
                .build());

        // rift_rewind is one of the two ids in rift_lord's requiresAny list, and
        // rift_specialist_tear names it in excludes.
        tree.addSkill(Skill.builder("rift_rewind")
                .name("skill.veil_origins.rift_rewind.name")
                .description("skill.veil_origins.rift_rewind.description")
                .icon("👟")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 3)
                .cost(4)
                .requires("rift_slow")
                .effect(SkillEffect.special("rewind", "effect.veil_origins.rewind"))
                .effect(SkillEffect.healthBoost(2.0))
                .build());

        // rift_dimension is required, together with rift_lord, by rift_ascended_dimension.
        tree.addSkill(Skill.builder("rift_dimension")
                .name("skill.veil_origins.rift_dimension.name")
                .description("skill.veil_origins.rift_dimension.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 3)
                .cost(4)
                .requires("rift_gate")
                .effect(SkillEffect.special("dimension", "effect.veil_origins.dimension"))
                .effect(SkillEffect.speedBoost(20.0))
                .build());

        // Combines the Time path (rift_time) with the defence line (rift_fold). It is the only
        // skill in this tree with three numeric effects and no special effect.
        tree.addSkill(Skill.builder("rift_hybrid_flux")
                .name("skill.veil_origins.rift_hybrid_flux.name")
                .description("skill.veil_origins.rift_hybrid_flux.description")
                .icon("🌟")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.HYBRID)
                .position(0, 3)
                .cost(4)
                .requires("rift_time", "rift_fold")
                .effect(SkillEffect.damageBoost(15.0))
                .effect(SkillEffect.cooldownReduction(15.0))
                .effect(SkillEffect.armorBoost(2.0))
                .build());

        // Requires both Space-path skills, rift_space and rift_warp. Its special effect id
        // "unstable" is also used by rift_forbidden_paradox, paired there with the different key
        // effect.veil_origins.unstable_2.
        tree.addSkill(Skill.builder("rift_specialist_tear")
                .name("skill.veil_origins.rift_specialist_tear.name")
                .description("skill.veil_origins.rift_specialist_tear.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SPECIALIST)
                .position(3, 3)
                .cost(4)
                .requires("rift_space", "rift_warp")
                .excludes("rift_rewind")
                .effect(SkillEffect.damageBoost(45.0))
                .effect(SkillEffect.special("tear", "effect.veil_origins.tear"))
                .effect(SkillEffect.special("unstable", "effect.veil_origins.unstable"))
                .build());

        // Joins the defence line (rift_fold) and the rift_open → rift_pocket line. Its row 4 lies
        // between the other tier 4 skills on row 3 and the tier 5 skills on row 5.
        tree.addSkill(Skill.builder("rift_synergy_master")
                .name("skill.veil_origins.rift_synergy_master.name")
                .description("skill.veil_origins.rift_synergy_master.description")
                .icon("🌋")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SYNERGY_AU)
                .position(2, 4)
                .cost(4)
                .requires("rift_fold", "rift_pocket")
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.special("rift_control", "effect.veil_origins.rift_control"))
                .build());

        // Tier 5
        tree.addSkill(Skill.builder("rift_lord")
                .name("skill.veil_origins.rift_lord.name")
                .description("skill.veil_origins.rift_lord.description")
                .icon("💣")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.CORE)
                .position(1, 5)
                .cost(5)
                .requiresAny("rift_rewind", "rift_shatter")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.healthBoost(3.0))
                .effect(SkillEffect.special("rift_lord", "effect.veil_origins.rift_lord"))
                .build());

        // rift_forbidden_paradox and rift_ascended_dimension exclude each other from both sides.
        // The paradox's requirement chain runs rift_cut → rift_space and rift_warp →
        // rift_specialist_tear, and that last skill excludes rift_rewind.
        tree.addSkill(Skill.builder("rift_forbidden_paradox")
                .name("skill.veil_origins.rift_forbidden_paradox.name")
                .description("skill.veil_origins.rift_forbidden_paradox.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.FORBIDDEN)
                .position(-1, 5)
                .cost(5)
                .requires("rift_specialist_tear")
                .excludes("rift_ascended_dimension")
                .effect(SkillEffect.damageBoost(55.0))
                .effect(SkillEffect.special("paradox", "effect.veil_origins.paradox"))
                .effect(SkillEffect.special("unstable", "effect.veil_origins.unstable_2"))
                .build());

        // Requires rift_lord and rift_dimension. rift_lord is the only skill in the tree built
        // with requiresAny instead of requires, naming rift_rewind and rift_shatter.
        tree.addSkill(Skill.builder("rift_ascended_dimension")
                .name("skill.veil_origins.rift_ascended_dimension.name")
                .description("skill.veil_origins.rift_ascended_dimension.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.ASCENDED)
                .position(3, 5)
                .cost(5)
                .requires("rift_lord", "rift_dimension")
                .excludes("rift_forbidden_paradox")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.healthBoost(4.0))
                .effect(SkillEffect.special("dimension_lord", "effect.veil_origins.dimension_lord"))
                .build());

        // Summed tier by tier, costs total 3 + 8 + 21 + 24 + 15 = 71 points across all 23 skills.
        return tree;
    }
}
