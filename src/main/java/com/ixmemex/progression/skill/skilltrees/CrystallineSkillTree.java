/*
 * Builds one skill tree of 23 skills, created with "crystalline" and "Crystalline". Each skill is
 * made by a chain of Skill.builder calls and passed to addSkill on one SkillTreeData, which
 * create() returns. Each skill gets name and description keys of the form
 * skill.veil_origins.<id>.name and .description, a tier, a branch, a grid position, a point cost
 * and one or more SkillEffect entries. Skills refer to one another only by string ids given to
 * requires, requiresAny and excludes, so renaming an id means updating every string that mentions
 * it. In every entry the cost equals the tier number, from 1 to 5.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Crystalline skill tree for the Crystalline origin.
 */
public class CrystallineSkillTree {

    /**
     * Builds a new SkillTreeData on every call, and nothing is cached between calls. Skills are
     * added tier by tier. Every id named in requires or requiresAny belongs to a skill added
     * higher up in this method, but some excludes lists name skills added further down, such as
     * crystal_prism naming crystal_geode and crystal_dense.
     */
    public static SkillTreeData create() {
        // Summed over all 23 skills, the costs come to 3×1 + 4×2 + 7×3 + 6×4 + 3×5 = 71 points.
        SkillTreeData tree = new SkillTreeData("crystalline", "Crystalline");

        // ===== TIER 1 =====
        tree.addSkill(Skill.builder("crystal_core")
                .name("skill.veil_origins.crystal_core.name")
                .description("skill.veil_origins.crystal_core.description")
                .icon("\uD83D\uDC8E")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.armorBoost(2.0))
                // Passive: light refraction
                .effect(SkillEffect.special("light_refract", "effect.veil_origins.light_refract"))
                .build());

        // This is the second of the three tier 1 skills, none of which has a prerequisite; they
        // sit at y = 0 with x = 0, 2 and 4. The y value never falls as the tier rises, and the
        // offense-side skills further down use negative x values of -1 and -2.
        tree.addSkill(Skill.builder("crystal_skin")
                .name("skill.veil_origins.crystal_skin.name")
                .description("skill.veil_origins.crystal_skin.description")
                .icon("\uD83E\uDEA8")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                // Crystal hide: +1 armor
                .effect(SkillEffect.armorBoost(1.0))
                .effect(SkillEffect.healthBoost(1.0))
                .build());

        // This is the root of the utility side. crystal_light and crystal_grow both list it in
        // requires, and from them come crystal_resonance, crystal_construct and then
        // crystal_golem.
        tree.addSkill(Skill.builder("crystal_sight")
                .name("skill.veil_origins.crystal_sight.name")
                .description("skill.veil_origins.crystal_sight.description")
                .icon("\uD83D\uDC41\uFE0F")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                .effect(SkillEffect.special("crystal_vision", "effect.veil_origins.crystal_vision"))
                .build());

        // ===== TIER 2 =====
        tree.addSkill(Skill.builder("crystal_shard")
                .name("skill.veil_origins.crystal_shard.name")
                .description("skill.veil_origins.crystal_shard.description")
                .icon("\uD83D\uDD2A")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("crystal_core")
                .effect(SkillEffect.damageBoost(10.0))
                .effect(SkillEffect.special("shard", "effect.veil_origins.shard"))
                .build());

