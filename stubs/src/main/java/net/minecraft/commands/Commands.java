// Stand-in for Minecraft: the server's command dispatcher and the literal builder mods use.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a line typed at the console or in chat; a leading slash is optional. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // Any syntax error reads as unknown command; the game gives the parser's message.
            source.sendFailure(Component.translatable("command.unknown.command").withStyle(ChatFormatting.RED));
        } catch (RuntimeException e) {
            source.sendFailure(Component.translatable("command.failed").withStyle(ChatFormatting.RED));
        }
    }
}
