/*
 * Builds the Mycomorph skill tree: create() makes one SkillTreeData, adds twenty-three skills
 * across five tiers and returns it. Each skill is set up through Skill.builder with translation
 * keys, an icon, a tier, a branch, a position pair, a cost equal to its tier number and a list of
 * SkillEffect values. Skills link to one another only by string id through requires and excludes.
 * Tier 3 holds a web of exclusions among Plague, Hallucinate, Symbiote and Bond. These reach
 * upward because Plague sits under Pandemic, Prime, Blight, Forbidden Hive and Ascended Network.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Mycomorph skill tree, tiers 1 to 5.
 * 
 * Tier 4 adds a hybrid, a specialist and a synergy node beside the
 * regular branches; tier 5 ends in the Prime node and the mutually
 * exclusive Forbidden Hive and Ascended Network.
 */
public class MycomorphSkillTree {

    /**
     * The class has no fields, so each call returns a newly filled tree. Every requires id names a
     * skill added earlier in this method, but excludes can point ahead: Forbidden Hive excludes
     * Ascended Network, which is added after it. The second position argument follows the tier
     * from 0 at T1 to 3 at T4, except Hive at 4, and the tier 5 skills sit at 5.
     */
    public static SkillTreeData create() {
        SkillTreeData tree = new SkillTreeData(
            "mycomorph", "Mycomorph"
        );

        // ===== T1 =====
        
        tree.addSkill(Skill.builder("myco_spore")
            .name("skill.veil_origins.myco_spore.name").description("skill.veil_origins.myco_spore.description").icon("🌀")
            .tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE).position(0, 0).cost(1)
            .effect(SkillEffect.special("spore_cloud", "effect.veil_origins.spore_cloud"))
            .build());