        // This is the only child of crystal_skin, and both crystal_dense and crystal_reflect
        // require it. Along skin → armor → dense → fortress the armorBoost arguments are 1 + 3 + 6
        // + 8 = 18, or 20 when crystal_core's 2.0 is added.
        tree.addSkill(Skill.builder("crystal_armor")
                .name("skill.veil_origins.crystal_armor.name")
                .description("skill.veil_origins.crystal_armor.description")
                .icon("\uD83D\uDEE1\uFE0F")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 1)
                .cost(2)
                .requires("crystal_skin")
                // Crystal armor: reduces damage taken
                .effect(SkillEffect.armorBoost(3.0))
                // Passive: reflect melee damage
                .effect(SkillEffect.special("thorns", "effect.veil_origins.thorns"))
                .build());

        // It pairs a special effect with resourceRegen(10.0). crystal_resonance requires this
        // skill, and crystal_resonance in turn feeds crystal_synergy_mirror together with
        // crystal_reflect.
        tree.addSkill(Skill.builder("crystal_light")
                .name("skill.veil_origins.crystal_light.name")
                .description("skill.veil_origins.crystal_light.description")
                .icon("\u2600\uFE0F")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(3, 1)
                .cost(2)
                .requires("crystal_sight")
                .effect(SkillEffect.special("light_beam", "effect.veil_origins.light_beam"))
                .effect(SkillEffect.resourceRegen(10.0))
                .build());

        // It carries only a special effect, as do its descendants crystal_construct and
        // crystal_golem. crystal_golem is one of the two ids that crystal_ascended_living lists in
        // requires.
        tree.addSkill(Skill.builder("crystal_grow")
                .name("skill.veil_origins.crystal_grow.name")
                .description("skill.veil_origins.crystal_grow.description")
                .icon("\uD83D\uDC8E")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 1)
                .cost(2)
                .requires("crystal_sight")
                .effect(SkillEffect.special("grow_crystal", "effect.veil_origins.grow_crystal"))
                .build());

        // ===== TIER 3 =====
        tree.addSkill(Skill.builder("crystal_prism")
                .name("skill.veil_origins.crystal_prism.name")
                .description("skill.veil_origins.crystal_prism.description")
                .icon("\u2600\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-2, 2)
                .cost(3)
                .requires("crystal_shard")
                .excludes("crystal_geode", "crystal_dense")
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.special("laser", "effect.veil_origins.laser"))
                .build());

        // It shares crystal_shard as parent with crystal_prism and crystal_geode. The excludes
        // lists pair up from both sides: rainbow and geode name each other, prism and geode name
        // each other, and prism and dense name each other. Rainbow and dense do not name each
        // other.
        tree.addSkill(Skill.builder("crystal_rainbow")
                .name("skill.veil_origins.crystal_rainbow.name")
                .description("skill.veil_origins.crystal_rainbow.description")
                .icon("\uD83C\uDF08")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("crystal_shard")
                .excludes("crystal_geode")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.special("rainbow", "effect.veil_origins.rainbow"))
                .build());

        // It takes crystal_shard as parent, like the two ELEMENTAL_A skills, although it sits on
        // ELEMENTAL_B. crystal_hybrid_facet lists it as one of its two requires ids.
        tree.addSkill(Skill.builder("crystal_geode")
                .name("skill.veil_origins.crystal_geode.name")
                .description("skill.veil_origins.crystal_geode.description")
                .icon("\uD83E\uDEA8")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("crystal_shard")
                .excludes("crystal_prism", "crystal_rainbow")
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.healthBoost(2.0))
                .build());

        // It requires crystal_armor rather than crystal_shard, so the two ELEMENTAL_B skills hang
        // from different parents. Its knockbackResistance(40.0) is the only knockback effect in
        // this tree, and it is the sole prerequisite of crystal_fortress.
        tree.addSkill(Skill.builder("crystal_dense")
                .name("skill.veil_origins.crystal_dense.name")
                .description("skill.veil_origins.crystal_dense.description")
                .icon("\uD83D\uDEE1\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(1, 2)
                .cost(3)
                .requires("crystal_armor")
                .excludes("crystal_prism")
                // Dense crystal armor
                .effect(SkillEffect.armorBoost(6.0))
                .effect(SkillEffect.knockbackResistance(40.0))
                .build());

        // Both crystal_hybrid_facet and crystal_synergy_mirror name this skill in requires. That
        // makes it the shared parent of two of the three tier 4 skills that list two prerequisites
        // each.
        tree.addSkill(Skill.builder("crystal_reflect")
                .name("skill.veil_origins.crystal_reflect.name")
                .description("skill.veil_origins.crystal_reflect.description")
                .icon("\uD83D\uDD2E")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 2)
                .cost(3)
                .requires("crystal_armor")
                // Reflect: mirror attacks back
                .effect(SkillEffect.special("reflect", "effect.veil_origins.reflect"))
                .effect(SkillEffect.armorBoost(2.0))
                .build());

        // cooldownReduction(15.0) is the only cooldown effect in this tree. The skill is also one
        // of the two requires ids of crystal_synergy_mirror.
        tree.addSkill(Skill.builder("crystal_resonance")
                .name("skill.veil_origins.crystal_resonance.name")
                .description("skill.veil_origins.crystal_resonance.description")
                .icon("\uD83C\uDF2A\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("crystal_light")
                .effect(SkillEffect.special("resonance", "effect.veil_origins.resonance"))
                .effect(SkillEffect.cooldownReduction(15.0))
                .build());

        // It sits at (5, 2), in line with its parent crystal_grow at (5, 1). It is the only id
        // that crystal_golem at (4, 3) requires.
        tree.addSkill(Skill.builder("crystal_construct")
                .name("skill.veil_origins.crystal_construct.name")
                .description("skill.veil_origins.crystal_construct.description")
                .icon("\u26F0\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(5, 2)
                .cost(3)
                .requires("crystal_grow")
                .effect(SkillEffect.special("construct", "effect.veil_origins.construct"))
                .build());

        // ===== TIER 4 =====
        tree.addSkill(Skill.builder("crystal_laser")
                .name("skill.veil_origins.crystal_laser.name")
                .description("skill.veil_origins.crystal_laser.description")
                .icon("\uD83D\uDCA5")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-2, 3)
                .cost(4)
                .requires("crystal_prism")
                // Focused laser: powerful beam
                .effect(SkillEffect.damageBoost(35.0))
                .effect(SkillEffect.special("death_ray", "effect.veil_origins.death_ray"))
                .build());

        // crystal_perfect lists this skill and crystal_laser through requiresAny.
        // crystal_specialist_glass names this skill in excludes, while this entry declares no
        // exclusions of its own.
        tree.addSkill(Skill.builder("crystal_fortress")
                .name("skill.veil_origins.crystal_fortress.name")
                .description("skill.veil_origins.crystal_fortress.description")
                .icon("\uD83D\uDEE1\uFE0F")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(1, 3)
                .cost(4)
                .requires("crystal_dense")
                .effect(SkillEffect.armorBoost(8.0))
                .effect(SkillEffect.healthBoost(3.0))
                .build());

        // The chain sight → grow → construct → golem costs 1 + 2 + 3 + 4 = 10 points.
        // crystal_ascended_living lists this skill in requires together with crystal_perfect.
        tree.addSkill(Skill.builder("crystal_golem")
                .name("skill.veil_origins.crystal_golem.name")
                .description("skill.veil_origins.crystal_golem.description")
                .icon("\u26F0\uFE0F")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 3)
                .cost(4)
                .requires("crystal_construct")
                .effect(SkillEffect.special("crystal_golem", "effect.veil_origins.crystal_golem"))
                .build());

        // It lists one id from each root side: crystal_geode, which descends from crystal_core
        // through crystal_shard, and crystal_reflect, which descends from crystal_skin through
        // crystal_armor. Its three effects mix damage, armor and a special id.
        tree.addSkill(Skill.builder("crystal_hybrid_facet")
                .name("skill.veil_origins.crystal_hybrid_facet.name")
                .description("skill.veil_origins.crystal_hybrid_facet.description")
                .icon("\uD83C\uDF1F")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.HYBRID)
                .position(0, 3)
                .cost(4)
                .requires("crystal_geode", "crystal_reflect")
                // Multi-faceted defense and offense
                .effect(SkillEffect.damageBoost(15.0))
                .effect(SkillEffect.armorBoost(4.0))
                .effect(SkillEffect.special("facet", "effect.veil_origins.facet"))
                .build());

        // On the path core → shard → prism and rainbow → glass, the damageBoost arguments total 10
        // + 25 + 20 + 50 = 105. The armorBoost arguments total 2 - 5 = -3. This skill is the only
        // prerequisite of crystal_forbidden_shatter.
        tree.addSkill(Skill.builder("crystal_specialist_glass")
                .name("skill.veil_origins.crystal_specialist_glass.name")
                .description("skill.veil_origins.crystal_specialist_glass.description")
                .icon("\uD83D\uDCA5")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SPECIALIST)
                .position(3, 3)
                .cost(4)
                .requires("crystal_prism", "crystal_rainbow")
                .excludes("crystal_fortress")
                // Specialist: maximum offense, shattered defense
                .effect(SkillEffect.damageBoost(50.0))
                .effect(SkillEffect.special("glass", "effect.veil_origins.glass"))
                .effect(SkillEffect.armorBoost(-5.0))  // Negative - more vulnerable
                .build());

        // Its branch SYNERGY_DU and its y = 4 set it apart from the other tier 4 entries, which
        // sit at y = 3. Its two requires ids come from the defense side (crystal_reflect) and the
        // utility side (crystal_resonance).
        tree.addSkill(Skill.builder("crystal_synergy_mirror")
                .name("skill.veil_origins.crystal_synergy_mirror.name")
                .description("skill.veil_origins.crystal_synergy_mirror.description")
                .icon("\uD83C\uDF0B")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.SYNERGY_DU)
                .position(2, 4)
                .cost(4)
                .requires("crystal_reflect", "crystal_resonance")
                .effect(SkillEffect.armorBoost(3.0))
                .effect(SkillEffect.special("mirror", "effect.veil_origins.mirror"))
                .build());

        // ===== TIER 5 =====
        tree.addSkill(Skill.builder("crystal_perfect")
                .name("skill.veil_origins.crystal_perfect.name")
                .description("skill.veil_origins.crystal_perfect.description")
                .icon("\uD83D\uDC8E")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.CORE)
                .position(1, 5)
                .cost(5)
                .requiresAny("crystal_fortress", "crystal_laser")
                // Perfect crystal: flawless form
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.armorBoost(5.0))
                .effect(SkillEffect.special("perfect", "effect.veil_origins.perfect"))
                .build());

        // crystal_forbidden_shatter and crystal_ascended_living each name the other in excludes.
        // Its effects pair the largest damageBoost argument in the tree, 60.0, with a second
        // special entry whose id is self_damage.
        tree.addSkill(Skill.builder("crystal_forbidden_shatter")
                .name("skill.veil_origins.crystal_forbidden_shatter.name")
                .description("skill.veil_origins.crystal_forbidden_shatter.description")
                .icon("\uD83D\uDCA5")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.FORBIDDEN)
                .position(-1, 5)
                .cost(5)
                .requires("crystal_specialist_glass")
                .excludes("crystal_ascended_living")
                // Forbidden: shatter all crystals for devastating effect
                .effect(SkillEffect.damageBoost(60.0))
                .effect(SkillEffect.special("shatter_all", "effect.veil_origins.shatter_all"))
                .effect(SkillEffect.special("self_damage", "effect.veil_origins.self_damage"))
                .build());

        // It lists crystal_perfect and crystal_golem in requires. crystal_perfect in turn names
        // crystal_fortress and crystal_laser through requiresAny, so this skill's prerequisites
        // mix a two-id requires list with a two-id requiresAny list further up.
        tree.addSkill(Skill.builder("crystal_ascended_living")
                .name("skill.veil_origins.crystal_ascended_living.name")
                .description("skill.veil_origins.crystal_ascended_living.description")
                .icon("\u26F0\uFE0F")
                .tier(Skill.SkillTier.TIER_5)
                .branch(Skill.SkillBranch.ASCENDED)
                .position(3, 5)
                .cost(5)
                .requires("crystal_perfect", "crystal_golem")
                .excludes("crystal_forbidden_shatter")
                // Ascended: become living crystal entity
                .effect(SkillEffect.damageBoost(25.0))
                .effect(SkillEffect.armorBoost(6.0))
                .effect(SkillEffect.special("living_crystal", "effect.veil_origins.living_crystal"))
                .build());

        // Returns the tree holding the 23 skills added above, with nothing else added to it.
        return tree;
    }
}
