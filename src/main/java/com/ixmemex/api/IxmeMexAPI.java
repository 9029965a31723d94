package com.ixmemex.api;

import com.ixmemex.data.OriginData;
import com.ixmemex.origins.Origins;

import net.minecraft.world.entity.player.Player;

public class IxmeMexAPI {

    /** The player's origin, or null when the player has none. */
    public static Origin getPlayerOrigin(Player player) {
        // Null until the player takes an origin, so that case returns null too.
        OriginData.PlayerOriginData data = OriginData.get(player);
        return data == null ? null : Origins.get(data.getOriginId().toString());
    }
}