        // Body starts the defense chain: Cap requires it, Bond and Regenerate require Cap, and
        // Immortal requires Regenerate.
        tree.addSkill(Skill.builder("myco_body")
            .name("skill.veil_origins.myco_body.name").description("skill.veil_origins.myco_body.description").icon("❤️")
            .tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE).position(2, 0).cost(1)
            .effect(SkillEffect.healthBoost(2.0))
            .effect(SkillEffect.special("poison_immune", "effect.veil_origins.poison_immune"))
            .build());

        // Sense feeds two tier 2 utility skills, Spread and Decompose, which lead on to Network
        // and Colony.
        tree.addSkill(Skill.builder("myco_sense")
            .name("skill.veil_origins.myco_sense.name").description("skill.veil_origins.myco_sense.description").icon("👁️")
            .tier(Skill.SkillTier.TIER_1).branch(Skill.SkillBranch.CORE).position(4, 0).cost(1)
            .effect(SkillEffect.special("network_sense", "effect.veil_origins.network_sense"))
            .build());

        // ===== T2 =====
        tree.addSkill(Skill.builder("myco_toxic")
            .name("skill.veil_origins.myco_toxic.name").description("skill.veil_origins.myco_toxic.description").icon("💥")
            .tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.OFFENSE).position(-1, 1).cost(2)
            .requires("myco_spore")
            .effect(SkillEffect.damageBoost(8.0))
            .effect(SkillEffect.special("poison", "effect.veil_origins.poison"))
            .build());

        // Cap is the only requires id of both Bond and Regenerate, and those two are treated
        // differently by the exclusions: Bond excludes Plague, while Regenerate excludes nothing.
        tree.addSkill(Skill.builder("myco_cap")
            .name("skill.veil_origins.myco_cap.name").description("skill.veil_origins.myco_cap.description").icon("🛡️")
            .tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.DEFENSE).position(1, 1).cost(2)
            .requires("myco_body")
            .effect(SkillEffect.armorBoost(3.0))
            .effect(SkillEffect.special("spore_shield", "effect.veil_origins.spore_shield"))
            .build());

        // Spread and Decompose share Sense as their prerequisite, and neither lists the other in
        // excludes.
        tree.addSkill(Skill.builder("myco_spread")
            .name("skill.veil_origins.myco_spread.name").description("skill.veil_origins.myco_spread.description").icon("🌪️")
            .tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.UTILITY).position(3, 1).cost(2)
            .requires("myco_sense")
            .effect(SkillEffect.special("spread", "effect.veil_origins.spread"))
            .effect(SkillEffect.resourceRegen(15.0))
            .build());

        // Decompose adds only a special; its one successor is Colony, which is half of what Hive
        // requires.
        tree.addSkill(Skill.builder("myco_decompose")
            .name("skill.veil_origins.myco_decompose.name").description("skill.veil_origins.myco_decompose.description").icon("🔮")
            .tier(Skill.SkillTier.TIER_2).branch(Skill.SkillBranch.UTILITY).position(5, 1).cost(2)
            .requires("myco_sense")
            .effect(SkillEffect.special("decompose", "effect.veil_origins.decompose"))
            .build());

        // ===== T3 =====
        // Plague, Hallucinate, Symbiote and Bond exclude some of each other.
        tree.addSkill(Skill.builder("myco_plague")
            .name("skill.veil_origins.myco_plague.name").description("skill.veil_origins.myco_plague.description").icon("💥")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_A).position(-2, 2).cost(3)
            .requires("myco_toxic").excludes("myco_symbiote", "myco_bond")
            .effect(SkillEffect.damageBoost(25.0))
            .effect(SkillEffect.special("plague", "effect.veil_origins.plague"))
            .build());

        // Read from both sides, Plague and Symbiote name each other, Plague and Bond name each
        // other, and Hallucinate and Symbiote name each other. Hallucinate and Bond never name
        // each other, and neither do Plague and Hallucinate or Symbiote and Bond, so those pairs
        // meet no exclusion at this tier.
        tree.addSkill(Skill.builder("myco_hallucinate")
            .name("skill.veil_origins.myco_hallucinate.name").description("skill.veil_origins.myco_hallucinate.description").icon("🔮")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_A).position(-1, 2).cost(3)
            .requires("myco_toxic").excludes("myco_symbiote")
            .effect(SkillEffect.damageBoost(15.0))
            .effect(SkillEffect.special("hallucinate", "effect.veil_origins.hallucinate"))
            .build());

        // Symbiote requires Toxic, the same tier 2 skill as Plague and Hallucinate, even though it
        // shares ELEMENTAL_B with Bond, which requires Cap instead. Hybrid Balance requires
        // Symbiote, so its chain carries Symbiote's exclusions of Plague and Hallucinate.
        tree.addSkill(Skill.builder("myco_symbiote")
            .name("skill.veil_origins.myco_symbiote.name").description("skill.veil_origins.myco_symbiote.description").icon("❤️")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_B).position(0, 2).cost(3)
            .requires("myco_toxic").excludes("myco_plague", "myco_hallucinate")
            .effect(SkillEffect.healthBoost(3.0))
            .effect(SkillEffect.special("symbiote", "effect.veil_origins.symbiote"))
            .build());

        // Bond is one of Hive's two requires ids, and it excludes Plague, which Pandemic, Prime,
        // Blight, Forbidden Hive and Ascended Network all build on.
        tree.addSkill(Skill.builder("myco_bond")
            .name("skill.veil_origins.myco_bond.name").description("skill.veil_origins.myco_bond.description").icon("🍖")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.ELEMENTAL_B).position(1, 2).cost(3)
            .requires("myco_cap").excludes("myco_plague")
            .effect(SkillEffect.special("bond", "effect.veil_origins.bond"))
            .effect(SkillEffect.healthBoost(2.0))
            .build());

        // The special's id is regen while its translation key ends in regen_3; it is the only
        // special in this file whose id and key suffix differ.
        tree.addSkill(Skill.builder("myco_regenerate")
            .name("skill.veil_origins.myco_regenerate.name").description("skill.veil_origins.myco_regenerate.description").icon("🍖")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.DEFENSE).position(2, 2).cost(3)
            .requires("myco_cap")
            .effect(SkillEffect.special("regen", "effect.veil_origins.regen_3"))
            .effect(SkillEffect.healthBoost(2.0))
            .build());

        // Forest requires Network, and Ascended Network requires Forest together with Prime.
        tree.addSkill(Skill.builder("myco_network")
            .name("skill.veil_origins.myco_network.name").description("skill.veil_origins.myco_network.description").icon("⚡")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.UTILITY).position(4, 2).cost(3)
            .requires("myco_spread")
            .effect(SkillEffect.special("network_tp", "effect.veil_origins.network_tp"))
            .effect(SkillEffect.speedBoost(10.0))
            .build());

        tree.addSkill(Skill.builder("myco_colony")
            .name("skill.veil_origins.myco_colony.name").description("skill.veil_origins.myco_colony.description").icon("⛰️")
            .tier(Skill.SkillTier.TIER_3).branch(Skill.SkillBranch.UTILITY).position(5, 2).cost(3)
            .requires("myco_decompose")
            .effect(SkillEffect.special("colony", "effect.veil_origins.colony"))
            .build());

        // ===== T4 =====

        tree.addSkill(Skill.builder("myco_pandemic")
            .name("skill.veil_origins.myco_pandemic.name").description("skill.veil_origins.myco_pandemic.description").icon("💥")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.OFFENSE).position(-2, 3).cost(4)
            .requires("myco_plague")
            .effect(SkillEffect.damageBoost(35.0))
            .effect(SkillEffect.special("pandemic", "effect.veil_origins.pandemic"))
            .build());

        // Immortal is one of Prime's two requires ids and is named in Blight's excludes, so
        // Prime's chain contains the skill that Blight excludes.
        tree.addSkill(Skill.builder("myco_immortal")
            .name("skill.veil_origins.myco_immortal.name").description("skill.veil_origins.myco_immortal.description").icon("🍖")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.DEFENSE).position(1, 3).cost(4)
            .requires("myco_regenerate")
            .effect(SkillEffect.healthBoost(5.0))
            .effect(SkillEffect.special("immortal", "effect.veil_origins.immortal"))
            .build());

        // Forest's resourceRegen argument, 25.0, is the larger of the two in this tree; Spread has
        // 15.0.
        tree.addSkill(Skill.builder("myco_forest")
            .name("skill.veil_origins.myco_forest.name").description("skill.veil_origins.myco_forest.description").icon("🌳")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.UTILITY).position(4, 3).cost(4)
            .requires("myco_network")
            .effect(SkillEffect.special("forest", "effect.veil_origins.forest"))
            .effect(SkillEffect.resourceRegen(25.0))
            .build());

        // === HYBRID: Balance (center, from Symbiote + Regenerate) ===
        tree.addSkill(Skill.builder("myco_hybrid_balance")
            .name("skill.veil_origins.myco_hybrid_balance.name").description("skill.veil_origins.myco_hybrid_balance.description").icon("🌟")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.HYBRID).position(0, 3).cost(4)
            .requires("myco_symbiote", "myco_regenerate")
            .effect(SkillEffect.damageBoost(15.0))
            .effect(SkillEffect.healthBoost(3.0))
            .effect(SkillEffect.special("balance", "effect.veil_origins.balance"))
            .build());

        // === SPECIALIST: Blight ===
        // Heavy damage with a self-harm drawback; excludes Immortal.
        tree.addSkill(Skill.builder("myco_specialist_blight")
            .name("skill.veil_origins.myco_specialist_blight.name").description("skill.veil_origins.myco_specialist_blight.description").icon("💥")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.SPECIALIST).position(3, 3).cost(4)
            .requires("myco_plague", "myco_hallucinate")
                .excludes("myco_immortal")
            .effect(SkillEffect.damageBoost(45.0))
            .effect(SkillEffect.special("blight", "effect.veil_origins.blight"))
            .effect(SkillEffect.special("self_harm", "effect.veil_origins.self_harm"))
            .build());

        // === SYNERGY: Hive (defense + utility) ===
        // Requires Bond (defense) + Colony (utility).
        tree.addSkill(Skill.builder("myco_synergy_hive")
            .name("skill.veil_origins.myco_synergy_hive.name").description("skill.veil_origins.myco_synergy_hive.description").icon("🌋")
            .tier(Skill.SkillTier.TIER_4).branch(Skill.SkillBranch.SYNERGY_DU).position(2, 4).cost(4)
            .requires("myco_bond", "myco_colony")
            .effect(SkillEffect.healthBoost(3.0))
            .effect(SkillEffect.special("hive", "effect.veil_origins.hive"))
            .build());

        // ===== T5 =====

        tree.addSkill(Skill.builder("myco_prime")
            .name("skill.veil_origins.myco_prime.name").description("skill.veil_origins.myco_prime.description").icon("🌳")
            .tier(Skill.SkillTier.TIER_5).branch(Skill.SkillBranch.CORE).position(1, 5).cost(5)
            .requires("myco_pandemic", "myco_immortal")
            .effect(SkillEffect.damageBoost(20.0))
            .effect(SkillEffect.healthBoost(4.0))
            .effect(SkillEffect.special("prime", "effect.veil_origins.prime"))
            .build());

        // === FORBIDDEN: Forbidden Hive ===
        // Builds on Blight; mutually exclusive with the Ascended Network.
        tree.addSkill(Skill.builder("myco_forbidden_hive")
            .name("skill.veil_origins.myco_forbidden_hive.name").description("skill.veil_origins.myco_forbidden_hive.description").icon("💥")
            .tier(Skill.SkillTier.TIER_5).branch(Skill.SkillBranch.FORBIDDEN).position(-1, 5).cost(5)
            .requires("myco_specialist_blight")
                .excludes("myco_ascended_network")
            .effect(SkillEffect.damageBoost(50.0))
            .effect(SkillEffect.special("hive_mind", "effect.veil_origins.hive_mind"))
            .effect(SkillEffect.special("no_self", "effect.veil_origins.no_self"))
            .build());

        // === ASCENDED: The Network ===
        tree.addSkill(Skill.builder("myco_ascended_network")
            .name("skill.veil_origins.myco_ascended_network.name").description("skill.veil_origins.myco_ascended_network.description").icon("⛰️")
            .tier(Skill.SkillTier.TIER_5).branch(Skill.SkillBranch.ASCENDED).position(3, 5).cost(5)
            .requires("myco_prime", "myco_forest")
                .excludes("myco_forbidden_hive")
            .effect(SkillEffect.healthBoost(5.0))
            .effect(SkillEffect.special("world_network", "effect.veil_origins.world_network"))
            .build());

        // Following every requires id down from Ascended Network collects Ascended Network 5,
        // Prime 5, Forest 4, Pandemic 4, Immortal 4, Plague 3, myco_network 3, Regenerate 3, Toxic
        // 2, Cap 2, Spread 2, Spore 1, Body 1 and Sense 1, for a cost total of 40. The same walk
        // from Forbidden Hive collects Forbidden Hive 5, Blight 4, Plague 3, Hallucinate 3, Toxic
        // 2 and Spore 1, for a total of 18. Both walks pass through Plague.
        return tree;
    }
}
