/*
 * On the server, every living entity within 16 blocks of the caster is pulled toward them,
 * darkened and slowed, and takes magic damage that rises from 6 to 10 when the caster is under
 * cover or below sea level. The caster then gets resistance, speed II and 4 health. Four rings of
 * sculk soul particles and a sonic boom sound mark the surge.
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
import net.minecraft.world.phys.Vec3;

public class DeepdwellerLegendary extends LegendaryAbility {

    public DeepdwellerLegendary() {
        super("abyssal_surge", "Abyssal Surge",
                "The deep claims its due: nearby enemies are dragged toward you, crushed, and drowned in living darkness.",
                160);
    }

    @Override
    protected void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        AABB area = player.getBoundingBox().inflate(16);
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player);

        // Stronger damage when the player is under cover or below sea level
        boolean underground = !level.canSeeSky(player.blockPosition())
                || player.blockPosition().getY() < level.getSeaLevel();

        for (LivingEntity enemy : enemies) {
            // This is the direction from the enemy to the caster, normalized and scaled to 0.6
            // blocks per tick. Only its x and z are used, with a fixed 0.1 lift added on the next
            // line.
            Vec3 pull = player.position().subtract(enemy.position()).normalize().scale(0.6);
            enemy.setDeltaMovement(enemy.getDeltaMovement().add(pull.x, 0.1, pull.z));
            // This flags the entity so its changed velocity is synced to clients.
            enemy.hurtMarked = true;
            enemy.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 160, 0));
            enemy.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
            // With a sea level of 63, a caster at y 40 in an open pit still counts as underground,
            // and each enemy takes 10.
            enemy.hurt(level.damageSources().magic(), underground ? 10.0f : 6.0f);
        }

        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 240, 1, false, true));
        player.heal(4.0f);

        for (int ring = 0; ring < 4; ring++) {
            // The radii are 2, 4.5, 7 and 9.5 blocks, and each ring is rotated by its index in
            // radians.
            double r = 2.0 + ring * 2.5;
            for (int i = 0; i < 28; i++) {
                double angle = 2 * Math.PI * i / 28 + ring;
                serverLevel.sendParticles(ParticleTypes.SCULK_SOUL,
                        player.getX() + Math.cos(angle) * r, player.getY() + 0.3 + ring * 0.5,
                        player.getZ() + Math.sin(angle) * r,
                        2, 0.2, 0.4, 0.2, 0.04);
            }
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 1.5f, 0.5f);
    }
}
