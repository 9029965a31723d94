/*
 * Every 60 ticks, slows nearby wounded non-player entities and, with the hex_harvest skill effect,
 * has a chance to give the player experience.
 */
package com.ixmemex.origins.hexweaver;

import com.ixmemex.api.OriginPassive;
import com.ixmemex.progression.skill.SkillEffectHandler;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class HexweaverPassive extends OriginPassive {

    private int tickCounter = 0;

    public HexweaverPassive() {
        super("hexweaver");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        if (tickCounter % 60 != 0) return;

        Level level = player.level();

        // Nearby low-health non-player entities are slowed
        AABB area = player.getBoundingBox().inflate(10.0);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, area,
                other -> other != player && other.isAlive() && !(other instanceof Player))) {
            // Below 35 percent of max health qualifies, e.g. under 7 of 20; the 80-tick Slowness
            // outlasts the 60-tick interval.
            if (e.getHealth() < e.getMaxHealth() * 0.35f) {
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 0));
            }
        }
        // Hex Harvest: occasional small XP trickle
        if (SkillEffectHandler.hasSpecialEffect(player, "hex_harvest")
                && player.getRandom().nextFloat() < 0.10F) {
            // A 10 percent roll each 60-tick cycle gives about one point every 600 ticks on
            // average.
            player.giveExperiencePoints(1);
        }
    }
}
