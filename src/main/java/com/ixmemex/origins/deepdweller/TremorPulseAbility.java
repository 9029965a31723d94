/*
 * Server-side area pulse that gives every other living entity in a box around the caster Glowing
 * and Slowness II, optionally buffs the caster, shows a sculk ring with a sound, reports how many
 * were hit and starts the cooldown. The echo_mastery skill effect doubles the reach and lengthens
 * the glow, and deep_sense adds the caster buffs.
 */
package com.ixmemex.origins.deepdweller;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class TremorPulseAbility extends OriginAbility {

    private static final int RESOURCE_COST = 15;

    public TremorPulseAbility() {
        super("tremor_pulse", 20);
    }

    @Override
    public void onActivate(Player player, Level level) {
        // Only the server applies effects and spawns particles, and the cast to ServerLevel below
        // relies on this early return.
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        boolean mastery = SkillEffectHandler.hasSpecialEffect(player, "echo_mastery");
        boolean deepSense = SkillEffectHandler.hasSpecialEffect(player, "deep_sense");

        double radius = mastery ? 48.0 : 24.0;
        int revealTicks = mastery ? 240 : 160;

        // Inflating grows the box by the radius on every side, so with echo_mastery the search
        // reaches 48 blocks past the bounding box in each direction, a box rather than a sphere.
        AABB area = player.getBoundingBox().inflate(radius);
        List<LivingEntity> found = level.getEntitiesOfClass(
                LivingEntity.class, area, e -> e != player && e.isAlive());

        for (LivingEntity e : found) {
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, revealTicks, 0));
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }
        // Deep Sense: night vision and a short speed boost for the caster
        if (deepSense) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 0, true, false));
        }

        // Sixty points spaced 6 degrees apart form a ring of radius 1.5 around the caster.
        for (int i = 0; i < 60; i++) {
            double angle = 2 * Math.PI * i / 60;
            serverLevel.sendParticles(ParticleTypes.SCULK_SOUL,
                    player.getX() + Math.cos(angle) * 1.5,
                    player.getY() + 0.4,
                    player.getZ() + Math.sin(angle) * 1.5,
                    2, 0.15, 0.4, 0.15, 0.03);
        }
        serverLevel.sendParticles(ParticleTypes.SCULK_CHARGE_POP,
                player.getX(), player.getY() + 1.0, player.getZ(),
                20, 1.2, 0.8, 1.2, 0.05);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.35f, 1.6f);

        // The count covers every entity affected, players included, since the filter only excludes
        // the caster and dead entities.
        player.displayClientMessage(Component.translatable(
                "message.veil_origins.tremor_pulse", found.size()), true);

        startCooldown(player);
    }

    @Override
    public boolean canUse(Player player) {
        // Only the cooldown is checked here; the resource cost is exposed separately through
        // getResourceCost.
        return !isOnCooldown(player);
    }

    @Override
    public int getResourceCost() { return RESOURCE_COST; }
}
