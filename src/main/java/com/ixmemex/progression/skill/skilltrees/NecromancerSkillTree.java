/*
 * Builds the necromancer skill tree as one SkillTreeData holding 24 skills across five tiers. Each
 * skill is made by a Skill builder chain and passed to addSkill in tier order. Every skill carries
 * name and description keys built from its id, a grid position, a point cost equal to its tier
 * number, prerequisite ids given through requires, optional conflicting ids given through
 * excludes, and one or more SkillEffect values. Every prerequisite id names a skill added earlier
 * in create, while some exclusion ids name skills added later, so the id strings must stay in step
 * with one another.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Necromancer skill tree.
 */
public class NecromancerSkillTree {

    /**
     * Takes no input and keeps no state: each call makes a new tree and adds the same 24 skills in
     * the same order. Positions are x, y pairs. For tiers 1 to 4, y is the tier minus one, except
     * necro_synergy_army at row 4. The three tier-5 skills sit at row 5. No two skills share a
     * cell, so a new skill needs a free cell.
     */
    public static SkillTreeData create() {
        // Skills are attached only through the addSkill calls that follow. The two strings here
        // are the lowercase tree id and its capitalized display name.
        SkillTreeData tree = new SkillTreeData(
            "necromancer",
            "Necromancer"
        );

        // ====================================================================
        // TIER 1 (3 skills)
        // ====================================================================

        tree.addSkill(
            Skill.builder("necro_touch")
                .name("skill.veil_origins.necro_touch.name")
                .description("skill.veil_origins.necro_touch.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.damageBoost(3.0))
                .effect(SkillEffect.resourceRegen(10.0))
                .build()
        );

        // Pairs a plain healthBoost with a special effect. A special call takes an effect id and
        // an effect.veil_origins key that repeats that id; every special call here follows this
        // pattern except plague, whose key ends in plague_2.
        tree.addSkill(
            Skill.builder("necro_will")
                .name("skill.veil_origins.necro_will.name")
                .description("skill.veil_origins.necro_will.description")
                .icon("❤️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                .effect(SkillEffect.healthBoost(1.0))
                .effect(SkillEffect.special("undead_resist", "effect.veil_origins.undead_resist"))
                .build()
        );

        // Root of the utility side: both necro_raise and necro_fear require it, and necro_raise in
        // turn feeds necro_skeleton and necro_command. Renaming this id means editing those
        // requires lists too.
        tree.addSkill(
            Skill.builder("necro_whisper")
                .name("skill.veil_origins.necro_whisper.name")
                .description("skill.veil_origins.necro_whisper.description")
                .icon("👁️")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                .effect(SkillEffect.special("death_sense", "effect.veil_origins.death_sense"))
                .build()
        );

        // ====================================================================
        // TIER 2 (4 skills)
        // ====================================================================

        tree.addSkill(
            Skill.builder("necro_drain")
                .name("skill.veil_origins.necro_drain.name")
                .description("skill.veil_origins.necro_drain.description")
                .icon("🔪")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("necro_touch")
                .effect(SkillEffect.damageBoost(10.0))
                .effect(SkillEffect.special("lifesteal", "effect.veil_origins.lifesteal"))
                .build()
        );

        // Start of the defense chain necro_will, necro_shield, necro_armor, necro_revenant. At
        // costs 1, 2, 3 and 4, that chain totals 10 points.
        tree.addSkill(
            Skill.builder("necro_shield")
                .name("skill.veil_origins.necro_shield.name")
                .description("skill.veil_origins.necro_shield.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 1)
                .cost(2)
                .requires("necro_will")
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.special("bone_shield", "effect.veil_origins.bone_shield"))
                .build()
        );

        // Two tier-3 skills, necro_skeleton and necro_command, name this id in requires, and both
        // of those feed necro_synergy_army.
        tree.addSkill(
            Skill.builder("necro_raise")
                .name("skill.veil_origins.necro_raise.name")
                .description("skill.veil_origins.necro_raise.description")
                .icon("👟")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(3, 1)
                .cost(2)
                .requires("necro_whisper")
                .effect(SkillEffect.special("raise_zombie", "effect.veil_origins.raise_zombie"))
                .build()
        );

        // Its only dependent is necro_corpse, so this branch ends at tier 3.
        tree.addSkill(
            Skill.builder("necro_fear")
                .name("skill.veil_origins.necro_fear.name")
                .description("skill.veil_origins.necro_fear.description")
                .icon("🔮")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 1)
                .cost(2)
                .requires("necro_whisper")
                .effect(SkillEffect.special("fear_aura", "effect.veil_origins.fear_aura"))
                .build()
        );

        // ====================================================================
        // TIER 3 (7 skills)
        // ====================================================================

        tree.addSkill(
            Skill.builder("necro_soul")
                .name("skill.veil_origins.necro_soul.name")
                .description("skill.veil_origins.necro_soul.description")
                .icon("🌀")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-2, 2)
                .cost(3)
                .requires("necro_drain")
                .excludes("necro_bone", "necro_skeleton")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.special("soul_harvest", "effect.veil_origins.soul_harvest"))
                .build()
        );

