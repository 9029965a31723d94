package com.ixmemex.api;

import com.ixmemex.config.CooldownConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An origin's active ability, started by its key slot. The cooldown is in seconds and can be
 * overridden in the cooldown file, where the default is registered.
 */
public abstract class OriginAbility {

    private final String id;
    private final int cooldown;
    /** Game time at which each player may use the ability again. */
    private final Map<UUID, Long> readyAt = new HashMap<>();

    protected OriginAbility(String id, int cooldown) {
        this.id = id;
        this.cooldown = cooldown;
        // The default is registered at construction, so abilities must exist before the cooldown
        // config is read.
        CooldownConfig.registerDefault(id, cooldown);
    }

    public abstract void onActivate(Player player, Level level);

    public abstract boolean canUse(Player player);

    public abstract int getResourceCost();

    /** Runs every server tick for each player of the origin. */
    public void tick(Player player) {}

    /** Skill effects the player must hold to use the ability. */
    public Set<String> getRequiredUnlocks() {
        return Set.of();
    }

    protected void startCooldown(Player player) {
        // Seconds times 20 ticks, in long arithmetic. For example, 5 s at game time 1000 gives
        // ready at 1100.
        readyAt.put(player.getUUID(),
                player.level().getGameTime() + CooldownConfig.getCooldownSeconds(id, cooldown) * 20L);
    }

    protected boolean isOnCooldown(Player player) {
        // A player with no entry gets 0, so they are ready.
        return player.level().getGameTime() < readyAt.getOrDefault(player.getUUID(), 0L);
    }
}
