package com.ixmemex.origins.blightborn;

import com.ixmemex.api.OriginPassive;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Blightborn - Nörbloma
 * <ul>
 *   <li>Poison ve Hunger efektlerine bağışıklık</li>
 *   <li>Yakındaki poison/wither etkisindeki entityler varken her 2 sn'de bir 1 sağlık toplar</li>
 * </ul>
 */
public class BlightbornPassive extends OriginPassive {

    /**
     * Counter is per passive instance, and each player has an instance of their own.
     */
    private int tickCounter = 0;

    public BlightbornPassive() {
        super("blightborn");
    }

    @Override
    public void onTick(Player player) {
        // Effects are cleared every tick, so poison and hunger never last beyond one tick.
        tickCounter++;
        // Poison ve Hunger bypass — bağışıklık
        if (player.hasEffect(MobEffects.POISON)) {
            player.removeEffect(MobEffects.POISON);
        }
        if (player.hasEffect(MobEffects.HUNGER)) {
            player.removeEffect(MobEffects.HUNGER);
        }
        // Kontrol her 2 sn'de bir
        if (tickCounter % 40 != 0) return;
     
        // Yakın çevrede poison/wither durumundaki entity varsa 1 HP geri kazan
        Level level = player.level();
        // Inflating by 8 reaches 8 blocks beyond the player's box on every axis.
        AABB area = player.getBoundingBox().inflate(8.0);
        boolean anyInfected = !level.getEntitiesOfClass(
            LivingEntity.class, area,
            e -> e != player && (e.hasEffect(MobEffects.POISON)
                    || e.hasEffect(MobEffects.WITHER))
        ).isEmpty();
        if (anyInfected) {
            player.heal(1.0F);
        }
    }
}
