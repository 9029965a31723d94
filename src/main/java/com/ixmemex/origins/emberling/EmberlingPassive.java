/*
 * Shields the player near heat: every 20 ticks, being on fire, in lava or within a few blocks of
 * fire, lava or campfires grants Fire Resistance for 80 ticks, and every 100 ticks active Fire
 * Resistance heals half a heart. Removing the passive strips Fire Resistance.
 */
package com.ixmemex.origins.emberling;

import com.ixmemex.api.OriginPassive;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class EmberlingPassive extends OriginPassive {

    private int tickCounter = 0;

    public EmberlingPassive() {
        super("emberling");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();

        // Fire resistance when near heat sources
        if (tickCounter % 20 == 0 && isNearHeat(player, level)) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0, false, false));
        }

        // Regenerate health while fire resistant
        if (tickCounter % 100 == 0 && player.hasEffect(MobEffects.FIRE_RESISTANCE)) {
            // Fire Resistance from any source, such as a potion, enables this heal; 1.0 health is
            // half a heart, and the heal is skipped at full health.
            if (player.getHealth() < player.getMaxHealth()) {
                player.heal(1.0f);
            }
        }
    }

    private boolean isNearHeat(Player player, Level level) {
        if (player.isOnFire() || player.isInLava()) return true;

        BlockPos pos = player.blockPosition();
        // Scans a 5 by 4 by 5 box of 100 blocks, from one below the feet to two above, and stops
        // at the first heat block found.
        for (BlockPos check : BlockPos.betweenClosed(pos.offset(-2, -1, -2), pos.offset(2, 2, 2))) {
            if (level.getBlockState(check).is(Blocks.FIRE) ||
                    level.getBlockState(check).is(Blocks.LAVA) ||
                    level.getBlockState(check).is(Blocks.SOUL_FIRE) ||
                    level.getBlockState(check).is(Blocks.CAMPFIRE) ||
                    level.getBlockState(check).is(Blocks.SOUL_CAMPFIRE)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEquip(Player player) {
        player.displayClientMessage(Component.literal(
                ChatFormatting.GOLD + " As an Emberling, nearby flames shield and heal you."), false);
    }

    @Override
    public void onRemove(Player player) {
        // Removes any Fire Resistance, including effects that came from elsewhere.
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
    }
}
