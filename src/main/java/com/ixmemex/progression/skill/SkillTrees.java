/*
 * Builds each listed skill tree once, when the class loads, by calling its create(). Each result
 * is stored under its own getId(), and getTree serves lookups by that id.
 */
package com.ixmemex.progression.skill;

import com.ixmemex.progression.skill.skilltrees.CrystallineSkillTree;
import com.ixmemex.progression.skill.skilltrees.DeepdwellerSkillTree;
import com.ixmemex.progression.skill.skilltrees.FrostbornSkillTree;
import com.ixmemex.progression.skill.skilltrees.HexweaverSkillTree;
import com.ixmemex.progression.skill.skilltrees.LuminarySkillTree;
import com.ixmemex.progression.skill.skilltrees.MycomorphSkillTree;
import com.ixmemex.progression.skill.skilltrees.NecromancerSkillTree;
import com.ixmemex.progression.skill.skilltrees.RiftwalkerSkillTree;
import com.ixmemex.progression.skill.skilltrees.SandstalkerSkillTree;
import com.ixmemex.progression.skill.skilltrees.VeilbornSkillTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The skill trees, keyed by bare origin id (e.g. "hexweaver"). */
public final class SkillTrees {

    /**
     * A tree is found only if its getId() equals the path of the player's origin id, which is what
     * SkillEffectHandler passes in.
     */
    private static final Map<String, SkillTreeData> TREES = new HashMap<>();

    static {
        for (SkillTreeData tree : List.of(CrystallineSkillTree.create(), DeepdwellerSkillTree.create(),
                FrostbornSkillTree.create(), HexweaverSkillTree.create(), LuminarySkillTree.create(),
                MycomorphSkillTree.create(), NecromancerSkillTree.create(), RiftwalkerSkillTree.create(),
                SandstalkerSkillTree.create(), VeilbornSkillTree.create())) {
            // Trees are keyed by the id they report, not by list position, so two trees with the
            // same id would leave only the later one.
            TREES.put(tree.getId(), tree);
        }
    }

    /** The tree of this bare origin id, or null when the origin has none. */
    public static SkillTreeData getTree(String originId) {
        return TREES.get(originId);
    }
}
