// Stand-in for Minecraft: the client's level. It shows the blocks and entities of the server level it is
// made from (the integrated server runs in the same JVM).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(true, serverLevel);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entityList();
    }
}
