/*
 * Resets a Riftwalker player's time-since-rest statistic to zero on the server every 200 ticks, so
 * it never climbs past about 10 seconds' worth. Vanilla counts this statistic up between sleeps.
 */
package com.ixmemex.origins.riftwalker;

import com.ixmemex.api.OriginPassive;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

public class RiftwalkerWeaknessesPassive extends OriginPassive {

    public RiftwalkerWeaknessesPassive() {
        super("riftwalker_weaknesses");
    }

    @Override
    public void onTick(Player player) {
        // Reset the time-since-rest stat on the server
        if (player instanceof ServerPlayer serverPlayer) {
            // Every 200 ticks (10 seconds)
            if (player.tickCount % 200 == 0) {
                // Uses the entity's own tickCount rather than a counter on this passive. Only a
                // ServerPlayer carries the stats object, so clients do nothing.
                serverPlayer.getStats().setValue(
                    serverPlayer,
                    Stats.CUSTOM.get(Stats.TIME_SINCE_REST),
                    0
                );
            }
        }
    }

    @Override
    public void onEquip(Player player) {
    }

    @Override
    public void onRemove(Player player) {
    }
}
