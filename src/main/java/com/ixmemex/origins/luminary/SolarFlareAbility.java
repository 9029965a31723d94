/*
 * Solar Flare ability: on the server it blinds and damages every living entity except the caster
 * in a box around them, with undead monsters hit harder and, with the purify skill, set on fire.
 * It then draws an end-rod particle ring, plays a beacon sound and starts the cooldown. The
 * lumi_blaze and lumi_purify skill flags are read on each activation, and canUse gates use by the
 * cooldown alone.
 */
package com.ixmemex.origins.luminary;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class SolarFlareAbility extends OriginAbility {

    private static final int RESOURCE_COST = 12;

    public SolarFlareAbility() {
        super("solar_flare", 12);
    }

    @Override
    public void onActivate(Player player, Level level) {
        // Entity lookups, effects and damage run only on the server; the client returns before any
        // of them, and the ServerLevel cast below relies on this check.
        if (level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;
        boolean purify = SkillEffectHandler.hasSpecialEffect(player, "lumi_purify");
        boolean solarBlaze = SkillEffectHandler.hasSpecialEffect(player, "lumi_blaze");

        // lumi_blaze widens the reach around the bounding box from 7 to 10 blocks and lengthens
        // blindness from 60 to 100 ticks (3 s to 5 s at 20 ticks per second).
        double radius = solarBlaze ? 10.0 : 7.0;
        int blindDuration = solarBlaze ? 100 : 60;

        AABB area = player.getBoundingBox().inflate(radius);
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, area,
            e -> e != player);

        for (LivingEntity entity : nearby) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, blindDuration, 0));
            boolean undead = entity instanceof Monster && isUndead(entity);
            // Every target, players and passive mobs included, takes a hit of 3; undead monsters
            // take 7 in the same single hit, as a second hit in this tick would fall in their
            // invulnerability frames.
            entity.hurt(level.damageSources().magic(), undead ? 7.0f : 3.0f);
            if (undead) {
                if (purify) {
                    entity.igniteForSeconds(5);
                }
            }
        }

        // End-rod ring burst
        for (int i = 0; i < 48; i++) {
            // The ring has 48 points, 7.5 degrees apart, at 0.8 of the radius, so it sits at 5.6
            // blocks with the base radius of 7.
            double angle = 2 * Math.PI * i / 48;
            serverLevel.sendParticles(ParticleTypes.END_ROD,
                player.getX() + Math.cos(angle) * radius * 0.8,
                player.getY() + 1.0,
                player.getZ() + Math.sin(angle) * radius * 0.8,
                2, 0.1, 0.2, 0.1, 0.02);
        }
        serverLevel.sendParticles(ParticleTypes.END_ROD,
            player.getX(), player.getY() + 1.2, player.getZ(), 30, 0.4, 0.4, 0.4, 0.1);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8f, 1.6f);

        startCooldown(player);
    }

    /**
     * Matches exact entity types against this fixed list, so any type not named here counts as not
     * undead.
     */
    private boolean isUndead(LivingEntity entity) {
        return entity.getType() == EntityType.ZOMBIE ||
               entity.getType() == EntityType.SKELETON ||
               entity.getType() == EntityType.WITHER_SKELETON ||
               entity.getType() == EntityType.ZOMBIE_VILLAGER ||
               entity.getType() == EntityType.DROWNED ||
               entity.getType() == EntityType.PHANTOM ||
               entity.getType() == EntityType.ZOMBIFIED_PIGLIN ||
               entity.getType() == EntityType.WITHER;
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