        // Part of the exclusion group under necro_drain. necro_soul and necro_wither each list
        // necro_bone, and necro_bone lists both back, so those pairs are declared on both sides.
        // necro_soul and necro_skeleton likewise list each other.
        tree.addSkill(
            Skill.builder("necro_wither")
                .name("skill.veil_origins.necro_wither.name")
                .description("skill.veil_origins.necro_wither.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("necro_drain")
                .excludes("necro_bone")
                .effect(SkillEffect.damageBoost(18.0))
                .effect(SkillEffect.special("wither", "effect.veil_origins.wither"))
                .build()
        );

        // Excluded by necro_soul and necro_wither, which necro_specialist_plague requires
        // together. These lists therefore set necro_bone, and its dependent necro_bonelord,
        // against the plague and lich chain.
        tree.addSkill(
            Skill.builder("necro_bone")
                .name("skill.veil_origins.necro_bone.name")
                .description("skill.veil_origins.necro_bone.description")
                .icon("🪨")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("necro_drain")
                .excludes("necro_soul", "necro_wither")
                .effect(SkillEffect.damageBoost(15.0))
                .effect(SkillEffect.special("bone_spear", "effect.veil_origins.bone_spear"))
                .build()
        );

        // Requires necro_raise rather than necro_drain, yet sits in the ELEMENTAL_B branch beside
        // necro_bone. Its exclusion of necro_soul mirrors the one on necro_soul, and the requires
        // list of necro_synergy_army names it.
        tree.addSkill(
            Skill.builder("necro_skeleton")
                .name("skill.veil_origins.necro_skeleton.name")
                .description("skill.veil_origins.necro_skeleton.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(1, 2)
                .cost(3)
                .requires("necro_raise")
                .excludes("necro_soul")
                .effect(SkillEffect.special("skeleton_army", "effect.veil_origins.skeleton_army"))
                .build()
        );

        // Required by two tier-4 skills: necro_revenant on its own, and necro_hybrid_death
        // together with necro_wither.
        tree.addSkill(
            Skill.builder("necro_armor")
                .name("skill.veil_origins.necro_armor.name")
                .description("skill.veil_origins.necro_armor.description")
                .icon("🛡️")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 2)
                .cost(3)
                .requires("necro_shield")
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.healthBoost(2.0))
                .build()
        );

        // The only skill here with a cooldownReduction effect. necro_legion and necro_synergy_army
        // both require it.
        tree.addSkill(
            Skill.builder("necro_command")
                .name("skill.veil_origins.necro_command.name")
                .description("skill.veil_origins.necro_command.description")
                .icon("💣")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("necro_raise")
                .effect(SkillEffect.special("undead_mastery", "effect.veil_origins.undead_mastery"))
                .effect(SkillEffect.cooldownReduction(15.0))
                .build()
        );

        // Leaf node: no later skill names necro_corpse in requires or excludes.
        tree.addSkill(
            Skill.builder("necro_corpse")
                .name("skill.veil_origins.necro_corpse.name")
                .description("skill.veil_origins.necro_corpse.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 2)
                .cost(3)
                .requires("necro_fear")
                .effect(SkillEffect.special("corpse_explode", "effect.veil_origins.corpse_explode"))
                .build()
        );

        // ====================================================================
        // TIER 4 (7 skills)
        // ====================================================================

        tree.addSkill(
            Skill.builder("necro_reaper")
                .name("skill.veil_origins.necro_reaper.name")
                .description("skill.veil_origins.necro_reaper.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-2, 3)
                .cost(4)
                .requires("necro_soul")
                .effect(SkillEffect.damageBoost(30.0))
                .effect(SkillEffect.special("execute", "effect.veil_origins.execute"))
                .build()
        );

        // Leaf of the bone branch: nothing later requires it. It lists no exclusions itself; the
        // conflicts on its path come from necro_bone.
        tree.addSkill(
            Skill.builder("necro_bonelord")
                .name("skill.veil_origins.necro_bonelord.name")
                .description("skill.veil_origins.necro_bonelord.description")
                .icon("💣")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 3)
                .cost(4)
                .requires("necro_bone")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.special("bone_golem", "effect.veil_origins.bone_golem"))
                .build()
        );

