package com.ixmemex.origins;

import com.ixmemex.data.OriginData;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.lwjgl.glfw.GLFW;

/** A started host world and its player, for the origin tests. */
public class OriginWorld {
    public final MinecraftServer server;
    public final ServerPlayer player;

    public OriginWorld(Path dir) {
        server = Main.startServer(dir);
        // Expects the server to have placed a player; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        player = server.getPlayerList().getPlayers().get(0);
    }

    /** Gives the player the origin (fresh data, full bar) with these skills unlocked. */
    public OriginData.PlayerOriginData origin(String name, String skillsCsv) {
        OriginData.PlayerOriginData data = OriginData.set(player, Origins.get("veil_origins:" + name));
        // Skills are a comma-separated string in the player's veil_origins compound; the tests
        // pass an empty string for none.
        player.getPersistentData().getCompound("veil_origins").putString("skills", skillsCsv);
        return data;
    }

    /** A mob beside the player that hunts nobody, so it only takes what the test gives it. */
    public <T extends Mob> T spawn(EntityType<T> type, double dx, double dz) {
        T mob = type.create(player.level());
        mob.targetSelector.removeAllGoals(goal -> true);
        mob.setPos(player.getX() + dx, player.getY(), player.getZ() + dz);
        player.level().addFreshEntity(mob);
        return mob;
    }

    /** Presses the key in the client, as a person would, and runs one game tick. */
    public void press(int key) {
        // Release follows press so the mapping is not left held; only the press counts a click.
        Minecraft.getInstance().keyPress(key, 0, GLFW.GLFW_PRESS, 0);
        Minecraft.getInstance().keyPress(key, 0, GLFW.GLFW_RELEASE, 0);
        ticks(1);
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) Main.tick(server);
    }
}
