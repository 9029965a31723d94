package com.ixmemex.origins.emberling;

import com.ixmemex.api.OriginPassive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EmberlingWeaknessesPassive extends OriginPassive {

    private int tickCounter = 0;

    public EmberlingWeaknessesPassive() {
        super("emberling_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();

        if (tickCounter % 20 == 0) {
            // Slowness and extra hunger while in water
            if (player.isInWater()) {
                // Each condition adds the same Slowness level, so overlapping conditions only
                // refresh the duration rather than stacking.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, false, false));
                player.causeFoodExhaustion(0.2f);
            }

            // Slowness in rain
            BlockPos pos = player.blockPosition();
            if (level.isRainingAt(pos)) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, false, false));
            }

            // Cold biomes
            var biome = level.getBiome(pos).value();
            // Standing in powder snow skips the cold-biome slowdown.
            if (biome.coldEnoughToSnow(pos) && !player.isInPowderSnow) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, false, false));
            }
        }
    }

    @Override
    public void onEquip(Player player) {}

    @Override
    public void onRemove(Player player) {
        // Removes any Slowness, whatever its source.
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }
}
