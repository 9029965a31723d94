/*
 * On the server, every living entity within 14 blocks of the caster is blinded and slowed and
 * takes 7 magic damage. The caster then turns invisible and faster. Four rings of sand particles
 * and wind and sand-break sounds mark the storm.
 */
package com.ixmemex.progression.legendary;

import com.ixmemex.progression.LegendaryAbility;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public class SandstalkerLegendary extends LegendaryAbility {

    /**
     * This is built once and shared by every activation, and it carries the default sand block
     * state so clients render sand debris.
     */
    private static final BlockParticleOption SAND =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState());

    public SandstalkerLegendary() {
        super("desert_wrath", "Desert Wrath",
                "Call down the desert's fury: a roaring sandstorm blinds and batters all nearby foes while you fade into the haze.",
                150);
    }

    @Override
    protected void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        AABB area = player.getBoundingBox().inflate(14);
        // Only the caster is filtered out, so other players in range are blinded too.
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player);

        for (LivingEntity enemy : enemies) {
            enemy.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200, 0));
            enemy.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1));
            enemy.hurt(level.damageSources().magic(), 7.0f);
        }

        // Invisibility lasts 160 ticks (8 seconds) and speed II lasts 300 ticks (15 seconds). The
        // false and true flags make the effects non-ambient with visible particles.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 160, 0, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 1, false, true));

        for (int ring = 0; ring < 4; ring++) {
            // The radii are 2, 4.5, 7 and 9.5 blocks with 30 points each, and the 0.15 speed
            // throws the grains outward noticeably.
            double r = 2.0 + ring * 2.5;
            for (int i = 0; i < 30; i++) {
                double angle = 2 * Math.PI * i / 30 + ring;
                serverLevel.sendParticles(SAND,
                        player.getX() + Math.cos(angle) * r, player.getY() + 0.2 + ring * 0.4,
                        player.getZ() + Math.sin(angle) * r,
                        3, 0.2, 0.4, 0.2, 0.15);
            }
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, 1.0f, 0.6f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1.0f, 0.5f);
    }
}
