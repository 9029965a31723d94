package com.ixmemex.progression.skill;

import com.ixmemex.data.OriginData;

import java.util.Set;

import net.minecraft.world.entity.player.Player;

/** Answers which skill effects a player holds, from the skills unlocked in their origin data. */
public final class SkillEffectHandler {

    /**
     * True when the player's unlocked skills hold this id, or hold a skill of their origin's tree
     * with a SPECIAL effect of this target.
     */
    public static boolean hasSpecialEffect(Player player, String effectId) {
        OriginData.PlayerOriginData data = OriginData.get(player);
        // No origin data means no effects.
        if (data == null) return false;
        Set<String> skills = data.getUnlockedSkills();
        // An unlocked skill whose id equals effectId counts even without a SPECIAL effect.
        if (skills.contains(effectId)) return true;
        // Trees are keyed by the bare path: veil_origins:hexweaver looks up "hexweaver".
        SkillTreeData tree = SkillTrees.getTree(data.getOriginId().getPath());
        if (tree == null) return false;
        for (String skillId : skills) {
            Skill skill = tree.getSkill(skillId);
            // Unlocked ids that this origin's tree doesn't hold are skipped.
            if (skill == null) continue;
            for (SkillEffect e : skill.getEffects()) {
                // The type is checked first because non-SPECIAL effects have a null target; the
                // other order would throw.
                if (e.getType() == SkillEffect.EffectType.SPECIAL && e.getTargetId().equals(effectId)) return true;
            }
        }
        return false;
    }
}
