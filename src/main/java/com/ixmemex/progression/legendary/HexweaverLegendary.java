/*
 * On the server, every non-player living entity within 14 blocks of the caster gets glowing,
 * weakness, slowness and blindness and takes 8 magic damage credited to the caster. The caster
 * gains resistance, regeneration and experience for each entity affected. Three rings of witch
 * particles, an enchanted-hit burst and two spell sounds follow.
 */
package com.ixmemex.progression.legendary;

import com.ixmemex.progression.LegendaryAbility;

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

public class HexweaverLegendary extends LegendaryAbility {

    public HexweaverLegendary() {
        super("grand_malediction", "Grand Malediction",
                "Tighten every thread of the weave: all nearby enemies are branded, bound, and wracked by a devastating curse.",
                180);
    }

    @Override
    protected void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        AABB area = player.getBoundingBox().inflate(14);
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player && !(e instanceof Player));

        for (LivingEntity enemy : enemies) {
            enemy.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0));
            enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 1));
            enemy.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1));
            enemy.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120, 0));
            // indirectMagic names the caster as both the source and the attacker, so the damage is
            // attributed to them.
            enemy.hurt(level.damageSources().indirectMagic(player, player), 8.0f);
        }

        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 0, false, true));
        // This gives 5 points per entity found, whether or not the hit killed it, so 4 enemies
        // give 20 experience points.
        player.giveExperiencePoints(enemies.size() * 5);

        for (int ring = 0; ring < 3; ring++) {
            // The radii are 2.5, 5.5 and 8.5 blocks with 40 points per ring, and each ring is
            // lifted 0.7 and turned 0.5 radians.
            double r = 2.5 + ring * 3.0;
            for (int i = 0; i < 40; i++) {
                double angle = 2 * Math.PI * i / 40 + ring * 0.5;
                serverLevel.sendParticles(ParticleTypes.WITCH,
                        player.getX() + Math.cos(angle) * r, player.getY() + 0.5 + ring * 0.7,
                        player.getZ() + Math.sin(angle) * r,
                        2, 0.15, 0.3, 0.15, 0.04);
            }
        }
        serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT, player.getX(), player.getY() + 1.5,
                player.getZ(), 40, 1.5, 1, 1.5, 0.1);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.5f, 0.5f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
