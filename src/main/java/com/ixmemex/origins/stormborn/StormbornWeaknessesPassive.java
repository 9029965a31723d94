package com.ixmemex.origins.stormborn;

import com.ixmemex.api.OriginPassive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stormborn Passive: Elemental Weakness
 * Slight weakness in isolated environments without sky access.
 */
public class StormbornWeaknessesPassive extends OriginPassive {
    
    /**
     * One counter per instance, and each player has an instance of their own.
     */
    private int tickCounter = 0;
    
    public StormbornWeaknessesPassive() {
        super("stormborn_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();
        
        // Check every 2 seconds
        if (tickCounter % 40 != 0) return;
        
        BlockPos pos = player.blockPosition();
        // Checked once per 40-tick gate; the 60-tick effects below outlast the gap, so they stay
        // on while the condition holds.
        boolean canSeeSky = level.canSeeSky(pos);
        
        // Weak underground (below y=40 without sky access)
        if (!canSeeSky && pos.getY() < 40) {
            // Needs both no sky and a Y below 40; a covered spot at Y 40 or higher gives no
            // penalty.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
        }
        // Also weak in deserts when storms are absent
        else if (canSeeSky && !level.isRaining() && !level.isThundering()) {
            // Check if in a dry, hot biome
            if (isDryHotBiome(level, pos)) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
            }
        }
    }
    
    private boolean isDryHotBiome(Level level, BlockPos pos) {
        // Matches on the holder's text form, so any biome whose id contains these words counts,
        // modded ones included.
        String biomeName = level.getBiome(pos).toString().toLowerCase();
        return biomeName.contains("desert") || biomeName.contains("badlands");
    }

    @Override
    public void onRemove(Player player) {
        player.removeEffect(MobEffects.WEAKNESS);
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }
}
