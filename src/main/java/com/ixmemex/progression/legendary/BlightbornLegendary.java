/*
 * On activation on the server, every living entity within 12 blocks of the caster except the
 * caster gets wither, poison and weakness and takes 6 magic damage. The caster then heals by an
 * amount tied to how many were hit and gains resistance and regeneration. Rings of spore
 * particles, a sneeze cloud and two sounds mark the blast.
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

public class BlightbornLegendary extends LegendaryAbility {

    public BlightbornLegendary() {
        super("pestilent_eruption", "Pestilent Eruption",
                "Erupt in a 12-block wave of living plague: all nearby foes wither and fester while you feast on the sickness.",
                170);
    }

    @Override
    protected void onActivate(Player player, Level level) {
        // World changes run only on the server, and returning early on the client also makes the
        // ServerLevel cast below hold.
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        AABB area = player.getBoundingBox().inflate(12);
        // The filter drops only the caster, so other players and tame animals inside the box are
        // hit too.
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player);

        // This counts targets for the heal: 3 targets give 7.5 health, and 8 or more reach the 20
        // cap.
        int infected = 0;
        for (LivingEntity enemy : enemies) {
            // Durations are in ticks (240 is 12 seconds at 20 ticks per second), and amplifier 1
            // means level II.
            enemy.addEffect(new MobEffectInstance(MobEffects.WITHER, 240, 1));
            enemy.addEffect(new MobEffectInstance(MobEffects.POISON, 240, 1));
            enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 0));
            enemy.hurt(level.damageSources().magic(), 6.0f);
            infected++;
        }

        // Heal scales with the number of infected targets, capped at 20
        player.heal(Math.min(infected * 2.5f, 20.0f));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 0, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1, false, true));

        for (int ring = 0; ring < 3; ring++) {
            // The radii are 2, 5 and 8 blocks, and each ring sits 0.6 higher and is turned 0.7
            // radians so the rings' points do not line up.
            double r = 2.0 + ring * 3.0;
            for (int i = 0; i < 36; i++) {
                double angle = 2 * Math.PI * i / 36 + ring * 0.7;
                serverLevel.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
                        player.getX() + Math.cos(angle) * r, player.getY() + 0.4 + ring * 0.6,
                        player.getZ() + Math.sin(angle) * r,
                        3, 0.25, 0.35, 0.25, 0.06);
            }
        }
        serverLevel.sendParticles(ParticleTypes.SNEEZE, player.getX(), player.getY() + 1.2,
                player.getZ(), 60, 2, 1, 2, 0.03);

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SLIME_SQUISH,
                SoundSource.PLAYERS, 1.5f, 0.4f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 1.0f, 0.8f);
    }
}
