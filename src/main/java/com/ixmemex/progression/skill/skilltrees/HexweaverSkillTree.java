/*
 * Builds the hex-themed skill tree. create() fills a new SkillTreeData with eleven skills in tiers
 * 1 to 4, linked only by the ids given to requires, requiresAny and excludes. Three tier-1 roots
 * each start a chain. The offense chain splits into hex_amplify and hex_mirror, which rejoin at
 * hex_master.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

// ============================================
// HEXWEAVER SKILL TREE (Hex/Curses/Witchery)
// ============================================

public class HexweaverSkillTree {
    
    /**
     * Each call returns a new tree and caches nothing. Costs equal tier numbers, so the eleven
     * skills together cost 3 + 6 + 9 + 8 = 26 points.
     */
    public static SkillTreeData create() {
        SkillTreeData tree = new SkillTreeData("hexweaver", "Hexweaver");
        
        // hex_touch uses hexed_strike as its special id, while the other special effects in this
        // tree reuse their own skill id, so their keys read effect.veil_origins. followed by that
        // id.
        tree.addSkill(Skill.builder("hex_touch")
            .name("skill.veil_origins.hex_touch.name")
            .description("skill.veil_origins.hex_touch.description")
            .icon("✨")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(0, 0)
            .cost(1)
            .effect(SkillEffect.special("hexed_strike", "effect.veil_origins.hexed_strike"))
            .build());
        
        // hex_mind is the only tier-1 skill here with stat effects instead of a special, and
        // hex_ward is its only dependent.
        tree.addSkill(Skill.builder("hex_mind")
            .name("skill.veil_origins.hex_mind.name")
            .description("skill.veil_origins.hex_mind.description")
            .icon("🧠")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(2, 0)
            .cost(1)
            .effect(SkillEffect.resourceRegen(15))
            .effect(SkillEffect.healthBoost(1))
            .build());
        
        // hex_harvest starts the column-4 chain of witch_sight, hex_cascade and hex_prophet, which
        // costs 1 + 2 + 3 + 4 = 10 points in all.
        tree.addSkill(Skill.builder("hex_harvest")
            .name("skill.veil_origins.hex_harvest.name")
            .description("skill.veil_origins.hex_harvest.description")
            .icon("📖")
            .tier(Skill.SkillTier.TIER_1)
            .branch(Skill.SkillBranch.CORE)
            .position(4, 0)
            .cost(1)
            .effect(SkillEffect.special("hex_harvest", "effect.veil_origins.hex_harvest"))
            .build());
        
        tree.addSkill(Skill.builder("hex_bind")
            .name("skill.veil_origins.hex_bind.name")
            .description("skill.veil_origins.hex_bind.description")
            .icon("⛓️")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.OFFENSE)
            .position(-1, 1)
            .cost(2)
            .requires("hex_touch")
            .effect(SkillEffect.special("hex_bind", "effect.veil_origins.hex_bind"))
            .build());
        
        // hex_ward sits directly below hex_mind at column 2, and no later skill here names it in
        // requires.
        tree.addSkill(Skill.builder("hex_ward")
            .name("skill.veil_origins.hex_ward.name")
            .description("skill.veil_origins.hex_ward.description")
            .icon("🛡️")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.DEFENSE)
            .position(2, 1)
            .cost(2)
            .requires("hex_mind")
            .effect(SkillEffect.armorBoost(2))
            .effect(SkillEffect.healthBoost(1))
            .build());
        
        tree.addSkill(Skill.builder("witch_sight")
            .name("skill.veil_origins.witch_sight.name")
            .description("skill.veil_origins.witch_sight.description")
            .icon("👁️")
            .tier(Skill.SkillTier.TIER_2)
            .branch(Skill.SkillBranch.UTILITY)
            .position(4, 1)
            .cost(2)
            .requires("hex_harvest")
            .effect(SkillEffect.special("witch_sight", "effect.veil_origins.witch_sight"))
            .build());
        
        // hex_amplify and hex_mirror both require hex_bind, and each lists the other in excludes.
        tree.addSkill(Skill.builder("hex_amplify")
            .name("skill.veil_origins.hex_amplify.name")
            .description("skill.veil_origins.hex_amplify.description")
            .icon("💥")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_A)
            .position(-1, 2)
            .cost(3)
            .requires("hex_bind")
            .excludes("hex_mirror")
            .effect(SkillEffect.special("hex_amplify", "effect.veil_origins.hex_amplify"))
            .build());
        
        tree.addSkill(Skill.builder("hex_mirror")
            .name("skill.veil_origins.hex_mirror.name")
            .description("skill.veil_origins.hex_mirror.description")
            .icon("🪞")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.ELEMENTAL_B)
            .position(0, 2)
            .cost(3)
            .requires("hex_bind")
            .excludes("hex_amplify")
            .effect(SkillEffect.special("hex_mirror", "effect.veil_origins.hex_mirror"))
            .build());
        
        tree.addSkill(Skill.builder("hex_cascade")
            .name("skill.veil_origins.hex_cascade.name")
            .description("skill.veil_origins.hex_cascade.description")
            .icon("🌊")
            .tier(Skill.SkillTier.TIER_3)
            .branch(Skill.SkillBranch.UTILITY)
            .position(4, 2)
            .cost(3)
            .requires("witch_sight")
            .effect(SkillEffect.special("hex_cascade", "effect.veil_origins.hex_cascade"))
            .build());
        
        // hex_master passes its two ids to requiresAny, while every other prerequisite here is a
        // single id given to requires. Either route costs hex_touch 1 + hex_bind 2 + 3 + 4 = 10
        // points.
        tree.addSkill(Skill.builder("hex_master")
            .name("skill.veil_origins.hex_master.name")
            .description("skill.veil_origins.hex_master.description")
            .icon("👑")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.OFFENSE)
            .position(0, 3)
            .cost(4)
            .requiresAny("hex_amplify", "hex_mirror")
            .effect(SkillEffect.damageBoost(20))
            .effect(SkillEffect.cooldownReduction(15))
            .build());
        
        tree.addSkill(Skill.builder("hex_prophet")
            .name("skill.veil_origins.hex_prophet.name")
            .description("skill.veil_origins.hex_prophet.description")
            .icon("🔮")
            .tier(Skill.SkillTier.TIER_4)
            .branch(Skill.SkillBranch.UTILITY)
            .position(4, 3)
            .cost(4)
            .requires("hex_cascade")
            .effect(SkillEffect.special("hex_prophet", "effect.veil_origins.hex_prophet"))
            .build());
        
        // Every requirement id in the returned tree names a skill added earlier in this method.
        return tree;
    }
}