        // Required by necro_master and listed in the excludes of necro_specialist_plague.
        tree.addSkill(
            Skill.builder("necro_revenant")
                .name("skill.veil_origins.necro_revenant.name")
                .description("skill.veil_origins.necro_revenant.description")
                .icon("🍖")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 3)
                .cost(4)
                .requires("necro_armor")
                .effect(SkillEffect.healthBoost(4.0))
                .effect(SkillEffect.special("revive", "effect.veil_origins.revive"))
                .build()
        );

        // End of the chain necro_whisper, necro_raise, necro_command, necro_legion. At costs 1, 2,
        // 3 and 4, that chain totals 10 points. It is one of the two prerequisites of
        // necro_ascended_knight.
        tree.addSkill(
            Skill.builder("necro_legion")
                .name("skill.veil_origins.necro_legion.name")
                .description("skill.veil_origins.necro_legion.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 3)
                .cost(4)
                .requires("necro_command")
                .effect(SkillEffect.special("death_army", "effect.veil_origins.death_army"))
                .build()
        );

        // Joins the offense and defense sides: necro_wither comes through necro_touch and
        // necro_drain, and necro_armor through necro_will and necro_shield. Counting both chains,
        // taking this skill spends 1+2+3 + 1+2+3 + 4 = 16 points. It is the only HYBRID entry
        // here.
        tree.addSkill(
            Skill.builder("necro_hybrid_death")
                .name("skill.veil_origins.necro_hybrid_death.name")
                .description("skill.veil_origins.necro_hybrid_death.description")
                .icon("🌟")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.HYBRID)
                .position(0, 3)
                .cost(4)
                .requires("necro_wither", "necro_armor")
                .effect(SkillEffect.damageBoost(15.0))
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.healthBoost(2.0))
                .build()
        );

        // Trades maximum health for damage
        tree.addSkill(
            Skill.builder("necro_specialist_plague")
                .name("skill.veil_origins.necro_specialist_plague.name")
                .description("skill.veil_origins.necro_specialist_plague.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SPECIALIST)
                .position(3, 3)
                .cost(4)
                .requires("necro_soul", "necro_wither")
                .excludes("necro_revenant")
                .effect(SkillEffect.damageBoost(40.0))
                .effect(SkillEffect.special("plague", "effect.veil_origins.plague_2"))
                .effect(SkillEffect.healthBoost(-2.0))
                .build()
        );

        // Placed at x 2 on row 4, between the row-3 skills of tier 4 and the row-5 capstones. Its
        // prerequisites necro_skeleton and necro_command both come from necro_raise. Counting the
        // shared necro_whisper and necro_raise once, the full set costs 1+2+3+3+4 = 13 points.
        tree.addSkill(
            Skill.builder("necro_synergy_army")
                .name("skill.veil_origins.necro_synergy_army.name")
                .description("skill.veil_origins.necro_synergy_army.description")
                .icon("🌋")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SYNERGY_AU)
                .position(2, 4)
                .cost(4)
                .requires("necro_skeleton", "necro_command")
                .effect(SkillEffect.damageBoost(10.0))
                .effect(SkillEffect.special("dark_army", "effect.veil_origins.dark_army"))
                .build()
        );

        // ====================================================================
        // TIER 5 (3 skills)
        // ====================================================================

        tree.addSkill(
            Skill.builder("necro_master")
                .name("skill.veil_origins.necro_master.name")
                .description("skill.veil_origins.necro_master.description")
                .icon("👼")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.CORE)
                .position(1, 5)
                .cost(5)
                .requires("necro_reaper", "necro_revenant")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.healthBoost(3.0))
                .effect(SkillEffect.special("death_master", "effect.veil_origins.death_master"))
                .build()
        );

        // Forbidden and ascended capstones exclude each other
        tree.addSkill(
            Skill.builder("necro_forbidden_lich")
                .name("skill.veil_origins.necro_forbidden_lich.name")
                .description("skill.veil_origins.necro_forbidden_lich.description")
                .icon("💥")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.FORBIDDEN)
                .position(-1, 5)
                .cost(5)
                .requires("necro_specialist_plague")
                .excludes("necro_ascended_knight")
                .effect(SkillEffect.damageBoost(45.0))
                .effect(SkillEffect.special("lich_form", "effect.veil_origins.lich_form"))
                .effect(SkillEffect.special("undead", "effect.veil_origins.undead"))
                .build()
        );

        // Requires necro_master and necro_legion. Counting each prerequisite once, the full set is
        // as follows. The necro_master side is touch, drain, soul, reaper, will, shield, armor,
        // revenant and master, for 25 points. The legion side adds whisper, raise, command and
        // legion for 10, and this skill adds 5, making 40 points. By contrast,
        // necro_forbidden_lich needs only touch, drain, soul, wither, plague and itself:
        // 1+2+3+3+4+5 = 18. Its exclusion of necro_forbidden_lich mirrors the one on the lich.
        tree.addSkill(
            Skill.builder("necro_ascended_knight")
                .name("skill.veil_origins.necro_ascended_knight.name")
                .description("skill.veil_origins.necro_ascended_knight.description")
                .icon("⛰️")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.ASCENDED)
                .position(3, 5)
                .cost(5)
                .requires("necro_master", "necro_legion")
                .excludes("necro_forbidden_lich")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.special("champion", "effect.veil_origins.champion"))
                .build()
        );

        // Returns the filled tree to the caller. Nothing is cached, so repeated calls produce
        // separate instances.
        return tree;
    }
}
