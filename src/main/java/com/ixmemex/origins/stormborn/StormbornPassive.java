package com.ixmemex.origins.stormborn;

import com.ixmemex.api.OriginPassive;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stormborn Passive: Storm Affinity
 * Gains speed, jump boost and regeneration under open sky in thunderstorms, and speed in rain.
 */
public class StormbornPassive extends OriginPassive {
    
    /**
     * One counter per instance, and each player has an instance of their own.
     */
    private int tickCounter = 0;
    
    public StormbornPassive() {
        super("stormborn");
    }

    @Override
    public void onTick(Player player) {
        tickCounter++;
        Level level = player.level();
        
        // Both checks need open sky at the player's block, so a roof cancels the storm and rain
        // bonuses alike.
        boolean isThundering = level.isThundering() && level.canSeeSky(player.blockPosition());
        boolean isRaining = level.isRaining() && level.canSeeSky(player.blockPosition());
        
        if (isThundering) {
            // Storm effects every second
            if (tickCounter % 20 == 0) {
                // Speed II for 60 ticks, reapplied every 20, so it never lapses while the storm
                // lasts.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1, false, false));
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, 0, false, false));
            }
            // Regenerate during thunderstorms
            if (tickCounter % 80 == 0 && player.getHealth() < player.getMaxHealth()) {
                // At most one half heart every 80 ticks, which is 4 seconds.
                player.heal(1.0f);
            }
        } else if (isRaining && tickCounter % 20 == 0) {
            // Rain gives only Speed I, and only when there is no thunder.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
        }
    }

    @Override
    public void onEquip(Player player) {
        player.displayClientMessage(Component.literal(ChatFormatting.AQUA + " Storms surge through you - thunder empowers your body."), false);
    }

    @Override
    public void onRemove(Player player) {
        // These removals also strip speed or jump effects that came from other sources.
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        player.removeEffect(MobEffects.JUMP);
    }
}
