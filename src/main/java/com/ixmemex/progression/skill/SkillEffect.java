/*
 * Holds one immutable skill effect, made only through the static factories. special sets the
 * SPECIAL type with a target id and value 0. Every other factory sets its stat type with the given
 * value and a null target id.
 */
package com.ixmemex.progression.skill;

/**
 * What a skill grants: a SPECIAL effect named by its target id, or a stat bonus of a value.
 */
public class SkillEffect {

    public enum EffectType {
        SPECIAL, ABILITY_UNLOCK, DAMAGE_BOOST, ARMOR_BOOST, HEALTH_BOOST, SPEED_BOOST, RESOURCE_REGEN,
        COOLDOWN_REDUCTION, KNOCKBACK_RESISTANCE, ATTACK_SPEED, FIRE_RESISTANCE
    }

    private final EffectType type;
    /**
     * This is null for every non-SPECIAL effect. SkillEffectHandler checks the type before calling
     * equals on it, so the null is never dereferenced there.
     */
    private final String targetId;
    private final double value;

    /**
     * Private, so the type and target id always come in one of the factories' pairings.
     */
    private SkillEffect(EffectType type, String targetId, double value) {
        this.type = type;
        this.targetId = targetId;
        this.value = value;
    }

    /** A named effect that code checks through SkillEffectHandler.hasSpecialEffect. */
    public static SkillEffect special(String id, String descriptionKey) {
        return new SkillEffect(EffectType.SPECIAL, id, 0);
    }

    /**
     * The value passes through unchanged: damageBoost(2.5) gives type DAMAGE_BOOST, target null
     * and value 2.5.
     */
    public static SkillEffect damageBoost(double v) { return new SkillEffect(EffectType.DAMAGE_BOOST, null, v); }

    public static SkillEffect armorBoost(double v) { return new SkillEffect(EffectType.ARMOR_BOOST, null, v); }

    public static SkillEffect healthBoost(double v) { return new SkillEffect(EffectType.HEALTH_BOOST, null, v); }

    public static SkillEffect speedBoost(double v) { return new SkillEffect(EffectType.SPEED_BOOST, null, v); }

    public static SkillEffect resourceRegen(double v) { return new SkillEffect(EffectType.RESOURCE_REGEN, null, v); }

    public static SkillEffect cooldownReduction(double v) {
        return new SkillEffect(EffectType.COOLDOWN_REDUCTION, null, v);
    }

    public static SkillEffect knockbackResistance(double v) {
        return new SkillEffect(EffectType.KNOCKBACK_RESISTANCE, null, v);
    }

    public static SkillEffect attackSpeed(double v) { return new SkillEffect(EffectType.ATTACK_SPEED, null, v); }

    public static SkillEffect fireResistance(double v) { return new SkillEffect(EffectType.FIRE_RESISTANCE, null, v); }

    public EffectType getType() { return type; }

    public String getTargetId() { return targetId; }
}
