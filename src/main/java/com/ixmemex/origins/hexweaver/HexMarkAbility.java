/*
 * Marks the nearest non-player living entity within 16 blocks, or the nearest two with
 * hex_cascade, and deals magic damage to each mark after a delay. onActivate records each mark in
 * a static map keyed by target UUID, and tick counts the marks down and applies the damage, so
 * marks persist across calls and are shared by all instances. hex_amplify raises the damage from 8
 * to 14 and lengthens the Weakness.
 */
package com.ixmemex.origins.hexweaver;

import com.ixmemex.api.OriginAbility;
import com.ixmemex.progression.skill.SkillEffectHandler;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

public class HexMarkAbility extends OriginAbility {

    private static final int RESOURCE_COST = 15;
    private static final int DETONATE_TICKS = 60;    // 3 seconds

    /**
     * Keyed by target UUID, so marking a target that already has a pending hex replaces it and
     * restarts its countdown.
     */
    private static final Map<UUID, PendingHex> pending = new HashMap<>();

    /**
     * One scheduled detonation: the target, the ticks remaining, the damage and the player
     * credited as its source.
     */
    private static class PendingHex {
        LivingEntity target;
        int ticksLeft;
        float damage;
        Player caster;
    }

    public HexMarkAbility() {
        super("hex_mark", 15);
    }

    @Override
    public void onActivate(Player player, Level level) {
        if (level.isClientSide()) return;
        ServerLevel serverLevel = (ServerLevel) level;

        boolean amplify = SkillEffectHandler.hasSpecialEffect(player, "hex_amplify");
        boolean cascade = SkillEffectHandler.hasSpecialEffect(player, "hex_cascade");

        AABB area = player.getBoundingBox().inflate(16.0);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != player && e.isAlive() && !(e instanceof Player));

        // With no targets there is no cooldown, sound or particles, only the message.
        if (targets.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.veil_origins.hex_mark_none"), true);
            return;
        }
        // Sorting by squared distance puts the nearest first, so the loop marks the closest one or
        // two.
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        float damage = amplify ? 14.0f : 8.0f;
        int marked = 0;
        for (LivingEntity t : targets) {
            if (marked >= (cascade ? 2 : 1)) break;
            PendingHex hex = new PendingHex();
            hex.target = t;
            hex.ticksLeft = DETONATE_TICKS;
            hex.damage = damage;
            hex.caster = player;
            pending.put(t.getUUID(), hex);
            // Glowing lasts 100 ticks, outlasting the 60-tick countdown.
            t.addEffect(new MobEffectInstance(MobEffects.GLOWING, DETONATE_TICKS + 40, 0));
            t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, amplify ? 160 : 100, 0));
            marked++;
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 0.6f);
        serverLevel.sendParticles(ParticleTypes.WITCH,
                player.getX(), player.getY() + 1.0, player.getZ(), 15, 0.5, 0.8, 0.5, 0.05);

        startCooldown(player);
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide()) return;
        Iterator<Map.Entry<UUID, PendingHex>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingHex> e = it.next();
            PendingHex hex = e.getValue();
            // The decrement runs before the alive check, so a hex set to 60 skips 60 calls and
            // detonates on the 61st; a dead target falls through and is dropped without damage.
            if (hex.ticksLeft-- > 0 && hex.target.isAlive()) continue;

            if (hex.target.isAlive() && hex.target.level() instanceof ServerLevel sl) {
                // indirectMagic names the caster as both source and cause, so the damage is
                // credited to the player.
                hex.target.hurt(sl.damageSources().indirectMagic(hex.caster, hex.caster), hex.damage);
                sl.sendParticles(ParticleTypes.WITCH,
                        hex.target.getX(), hex.target.getY() + 1.0, hex.target.getZ(),
                        25, 0.4, 0.6, 0.4, 0.1);
                sl.playSound(null, hex.target.getX(), hex.target.getY(), hex.target.getZ(),
                        SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.HOSTILE, 0.8f, 1.8f);
            }
            // Removing through the iterator allows entries to be dropped while looping over the
            // map.
            it.remove();
        }
    }

    @Override
    public boolean canUse(Player player) {
        return !isOnCooldown(player);
    }

    @Override
    public int getResourceCost() { return RESOURCE_COST; }
}
