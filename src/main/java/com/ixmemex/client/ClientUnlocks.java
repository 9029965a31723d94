/*
 * Derives the set of effect strings that gate abilities from the synced origin and its unlocked
 * skill ids, and maps an effect back to the skill that grants it. unlockedEffects builds and
 * memoizes the set, and isAbilityUnlocked checks an ability's required unlocks against it.
 * findUnlockingSkillName walks the same origin tree in reverse. Effect strings are skill ids
 * themselves, SPECIAL target ids as they are, and ABILITY_UNLOCK targets with an "ability:"
 * prefix.
 */
package com.ixmemex.client;

import com.ixmemex.api.Origin;
import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.Skill;
import com.ixmemex.progression.skill.SkillEffect;
import com.ixmemex.progression.skill.SkillTreeData;
import com.ixmemex.progression.skill.SkillTrees;

import java.util.HashSet;
import java.util.Set;

/**
 * Client-side view of the effects unlocked by the current origin's skills.
 */
public final class ClientUnlocks {

    private ClientUnlocks() {}

    private static Set<String> cached;
    /**
     * Starts at -1, but the null check on cached, not this key, is what forces the first build.
     */
    private static int cacheKey = -1;

    public static Set<String> unlockedEffects() {
        Set<String> skills = ClientOriginData.getUnlockedSkills();
        // Keys the cache on the skill set's hash XOR the origin id's hash (0 with no origin), so
        // the set is rebuilt when either changes, with no explicit invalidation.
        int key = skills.hashCode()
                ^ (ClientOriginData.getOrigin() == null ? 0
                : ClientOriginData.getOrigin().getId().hashCode());
        if (cached != null && cacheKey == key) return cached;

        Set<String> effects = new HashSet<>();
        Origin origin = ClientOriginData.getOrigin();
        if (origin != null) {
            SkillTreeData tree = SkillTrees.getTree(origin.getId().getPath());
            for (String skillId : skills) {
                // Every unlocked skill id is itself an effect, even when no tree or matching skill
                // is found.
                effects.add(skillId);
                if (tree == null) continue;
                Skill skill = tree.getSkill(skillId);
                if (skill == null) continue;
                for (SkillEffect e : skill.getEffects()) {
                    switch (e.getType()) {
                        // For example, an ABILITY_UNLOCK effect targeting dash adds
                        // "ability:dash", a SPECIAL effect adds its target id unchanged, and other
                        // types add nothing.
                        case ABILITY_UNLOCK -> effects.add("ability:" + e.getTargetId());
                        case SPECIAL        -> effects.add(e.getTargetId());
                        default             -> {}
                    }
                }
            }
        }
        // The cached instance itself is returned, so callers share it across calls until the key
        // changes.
        cached = effects;
        cacheKey = key;
        return effects;
    }

    public static boolean isAbilityUnlocked(OriginAbility ability) {
        Set<String> required = ability.getRequiredUnlocks();
        // An ability with no requirements is unlocked without building the effect set; otherwise
        // every required string must be present.
        return required.isEmpty() || unlockedEffects().containsAll(required);
    }

    /**
     * Resolves an effect id to the name of the tree node that grants it, or null.
     */
    public static String findUnlockingSkillName(String effectId) {
        Origin origin = ClientOriginData.getOrigin();
        if (origin == null) return null;
        SkillTreeData tree = SkillTrees.getTree(origin.getId().getPath());
        if (tree == null) return null;
        // Returns the first skill in tree order that has this id or grants it as a SPECIAL target
        // or as an "ability:"-prefixed ABILITY_UNLOCK target, matching how unlockedEffects names
        // effects.
        for (Skill skill : tree.getAllSkills()) {
            if (skill.getId().equals(effectId)) return skill.getTranslatedName().getString();
            for (SkillEffect e : skill.getEffects()) {
                if ((e.getType() == SkillEffect.EffectType.SPECIAL && e.getTargetId().equals(effectId))
                        || (e.getType() == SkillEffect.EffectType.ABILITY_UNLOCK
                        && ("ability:" + e.getTargetId()).equals(effectId)))
                    return skill.getTranslatedName().getString();
            }
        }
        return null;
    }
}
