// Stand-in for Minecraft: the client's level. It shows the blocks and entities of the server level it is
// made from (the integrated server runs in the same JVM).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The particles added, none drawn, so one can read what was spawned. */
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ClientLevel(Level serverLevel) {
        super(true, serverLevel);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entityList();
    }
}
