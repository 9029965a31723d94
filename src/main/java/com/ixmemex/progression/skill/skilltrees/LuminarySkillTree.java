/*
 * Builds the Luminary skill tree as one SkillTreeData and returns it to the caller. create() makes
 * the tree and adds thirteen skills tier by tier. Each skill gets translation keys of the form
 * skill.veil_origins.<id>.name and .description, an icon, a tier, a branch, a position pair, a
 * cost and one or more SkillEffect values. Skills point at each other only by string id through
 * requires and excludes, so renaming an id means changing every string in this file that names it.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Luminary skill tree, tiers 1 to 5.
 * Light spells, warmth, solar power, true sight.
 */
public class LuminarySkillTree {

    /**
     * The class has no fields, so each call fills a new tree and keeps nothing between calls.
     * Every id passed to requires names a skill added earlier in this method. On every skill the
     * cost equals the tier number, and the second position argument is the tier minus one, running
     * from 0 at T1 to 4 at T5.
     */
    public static SkillTreeData create() {
        SkillTreeData tree = new SkillTreeData(
            "luminary", "Luminary"
        );

        // ===== T1 =====

        tree.addSkill(Skill.builder("lumi_glow")
            .name("skill.veil_origins.lumi_glow.name")
            .description("skill.veil_origins.lumi_glow.description")
            .icon("✨").tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE)
            .position(0, 0).cost(1)
            .effect(SkillEffect.resourceRegen(12.0))
            .effect(SkillEffect.special("inner_glow", "effect.veil_origins.inner_glow"))
            .build());

