/*
 * Sandstalker weakness: every 30 ticks of this passive's own counter, it slows the player when
 * they are wet or in a spot cold enough to snow. Each effect lasts 50 ticks, so it stays on
 * without a gap while the condition holds.
 */
package com.ixmemex.origins.sandstalker;

import com.ixmemex.api.OriginPassive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class SandstalkerWeaknessesPassive extends OriginPassive {

    private int tickCounter = 0;

    public SandstalkerWeaknessesPassive() {
        super("sandstalker_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();

        // Apply slowness when wet or in cold biomes
        if (tickCounter % 30 == 0) {
            BlockPos pos = player.blockPosition();
            if (player.isInWater() || level.isRainingAt(pos)) {
                // Being in water, or rain at the player's block, gives Slowness II.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1, false, false));
            }
            // Cold biome check using Biome temperature
            Biome biome = level.getBiome(pos).value();
            // Checks temperature at the exact position, not just the biome's name, so cold spots
            // such as high altitude can count.
            if (biome.coldEnoughToSnow(pos)) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 0, false, false));
            }
        }
    }

    @Override
    public void onRemove(Player player) {
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }
}
