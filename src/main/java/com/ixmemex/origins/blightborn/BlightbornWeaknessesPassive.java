package com.ixmemex.origins.blightborn;

import com.ixmemex.api.OriginPassive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Blightborn zaafiyetleri:
 * <ul>
 *   <li>Yangın (yanarken weakness)</li>
 *   <li>Direkt güneş ışığı (gündüz açık gökyüzü altında mining fatigue)</li>
 * </ul>
 */
public class BlightbornWeaknessesPassive extends OriginPassive {

    public BlightbornWeaknessesPassive() {
        super("blightborn_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        Level level = player.level();
        
        // 1. Yanarken zayıflama efekti uygular
        if (player.isOnFire() && player.tickCount % 40 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 1, true, false));
        }
     
        // 2. Gündüz saatlerinde açık gökyüzünde kalırsa kazma hızı yavaşlar
        BlockPos pos = player.blockPosition();
        // Day time mod 24000 below 12000 is the first half of the day cycle, such as 6000 at noon.
        if (player.tickCount % 40 == 0 && level.canSeeSky(pos) && level.getDayTime() % 24000L < 12000L) {
            // Requires raw brightness above 12, so open-sky positions that are dim still escape
            // the fatigue.
            if (level.getMaxLocalRawBrightness(pos) > 12) {
                // An 80-tick effect renewed every 40 ticks overlaps, so it never lapses while the
                // conditions hold.
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80, 0, true, false));
            }
        }
    }
}
