// Stand-in for Minecraft: whether one entity may pick another as a target.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    private final boolean combat;
    private double range = -1;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        checkLineOfSight = false;
        return this;
    }

    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator() || selector != null && !selector.test(target)) {
            return false;
        }
        if (attacker != null) {
            // Minecraft also rejects allies here, and scales the range by the target's visibility,
            // with a floor of 2 blocks.
            if (combat && !attacker.canAttack(target)
                    || range > 0 && attacker.distanceToSqr(target) > range * range
                    || checkLineOfSight && attacker instanceof Mob && !attacker.hasLineOfSight(target)) {
                return false;
            }
        }
        return true;
    }
}
