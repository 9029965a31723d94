package com.ixmemex.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An origin's legendary ability, started by its own key. The cooldown is in seconds, kept per
 * player.
 */
public abstract class LegendaryAbility {

    private final int cooldown;
    /** Game time at which each player may use the legendary again. */
    private final Map<UUID, Long> readyAt = new HashMap<>();

    protected LegendaryAbility(String id, String displayName, String description, int cooldown) {
        this.cooldown = cooldown;
    }

    protected abstract void onActivate(Player player, Level level);

    /** Runs the legendary unless it is on cooldown for this player; true when it ran. */
    public boolean activate(Player player) {
        long now = player.level().getGameTime();
        // A player with no entry defaults to 0, so their first use is never blocked.
        if (now < readyAt.getOrDefault(player.getUUID(), 0L)) return false;
        // Seconds times 20 ticks; 30 s gives 600 ticks. The long literal keeps the product from
        // overflowing int. This is set before onActivate runs, so a throw there still starts the
        // cooldown.
        readyAt.put(player.getUUID(), now + cooldown * 20L);
        onActivate(player, player.level());
        return true;
    }
}
