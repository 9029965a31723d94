package com.ixmemex.origins.hexweaver;

import com.ixmemex.api.OriginPassive;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class HexweaverWeaknessesPassive extends OriginPassive {

    public HexweaverWeaknessesPassive() {
        super("hexweaver_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        // Uses the player's own tickCount, so the timing follows each player rather than a counter
        // held by the passive.
        if (player.tickCount % 40 != 0) return;

        // Hex backlash in rain or water
        if (player.isInWaterOrRain()) {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80, 0, true, false));
        }
    }
}
