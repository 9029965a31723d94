/*
 * Server-side active ability that strikes every other living entity near the caster with poison or
 * wither, weakness and 4 magic damage, heals the caster for each one hit, then shows particles,
 * plays a sound and starts the cooldown. The plague_shroud skill widens the radius and swaps
 * poison for wither; blight_bloom doubles the healing per entity. canUse checks only the cooldown,
 * and the cost is reported through getResourceCost.
 */
package com.ixmemex.origins.blightborn;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Plague Burst (aktif) - çevredeki entitylere enfeksiyon yayar:
 * POISON (plague_shroud ile WITHER) + WEAKNESS + büyü hasarı.
 */
public class PlagueBurstAbility extends OriginAbility {
    private static final int RESOURCE_COST = 20;

    public PlagueBurstAbility() {
        super("plague_burst", 25);
    }

    @Override
    public void onActivate(Player player, Level level) {
        // Returning on the client skips the cooldown too; the ServerLevel cast below is valid only
        // after this check.
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        boolean shroud = SkillEffectHandler.hasSpecialEffect(player, "plague_shroud");
        boolean bloom = SkillEffectHandler.hasSpecialEffect(player, "blight_bloom");

        // inflate grows the box by radius on every side, so the area is a cube and entities in its
        // corners are hit as well.
        double radius = shroud ? 9.0 : 6.0;
        AABB area = player.getBoundingBox().inflate(radius);
        // The filter excludes only the caster, so other players and any other living entity are
        // affected.
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area, e -> e != player);

        int infected = 0;
        for (LivingEntity enemy : enemies) {
            if (shroud) {
                enemy.addEffect(new MobEffectInstance(MobEffects.WITHER, 140, 0));
            } else {
                enemy.addEffect(new MobEffectInstance(MobEffects.POISON, 140, 1));
            }
            enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 0));
            enemy.hurt(level.damageSources().magic(), 4.0F);
            infected++;
        }

        if (infected > 0) {
            // infected counts every entity in the list, whether or not the damage landed; for
            // example, three entities heal 4.5 without bloom and 9 with it.
            player.heal(infected * (bloom ? 3.0F : 1.5F));
        }

        // spor partikülü halkası + hapşırık bulutu
        for (int i = 0; i < 60; i++) {
            double angle = 2 * Math.PI * i / 60.0;
            // Ring radius cycles through 0.3, 0.475, 0.65 and 0.825 of radius as i%4 goes 0 to 3,
            // which is 1.8, 2.85, 3.9 and 4.95 for radius 6; height steps by 0.4 as i%3 goes 0 to
            // 2.
            double r = radius * (0.3 + 0.7 * (i % 4) / 4.0);
            serverLevel.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
                player.getX() + Math.cos(angle) * r,
                player.getY() + 0.5 + (i % 3) * 0.4,
                player.getZ() + Math.sin(angle) * r,
                2, 0.2, 0.3, 0.2, 0.08);
        }
        serverLevel.sendParticles(ParticleTypes.SNEEZE,
            player.getX(), player.getY() + 1.0, player.getZ(),
            30, 1.5, 0.8, 1.5, 0.02);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.0F, 0.6F);

        // The cooldown starts only after a full server-side run.
        startCooldown(player);
    }

    @Override
    public boolean canUse(Player player) {
        return !isOnCooldown(player);
    }

    @Override
    public int getResourceCost() {
        return RESOURCE_COST;
    }
}
