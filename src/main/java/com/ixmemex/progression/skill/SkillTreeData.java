/*
 * Holds one origin's skills in a LinkedHashMap keyed by skill id, which SkillEffectHandler reads
 * through getSkill.
 */
package com.ixmemex.progression.skill;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** One origin's skill tree, its skills kept in the order they were added. */
public class SkillTreeData {

    private final String id;
    private final String displayName;
    private final Map<String, Skill> skills = new LinkedHashMap<>();

    public SkillTreeData(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    /**
     * A second skill with the same id replaces the first but keeps the first one's position in
     * iteration order.
     */
    public void addSkill(Skill skill) {
        skills.put(skill.getId(), skill);
    }

    public Skill getSkill(String id) {
        return skills.get(id);
    }

    public Collection<Skill> getAllSkills() {
        return skills.values();
    }
}
