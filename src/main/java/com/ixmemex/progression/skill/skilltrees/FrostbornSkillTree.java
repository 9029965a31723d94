/*
 * Builds the frost-themed skill tree as data. create() makes a new SkillTreeData and adds
 * twenty-three skills in tier order. Each skill is assembled with the Skill builder from a string
 * id, name and description keys, an icon, a tier, a branch, a grid position, a cost and
 * SkillEffect values. Skills link to each other only through the ids passed to requires,
 * requiresAny and excludes. Every requirement names a skill added earlier in the method, but
 * excludes may name a later one, as frost_blizzard does with frost_glacier.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

// ============================================
// FROSTBORN SKILL TREE (Winter/Ice/Blizzard)
// ============================================

public class FrostbornSkillTree {
    
    /**
     * Each call builds a new tree and caches nothing. The cost passed to every builder equals its
     * tier number, so the whole tree costs 3 + 8 + 21 + 24 + 15 = 71 points: three tier-1 skills
     * at 1, four tier-2 at 2, seven tier-3 at 3, six tier-4 at 4 and three tier-5 at 5.
     */
    public static SkillTreeData create() {
        SkillTreeData tree = new SkillTreeData("frostborn", "Frostborn");
        
        // TIER 1 - Core
        tree.addSkill(Skill.builder("frost_chill")
            .name("skill.veil_origins.frost_chill.name")
            .description("skill.veil_origins.frost_chill.description")
            .icon("❄️")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(0, 0)
            .cost(1)
            .effect(SkillEffect.special("cold_immune", "effect.veil_origins.cold_immune"))
            .effect(SkillEffect.resourceRegen(10))
            .build());
        
        // The second position coordinate tracks the tier. Tier-1 skills sit on row 0 at columns 0,
        // 2 and 4, and tier-2 skills fill row 1 at the odd columns between them. Tiers 3 and 4 use
        // rows 2 and 3, except frost_synergy_fortress, which sits on row 4; tier-5 skills sit on
        // row 5.
        tree.addSkill(Skill.builder("frost_hardy")
            .name("skill.veil_origins.frost_hardy.name")
            .description("skill.veil_origins.frost_hardy.description")
            .icon("❤️")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(2, 0)
            .cost(1)
            .effect(SkillEffect.healthBoost(2))
            .build());
        
        // frost_slide is the only tier-1 skill here with two direct dependents, because both
        // frost_wind and frost_create name it in requires.
        tree.addSkill(Skill.builder("frost_slide")
            .name("skill.veil_origins.frost_slide.name")
            .description("skill.veil_origins.frost_slide.description")
            .icon("⚡")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(4, 0)
            .cost(1)
            .effect(SkillEffect.speedBoost(5))
            .effect(SkillEffect.special("ice_speed", "effect.veil_origins.ice_speed"))
            .build());
        
        // TIER 2 - Branches
        tree.addSkill(Skill.builder("frost_bite")
            .name("skill.veil_origins.frost_bite.name")
            .description("skill.veil_origins.frost_bite.description")
            .icon("🔪")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.OFFENSE)
            .position(-1, 1)
            .cost(2)
            .requires("frost_chill")
            .effect(SkillEffect.damageBoost(8))
            .effect(SkillEffect.special("slow_hit", "effect.veil_origins.slow_hit"))
            .build());
        
        // Two later skills require frost_armor directly: frost_permafrost and frost_shatter.
        // frost_hybrid_winter then reaches it through frost_shatter.
        tree.addSkill(Skill.builder("frost_armor")
            .name("skill.veil_origins.frost_armor.name")
            .description("skill.veil_origins.frost_armor.description")
            .icon("🛡️")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.DEFENSE)
            .position(1, 1)
            .cost(2)
            .requires("frost_hardy")
            .effect(SkillEffect.armorBoost(3))
            .effect(SkillEffect.special("thorns_cold", "effect.veil_origins.thorns_cold"))
            .build());
        
        // frost_wind is the only way onward to frost_teleport and then frost_storm, and
        // frost_ascended_spirit needs frost_storm.
        tree.addSkill(Skill.builder("frost_wind")
            .name("skill.veil_origins.frost_wind.name")
            .description("skill.veil_origins.frost_wind.description")
            .icon("👟")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.UTILITY)
            .position(3, 1)
            .cost(2)
            .requires("frost_slide")
            .effect(SkillEffect.speedBoost(10))
            .effect(SkillEffect.cooldownReduction(5))
            .build());
        
        // The only dependent of frost_create is frost_construct, which is one of the two
        // requirements of frost_synergy_fortress.
        tree.addSkill(Skill.builder("frost_create")
            .name("skill.veil_origins.frost_create.name")
            .description("skill.veil_origins.frost_create.description")
            .icon("🌀")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.UTILITY)
            .position(5, 1)
            .cost(2)
            .requires("frost_slide")
            .effect(SkillEffect.special("create_ice", "effect.veil_origins.create_ice"))
            .build());
        
        // TIER 3
        tree.addSkill(Skill.builder("frost_blizzard")
            .name("skill.veil_origins.frost_blizzard.name")
            .description("skill.veil_origins.frost_blizzard.description")
            .icon("💥")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_A)
            .position(-2, 2)
            .cost(3)
            .requires("frost_bite")
            .excludes("frost_glacier", "frost_permafrost")
            .effect(SkillEffect.damageBoost(25))
            .effect(SkillEffect.speedBoost(5))
            .effect(SkillEffect.special("blizzard_master", "effect.veil_origins.blizzard_master"))
            .build());
        
        // frost_icicle shares its prerequisite, frost_bite, with frost_blizzard and frost_glacier,
        // and its excludes list names only frost_glacier. frost_specialist_flash requires both
        // frost_icicle and frost_blizzard, so both ELEMENTAL_A skills feed that node.
        tree.addSkill(Skill.builder("frost_icicle")
            .name("skill.veil_origins.frost_icicle.name")
            .description("skill.veil_origins.frost_icicle.description")
            .icon("🔪")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_A)
            .position(-1, 2)
            .cost(3)
            .requires("frost_bite")
            .excludes("frost_glacier")
            .effect(SkillEffect.damageBoost(18))
            .effect(SkillEffect.special("ice_spike", "effect.veil_origins.ice_spike"))
            .build());
        
        // frost_glacier's excludes list mirrors the lists of frost_blizzard and frost_icicle,
        // which each name it. Its speedBoost(-15) is one of only two negative effect arguments in
        // this tree; the other is armorBoost(-4) on frost_specialist_flash.
        tree.addSkill(Skill.builder("frost_glacier")
            .name("skill.veil_origins.frost_glacier.name")
            .description("skill.veil_origins.frost_glacier.description")
            .icon("🌋")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_B)
            .position(0, 2)
            .cost(3)
            .requires("frost_bite")
            .excludes("frost_blizzard", "frost_icicle")
            .effect(SkillEffect.armorBoost(6))
            .effect(SkillEffect.knockbackResistance(50))
            .effect(SkillEffect.speedBoost(-15))
            .build());
        
        // frost_permafrost hangs off frost_armor rather than frost_bite. frost_eternal and
        // frost_synergy_fortress both require it.
        tree.addSkill(Skill.builder("frost_permafrost")
            .name("skill.veil_origins.frost_permafrost.name")
            .description("skill.veil_origins.frost_permafrost.description")
            .icon("🪨")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_B)
            .position(1, 2)
            .cost(3)
            .requires("frost_armor")
            .excludes("frost_blizzard")
            .effect(SkillEffect.armorBoost(5))
            .effect(SkillEffect.healthBoost(3))
            .build());
        
        // frost_shatter is on the OFFENSE branch but requires frost_armor from DEFENSE. This is
        // how frost_hybrid_winter draws its two requirements, frost_glacier and frost_shatter,
        // from two different tier-1 roots.
        tree.addSkill(Skill.builder("frost_shatter")
            .name("skill.veil_origins.frost_shatter.name")
            .description("skill.veil_origins.frost_shatter.description")
            .icon("💥")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.OFFENSE)
            .position(2, 2)
            .cost(3)
            .requires("frost_armor")
            .effect(SkillEffect.damageBoost(15))
            .effect(SkillEffect.special("shatter", "effect.veil_origins.shatter"))
            .build());
        
        // Along the utility chain up to here, frost_slide 1 + frost_wind 2 + frost_teleport 3 = 6
        // points; frost_storm below brings it to 10.
        tree.addSkill(Skill.builder("frost_teleport")
            .name("skill.veil_origins.frost_teleport.name")
            .description("skill.veil_origins.frost_teleport.description")
            .icon("👁️")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.UTILITY)
            .position(4, 2)
            .cost(3)
            .requires("frost_wind")
            .effect(SkillEffect.cooldownReduction(20))
            .effect(SkillEffect.special("ice_tp", "effect.veil_origins.ice_tp"))
            .build());
        
        tree.addSkill(Skill.builder("frost_construct")
            .name("skill.veil_origins.frost_construct.name")
            .description("skill.veil_origins.frost_construct.description")
            .icon("⛰️")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.UTILITY)
            .position(5, 2)
            .cost(3)
            .requires("frost_create")
            .effect(SkillEffect.special("ice_golem", "effect.veil_origins.ice_golem"))
            .build());
        
        // TIER 4
        tree.addSkill(Skill.builder("frost_avalanche")
            .name("skill.veil_origins.frost_avalanche.name")
            .description("skill.veil_origins.frost_avalanche.description")
            .icon("💣")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.OFFENSE)
            .position(-2, 3)
            .cost(4)
            .requires("frost_blizzard")
            .effect(SkillEffect.damageBoost(30))
            .effect(SkillEffect.special("avalanche", "effect.veil_origins.avalanche"))
            .build());
        
        // frost_eternal is one of the two ids frost_absolute accepts through requiresAny; the
        // other is frost_avalanche. Either chain costs 15 points up to and including
        // frost_absolute: frost_chill 1 + frost_bite 2 + frost_blizzard 3 + frost_avalanche 4 + 5,
        // or frost_hardy 1 + frost_armor 2 + frost_permafrost 3 + frost_eternal 4 + 5.
        tree.addSkill(Skill.builder("frost_eternal")
            .name("skill.veil_origins.frost_eternal.name")
            .description("skill.veil_origins.frost_eternal.description")
            .icon("⛰️")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.DEFENSE)
            .position(1, 3)
            .cost(4)
            .requires("frost_permafrost")
            .effect(SkillEffect.healthBoost(5))
            .effect(SkillEffect.armorBoost(4))
            .effect(SkillEffect.special("ice_regen", "effect.veil_origins.ice_regen"))
            .build());
        
        // frost_ascended_spirit requires both frost_storm and frost_absolute. Adding the 10-point
        // utility chain, a 15-point route to frost_absolute and its own cost gives 10 + 15 + 5 =
        // 30 points.
        tree.addSkill(Skill.builder("frost_storm")
            .name("skill.veil_origins.frost_storm.name")
            .description("skill.veil_origins.frost_storm.description")
            .icon("☄️")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.UTILITY)
            .position(4, 3)
            .cost(4)
            .requires("frost_teleport")
            .effect(SkillEffect.speedBoost(25))
            .effect(SkillEffect.special("flight_cold", "effect.veil_origins.flight_cold"))
            .build());
        
        // HYBRID
        tree.addSkill(Skill.builder("frost_hybrid_winter")
            .name("skill.veil_origins.frost_hybrid_winter.name")
            .description("skill.veil_origins.frost_hybrid_winter.description")
            .icon("🌟")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.HYBRID)
            .position(0, 3)
            .cost(4)
            .requires("frost_glacier", "frost_shatter")
            .effect(SkillEffect.damageBoost(15))
            .effect(SkillEffect.armorBoost(3))
            .effect(SkillEffect.healthBoost(2))
            .build());
        
        // SPECIALIST - Flash Freeze
        tree.addSkill(Skill.builder("frost_specialist_flash")
            .name("skill.veil_origins.frost_specialist_flash.name")
            .description("skill.veil_origins.frost_specialist_flash.description")
            .icon("💥")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.SPECIALIST)
            .position(3, 3)
            .cost(4)
            .requires("frost_blizzard", "frost_icicle")
            .excludes("frost_eternal")
            .effect(SkillEffect.damageBoost(40))
            .effect(SkillEffect.special("flash_freeze", "effect.veil_origins.flash_freeze"))
            .effect(SkillEffect.armorBoost(-4))
            .build());
        
        // SYNERGY
        tree.addSkill(Skill.builder("frost_synergy_fortress")
            .name("skill.veil_origins.frost_synergy_fortress.name")
            .description("skill.veil_origins.frost_synergy_fortress.description")
            .icon("🌋")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.SYNERGY_DU)
            .position(2, 4)
            .cost(4)
            .requires("frost_permafrost", "frost_construct")
            .effect(SkillEffect.armorBoost(5))
            .effect(SkillEffect.special("ice_walls", "effect.veil_origins.ice_walls"))
            .build());
        
        // TIER 5
        tree.addSkill(Skill.builder("frost_absolute")
            .name("skill.veil_origins.frost_absolute.name")
            .description("skill.veil_origins.frost_absolute.description")
            .icon("❄️")
            .tier(Skill.SkillTier.TIER_5)
            .branch(Skill.SkillBranch.CORE)
            .position(1, 5)
            .cost(5)
            .requiresAny("frost_avalanche", "frost_eternal")
            .effect(SkillEffect.damageBoost(20))
            .effect(SkillEffect.armorBoost(3))
            .effect(SkillEffect.special("ice_aura", "effect.veil_origins.ice_aura"))
            .effect(SkillEffect.special("ice_master", "effect.veil_origins.ice_master"))
            .build());
        
        // FORBIDDEN BRANCH
        tree.addSkill(Skill.builder("frost_forbidden_entropy")
            .name("skill.veil_origins.frost_forbidden_entropy.name")
            .description("skill.veil_origins.frost_forbidden_entropy.description")
            .icon("💥")
            .tier(Skill.SkillTier.TIER_5)
            .branch(Skill.SkillBranch.FORBIDDEN)
            .position(-1, 5)
            .cost(5)
            .requires("frost_specialist_flash")
            .excludes("frost_ascended_spirit")
            .effect(SkillEffect.damageBoost(50))
            .effect(SkillEffect.special("heat_death", "effect.veil_origins.heat_death"))
            .effect(SkillEffect.special("cold_aura", "effect.veil_origins.cold_aura"))
            .build());
        
        // ASCENDED BRANCH
        tree.addSkill(Skill.builder("frost_ascended_spirit")
            .name("skill.veil_origins.frost_ascended_spirit.name")
            .description("skill.veil_origins.frost_ascended_spirit.description")
            .icon("⛰️")
            .tier(Skill.SkillTier.TIER_5)
            .branch(Skill.SkillBranch.ASCENDED)
            .position(3, 5)
            .cost(5)
            .requires("frost_absolute", "frost_storm")
            .excludes("frost_forbidden_entropy")
            .effect(SkillEffect.damageBoost(25))
            .effect(SkillEffect.speedBoost(20))
            .effect(SkillEffect.special("winter_spirit", "effect.veil_origins.winter_spirit"))
            .effect(SkillEffect.special("blizzard_control", "effect.veil_origins.blizzard_control"))
            .build());
        
        // The tree also holds the last nodes added above. frost_hybrid_winter,
        // frost_specialist_flash and frost_synergy_fortress each pass two ids to requires, while
        // frost_absolute passes its two to requiresAny. frost_forbidden_entropy and
        // frost_ascended_spirit each list the other in excludes. The entropy chain costs
        // frost_chill 1 + frost_bite 2 + frost_blizzard 3 + frost_icicle 3 +
        // frost_specialist_flash 4 + 5 = 18 points.
        return tree;
    }
}
