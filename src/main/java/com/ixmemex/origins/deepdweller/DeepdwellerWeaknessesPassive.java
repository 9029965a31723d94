package com.ixmemex.origins.deepdweller;

import com.ixmemex.api.OriginPassive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DeepdwellerWeaknessesPassive extends OriginPassive {

    private int tickCounter = 0;

    public DeepdwellerWeaknessesPassive() {
        super("deepdweller_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        if (tickCounter % 40 != 0) return;

        Level level = player.level();
        BlockPos pos = player.blockPosition();
        // Day time wraps every 24000 ticks and the first 12000 count as day, e.g. a day time of
        // 30000 reduces to 6000 and applies the penalty.
        boolean surfaceLight = level.canSeeSky(pos) && level.getDayTime() % 24000 < 12000;

        if (surfaceLight) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0, true, false));
        }
    }
}
