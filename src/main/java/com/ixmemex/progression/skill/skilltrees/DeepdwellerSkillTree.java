/*
 * Builds a SkillTreeData created with "deepdweller" and "Deepdweller", fills it with 11 skills
 * from chained Skill.builder calls, and returns it from create(). The layout follows the
 * crystalline tree. Three tier 1 skills with no prerequisites sit at y = 0, and later tiers are
 * linked by string ids in requires, requiresAny and excludes. Each skill's cost equals its tier
 * number, and the tiers here stop at 4.
 */
package com.ixmemex.progression.skill.skilltrees;

import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;

/**
 * Deepdweller skill tree for the Deepdweller origin.
 */
public class DeepdwellerSkillTree {

    /**
     * Creates a new tree on every call. Each requires or requiresAny id belongs to a skill added
     * earlier, while deep_ambush's excludes names deep_warden, which is added just after it.
     */
    public static SkillTreeData create() {
        // The total cost of all skills is 3×1 + 3×2 + 3×3 + 2×4 = 26 points.
        SkillTreeData tree = new SkillTreeData("deepdweller", "Deepdweller");

        // ===== TIER 1 =====
        tree.addSkill(Skill.builder("deep_sight")
                .name("skill.veil_origins.deep_sight.name")
                .description("skill.veil_origins.deep_sight.description")
                .icon("\uD83D\uDC41\uFE0F")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(0, 0)
                .cost(1)
                .effect(SkillEffect.special("deep_sense", "effect.veil_origins.deep_sense"))
                .build());

        // It is the root of the offense line, because deep_claw lists it in requires. Its
        // speedBoost(5.0) is the only speed effect in this tree.
        tree.addSkill(Skill.builder("deep_hands")
                .name("skill.veil_origins.deep_hands.name")
                .description("skill.veil_origins.deep_hands.description")
                .icon("\u26CF\uFE0F")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(2, 0)
                .cost(1)
                .effect(SkillEffect.speedBoost(5.0))
                .effect(SkillEffect.resourceRegen(10.0))
                .build());

        // It is the only tier 1 skill here with an armorBoost, and deep_heart is the only skill
        // that requires it.
        tree.addSkill(Skill.builder("deep_skin")
                .name("skill.veil_origins.deep_skin.name")
                .description("skill.veil_origins.deep_skin.description")
                .icon("\uD83E\uDEA8")
                .tier(Skill.SkillTier.TIER_1)
                .branch(Skill.SkillBranch.CORE)
                .position(4, 0)
                .cost(1)
                // Natural armor
                .effect(SkillEffect.armorBoost(2.0))
                .build());

        // ===== TIER 2 =====
        tree.addSkill(Skill.builder("deep_claw")
                .name("skill.veil_origins.deep_claw.name")
                .description("skill.veil_origins.deep_claw.description")
                .icon("\uD83D\uDDE1\uFE0F")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(-1, 1)
                .cost(2)
                .requires("deep_hands")
                .effect(SkillEffect.damageBoost(8.0))
                .build());

        // No skill in this tree lists deep_heart in requires or requiresAny, so the line starting
        // at deep_skin ends at tier 2.
        tree.addSkill(Skill.builder("deep_heart")
                .name("skill.veil_origins.deep_heart.name")
                .description("skill.veil_origins.deep_heart.description")
                .icon("\u2764\uFE0F")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.DEFENSE)
                .position(2, 1)
                .cost(2)
                .requires("deep_skin")
                // Strong deepdweller constitution
                .effect(SkillEffect.healthBoost(2.0))
                .build());

        // shadow_step at tier 3 and echo_mastery at tier 4 both list deep_echo directly.
        // echo_mastery therefore does not depend on shadow_step, although it sits below it at (4,
        // 3).
        tree.addSkill(Skill.builder("deep_echo")
                .name("skill.veil_origins.deep_echo.name")
                .description("skill.veil_origins.deep_echo.description")
                .icon("\uD83D\uDCE1")
                .tier(Skill.SkillTier.TIER_2)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 1)
                .cost(2)
                .requires("deep_sight")
                .effect(SkillEffect.special("vibration_sense", "effect.veil_origins.vibration_sense"))
                .build());

        // ===== TIER 3 =====
        tree.addSkill(Skill.builder("deep_ambush")
                .name("skill.veil_origins.deep_ambush.name")
                .description("skill.veil_origins.deep_ambush.description")
                .icon("\u2694\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_A)
                .position(-1, 2)
                .cost(3)
                .requires("deep_claw")
                .excludes("deep_warden")
                .effect(SkillEffect.special("deep_ambush", "effect.veil_origins.deep_ambush"))
                .effect(SkillEffect.damageBoost(10.0))
                .build());

        // deep_ambush and deep_warden both require deep_claw, and each names the other in
        // excludes. deep_apex lists both of them through requiresAny.
        tree.addSkill(Skill.builder("deep_warden")
                .name("skill.veil_origins.deep_warden.name")
                .description("skill.veil_origins.deep_warden.description")
                .icon("\uD83D\uDEE1\uFE0F")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.ELEMENTAL_B)
                .position(0, 2)
                .cost(3)
                .requires("deep_claw")
                .excludes("deep_ambush")
                .effect(SkillEffect.armorBoost(4.0))
                .effect(SkillEffect.healthBoost(2.0))
                .build());

        // It is a special-only utility skill, and no other entry lists it as a prerequisite.
        tree.addSkill(Skill.builder("shadow_step")
                .name("skill.veil_origins.shadow_step.name")
                .description("skill.veil_origins.shadow_step.description")
                .icon("\uD83D\uDC63")
                .tier(Skill.SkillTier.TIER_3)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 2)
                .cost(3)
                .requires("deep_echo")
                .effect(SkillEffect.special("shadow_step", "effect.veil_origins.shadow_step"))
                .build());

        // ===== TIER 4 =====
        tree.addSkill(Skill.builder("echo_mastery")
                .name("skill.veil_origins.echo_mastery.name")
                .description("skill.veil_origins.echo_mastery.description")
                .icon("\uD83D\uDD0A")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.UTILITY)
                .position(4, 3)
                .cost(4)
                .requires("deep_echo")
                .effect(SkillEffect.special("echo_mastery", "effect.veil_origins.echo_mastery"))
                .build());

        // Its requiresAny names the two tier 3 skills that exclude each other. On hands → claw →
        // ambush or warden → apex the costs add to 1 + 2 + 3 + 4 = 10. The damageBoost arguments
        // add to 8 + 10 + 20 = 38 through ambush, or 8 + 20 = 28 through warden.
        tree.addSkill(Skill.builder("deep_apex")
                .name("skill.veil_origins.deep_apex.name")
                .description("skill.veil_origins.deep_apex.description")
                .icon("\uD83D\uDC51")
                .tier(Skill.SkillTier.TIER_4)
                .branch(Skill.SkillBranch.OFFENSE)
                .position(0, 3)
                .cost(4)
                .requiresAny("deep_ambush", "deep_warden")
                .effect(SkillEffect.damageBoost(20.0))
                .effect(SkillEffect.healthBoost(3.0))
                .build());

        // Returns the tree holding the 11 skills added above.
        return tree;
    }
}
