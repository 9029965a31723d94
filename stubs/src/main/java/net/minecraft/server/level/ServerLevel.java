// Stand-in for Minecraft: the server's level. tick() advances time and ticks its entities, then drops removed ones.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** Saved data lives in worldDir/data. */
    public ServerLevel(MinecraftServer server, Path worldDir) {
        super(false, null);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Writes the level's dirty saved data. */
    public void save() {
        dataStorage.save();
    }

    public void tick() {
        advanceTime();
        for (Entity e : new ArrayList<>(entityList())) {
            if (!e.isRemoved()) {
                e.tick();
            }
        }
        entityList().removeIf(Entity::isRemoved);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entityList()) {
            if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        }
        return null;
    }

    /** Particles are drawn nowhere; returns how many would have been sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent and count comes back unchanged, unlike Minecraft, which returns how many
        // players the particles reached.
        return count;
    }
}
