/*
 * Sand Veil ability: on the server it blinds and slows every living entity except the caster
 * within a box around them, and can also deal burst damage. It then scatters a cloud of sand
 * particles, plays a sand sound and starts the cooldown. The sand_storm and sand_burst skill flags
 * are read on each activation: sand_storm widens the area and lengthens the effects, and
 * sand_burst adds the damage.
 */
package com.ixmemex.origins.sandstalker;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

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

public class SandVeilAbility extends OriginAbility {

    private static final int RESOURCE_COST = 10;
    private static final BlockParticleOption SAND =
        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState());

    public SandVeilAbility() {
        super("sand_veil", 10);
    }

    @Override
    public void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;

        boolean stormMaster = SkillEffectHandler.hasSpecialEffect(player, "sand_storm");
        boolean sandBurst = SkillEffectHandler.hasSpecialEffect(player, "sand_burst");

        // sand_storm raises the reach around the bounding box from 6 to 9 blocks and the effect
        // length from 80 to 140 ticks (4 s to 7 s).
        double radius = stormMaster ? 9.0 : 6.0;
        int duration  = stormMaster ? 140 : 80;

        // Blind + slow nearby entities
        AABB area = player.getBoundingBox().inflate(radius);
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, area,
            e -> e != player);

        for (LivingEntity entity : nearby) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, duration, 0));
            // Amplifier 1 is Slowness II.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 1));
            if (sandBurst) {
                // Sand Burst skill: deal small burst damage
                entity.hurt(level.damageSources().magic(), 4.0f);
            }
        }

        // Sand particle cloud
        for (int i = 0; i < 80; i++) {
            double angle = 2 * Math.PI * i / 80;
            // i % 3 spreads the points over three rings at 0.4, 0.6 and 0.8 of the radius (2.4,
            // 3.6 and 4.8 blocks at radius 6). i % 4 below stacks them 0.3, 0.8, 1.3 and 1.8
            // blocks above the feet.
            double r = radius * (0.4 + 0.6 * (i % 3) / 3.0);
            serverLevel.sendParticles(SAND,
                player.getX() + Math.cos(angle) * r,
                player.getY() + 0.3 + (i % 4) * 0.5,
                player.getZ() + Math.sin(angle) * r,
                2, 0.2, 0.3, 0.2, 0.1);
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SAND_FALL, SoundSource.PLAYERS, 1.0f, 0.7f);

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
