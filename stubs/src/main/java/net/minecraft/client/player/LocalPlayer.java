// Stand-in for Minecraft: the player of this client; same name and UUID as its server player, and kept at
// its position by Minecraft.tick. Messages shown to it are kept in `messages`.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
