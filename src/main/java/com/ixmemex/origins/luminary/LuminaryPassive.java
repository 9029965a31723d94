package com.ixmemex.origins.luminary;

import com.ixmemex.api.OriginPassive;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LuminaryPassive extends OriginPassive {

    /**
     * Counts calls to onTick on this instance, and each player has an instance of their own, so
     * every cadence below counts that player's ticks, not world time.
     */
    private int tickCounter = 0;

    public LuminaryPassive() {
        super("luminary");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();
        BlockPos pos = player.blockPosition();

        // Daytime regen boost when exposed to sky
        long time = level.getDayTime() % 24000;
        // Day is ticks 0 to 12499 plus the last 500 before the next dawn, so 23600 counts as day
        // and 12600 does not.
        boolean isDay = time < 12500 || time > 23500;
        boolean exposedToSky = level.canSeeSky(pos);
        boolean brightlyLit = level.getBrightness(LightLayer.SKY, pos) >= 12;

        if (isDay && exposedToSky && brightlyLit) {
            // Faster healing in sunlight
            if (tickCounter % 120 == 0 && player.getHealth() < player.getMaxHealth()) {
                player.heal(1.0f);
            }
            // Refresh night vision while in daylight
            if (tickCounter % 60 == 0) {
                // Reapplied every 60 ticks with a 200-tick duration, so the effect runs on for up
                // to 200 ticks after leaving sunlight.
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 200, 0, false, false));
            }
        }

        // Periodic subtle glow
        if (tickCounter % 100 == 0) {
            // A 40-tick glow every 100 ticks gives a short pulse instead of a constant outline.
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false, false));
        }
    }

    @Override
    public void onEquip(Player player) {
        player.displayClientMessage(
            Component.literal(ChatFormatting.YELLOW + " Radiance fills you - daylight heals and reveals."), false);
    }

    @Override
    public void onRemove(Player player) {
        // Removes these effects whatever their source, including potions the player drank.
        player.removeEffect(MobEffects.NIGHT_VISION);
        player.removeEffect(MobEffects.GLOWING);
    }
}