        // Warmth starts the defense chain: Shield requires it, Halo requires Shield, and Saint
        // requires Halo.
        tree.addSkill(Skill.builder("lumi_warmth")
            .name("skill.veil_origins.lumi_warmth.name")
            .description("skill.veil_origins.lumi_warmth.description")
            .icon("☀️").tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE)
            .position(2, 0).cost(1)
            .effect(SkillEffect.healthBoost(1.0))
            .build());

        // Ray starts the utility chain through Sight and Dash, and Dash also feeds Saint, so
        // Saint's requires reach back to both Warmth and Ray.
        tree.addSkill(Skill.builder("lumi_ray")
            .name("skill.veil_origins.lumi_ray.name")
            .description("skill.veil_origins.lumi_ray.description")
            .icon("🔦").tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE)
            .position(4, 0).cost(1)
            .effect(SkillEffect.cooldownReduction(8.0))
            .build());

        // ===== T2 =====

        tree.addSkill(Skill.builder("lumi_beam")
            .name("skill.veil_origins.lumi_beam.name")
            .description("skill.veil_origins.lumi_beam.description")
            .icon("💥").tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.OFFENSE)
            .position(-1, 1).cost(2)
            .requires("lumi_glow")
            .effect(SkillEffect.damageBoost(8.0))
            .build());

        // In special the first argument, light_ward, is the effect id and the second is its
        // translation key.
        tree.addSkill(Skill.builder("lumi_shield")
            .name("skill.veil_origins.lumi_shield.name")
            .description("skill.veil_origins.lumi_shield.description")
            .icon("🛡️").tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.DEFENSE)
            .position(2, 1).cost(2)
            .requires("lumi_warmth")
            .effect(SkillEffect.armorBoost(2.0))
            .effect(SkillEffect.special("light_ward", "effect.veil_origins.light_ward"))
            .build());

        // Sight has no numeric effect, only the true_sight special.
        tree.addSkill(Skill.builder("lumi_sight")
            .name("skill.veil_origins.lumi_sight.name")
            .description("skill.veil_origins.lumi_sight.description")
            .icon("👁️").tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.UTILITY)
            .position(4, 1).cost(2)
            .requires("lumi_ray")
            .effect(SkillEffect.special("true_sight", "effect.veil_origins.true_sight"))
            .build());

        // ===== T3: Purify and Blaze exclude each other =====

        tree.addSkill(Skill.builder("lumi_purify")
            .name("skill.veil_origins.lumi_purify.name")
            .description("skill.veil_origins.lumi_purify.description")
            .icon("🔥").tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_A)
            .position(-1, 2).cost(3)
            .requires("lumi_beam").excludes("lumi_blaze")
            .effect(SkillEffect.special("lumi_purify", "effect.veil_origins.lumi_purify"))
            .effect(SkillEffect.damageBoost(5.0))
            .build());

        // Blaze and Purify each name the other in excludes, so the pair is declared from both
        // sides, and both require only Beam. Blaze has a damageBoost argument of 10.0 where Purify
        // has 5.0. Neither is on the chain to Star, because Solar requires just Beam.
        tree.addSkill(Skill.builder("lumi_blaze")
            .name("skill.veil_origins.lumi_blaze.name")
            .description("skill.veil_origins.lumi_blaze.description")
            .icon("🌟").tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_B)
            .position(0, 2).cost(3)
            .requires("lumi_beam").excludes("lumi_purify")
            .effect(SkillEffect.special("lumi_blaze", "effect.veil_origins.lumi_blaze"))
            .effect(SkillEffect.damageBoost(10.0))
            .build());

        // Halo is one of the two ids Saint requires; the other is Dash.
        tree.addSkill(Skill.builder("lumi_halo")
            .name("skill.veil_origins.lumi_halo.name")
            .description("skill.veil_origins.lumi_halo.description")
            .icon("😇").tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.DEFENSE)
            .position(2, 2).cost(3)
            .requires("lumi_shield")
            .effect(SkillEffect.armorBoost(3.0))
            .effect(SkillEffect.healthBoost(2.0))
            .build());

        // Dash holds the only speedBoost in this tree.
        tree.addSkill(Skill.builder("lumi_dash")
            .name("skill.veil_origins.lumi_dash.name")
            .description("skill.veil_origins.lumi_dash.description")
            .icon("💨").tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.UTILITY)
            .position(4, 2).cost(3)
            .requires("lumi_sight")
            .effect(SkillEffect.speedBoost(12.0))
            .effect(SkillEffect.special("light_step", "effect.veil_origins.light_step"))
            .build());

        // ===== T4 =====

        tree.addSkill(Skill.builder("lumi_solar")
            .name("skill.veil_origins.lumi_solar.name")
            .description("skill.veil_origins.lumi_solar.description")
            .icon("🌞").tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.OFFENSE)
            .position(-1, 3).cost(4)
            .requires("lumi_beam")
            .effect(SkillEffect.damageBoost(15.0))
            .effect(SkillEffect.special("solar_power", "effect.veil_origins.solar_power"))
            .build());

        // Saint sits at x 3, between Halo at 2 and Dash at 4, the two skills it requires.
        tree.addSkill(Skill.builder("lumi_saint")
            .name("skill.veil_origins.lumi_saint.name")
            .description("skill.veil_origins.lumi_saint.description")
            .icon("🕊️").tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.DEFENSE)
            .position(3, 3).cost(4)
            .requires("lumi_halo", "lumi_dash")
            .effect(SkillEffect.healthBoost(3.0))
            .effect(SkillEffect.armorBoost(2.0))
            .build());

        // ===== T5: Ascended =====

        tree.addSkill(Skill.builder("lumi_star")
            .name("skill.veil_origins.lumi_star.name")
            .description("skill.veil_origins.lumi_star.description")
            .icon("⭐").tier(Skill.SkillTier.TIER_5).branch(Skill.SkillBranch.ASCENDED)
            .position(1, 4).cost(5)
            .requires("lumi_solar", "lumi_saint")
            .effect(SkillEffect.damageBoost(20.0))
            .effect(SkillEffect.healthBoost(4.0))
            .effect(SkillEffect.special("star_form", "effect.veil_origins.star_form"))
            .build());

        // Following every requires id down from Star collects Star 5, Solar 4, Beam 2, Glow 1,
        // Saint 4, Halo 3, Shield 2, Warmth 1, Dash 3, Sight 2 and Ray 1, for a cost total of 28.
        // All thirteen skills together cost 34. The damageBoost arguments of Beam, Blaze, Solar
        // and Star sum to 53, or to 48 with Purify in Blaze's place.
        return tree;
    }
}
