package com.ixmemex.api;

import net.minecraft.world.entity.player.Player;

/**
 * An origin's passive, ticked on the server for every player of the origin. Each player has an
 * instance of their own (see Origin#getPassives), so it may keep that player's state in fields.
 */
public abstract class OriginPassive {

    private final String id;

    protected OriginPassive(String id) {
        this.id = id;
    }

    /**
     * Called on the server every tick for this player. Fields of this instance hold state between
     * ticks.
     */
    public abstract void onTick(Player player);

    /** Runs when a player takes the origin. */
    public void onEquip(Player player) {}

    public void onRemove(Player player) {}
}
