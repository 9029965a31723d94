/*
 * On the server, lightning is called onto up to five living entities within 12 blocks of the
 * caster, and the rest take 6 magic damage. The caster then gets speed, strength and jump boost at
 * level II for 400 ticks (20 seconds). A ring of electric sparks, a cloud burst and a thunder
 * sound follow.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class StormbornLegendary extends LegendaryAbility {

    public StormbornLegendary() {
        super("tempest_form", "Tempest Form",
                "Become the heart of the storm, calling lightning down on all nearby foes and gaining supernatural speed and strength.",
                150);
    }

    @Override
    protected void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        AABB area = player.getBoundingBox().inflate(12);
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player);

        // The first five targets are struck by lightning; the rest take magic damage
        int bolts = 0;
        for (LivingEntity enemy : enemies) {
            // The bolts counter counts only bolts actually spawned, so with 8 enemies the first 5
            // get lightning and the last 3 take magic damage. If create returns null, that enemy
            // gets neither, and the next enemy tries for a bolt again.
            if (bolts < 5) {
                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    // The bolt appears at the enemy's feet, and any harm comes from the lightning
                    // entity itself, since no hurt call is made for these targets.
                    bolt.setPos(enemy.getX(), enemy.getY(), enemy.getZ());
                    level.addFreshEntity(bolt);
                    bolts++;
                }
            } else {
                enemy.hurt(level.damageSources().magic(), 6.0f);
            }
        }

        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 400, 1, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 400, 1, false, true));

        for (int i = 0; i < 60; i++) {
            double angle = 2 * Math.PI * i / 60;
            // Sixty sparks sit on a circle of radius 3, and i % 5 cycles their heights from 0.5 to
            // 2.1 in five steps, so neighbouring sparks stagger in height.
            double r = 3.0;
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX() + Math.cos(angle) * r,
                    player.getY() + 0.5 + (i % 5) * 0.4,
                    player.getZ() + Math.sin(angle) * r,
                    1, 0.05, 0.05, 0.05, 0.0);
        }
        serverLevel.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 1,
                player.getZ(), 40, 1.5, 0.5, 1.5, 0.05);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
