// Stand-in for Minecraft: the server's players. A player's data is read from the world's playerdata folder
// when they join and written back when they leave or the server stops.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        Path file = dataFile(player);
        if (Files.exists(file)) {
            try {
                player.load(NbtIo.read(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        server.overworld().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.discard();
    }

    /** Brings a dead player back at full health, as the respawn button does, and posts PlayerRespawnEvent. */
    public void respawn(ServerPlayer player) {
        // Only health is reset, and on the same object, whereas Minecraft's respawn builds a new
        // ServerPlayer, copies data over and returns it.
        player.setHealth(player.getMaxHealth());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public void removeAll() {
        new ArrayList<>(players).forEach(this::remove);
    }

    private void save(ServerPlayer player) {
        try {
            Files.createDirectories(dataFile(player).getParent());
            NbtIo.write(player.saveWithoutId(new CompoundTag()), dataFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path dataFile(ServerPlayer player) {
        return server.getWorldPath().resolve("playerdata").resolve(player.getUUID() + ".dat");
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }
}
