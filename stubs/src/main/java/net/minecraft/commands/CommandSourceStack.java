// Stand-in for Minecraft: who runs a command (the console or a player) and where its answers go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored, unlike Minecraft, which then also tells operators.
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        // Always the overworld, not the source's own level as in Minecraft.
        return server.overworld();
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
