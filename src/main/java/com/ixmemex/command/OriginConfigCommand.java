/*
 * Registers an operator-only /originconfig command with two subcommands: list reads the origin
 * toggle map from OriginConfig and prints each origin in green or red, followed by the counts, and
 * reload asks OriginConfig to reload and reports either success or the exception's message. Both
 * handlers return 1 on success and 0 otherwise, and Brigadier passes that back as the command
 * result.
 */
package com.ixmemex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.ixmemex.config.OriginConfig;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Command to manage origin enable/disable configuration.
 */
public class OriginConfigCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is the vanilla operator level. The check sits on the root literal, so
        // both subcommands inherit it, and the bare command with no subcommand has no executor.
        dispatcher.register(Commands.literal("originconfig")
            .requires(source -> source.hasPermission(2)) // Requires operator
            .then(Commands.literal("list")
                .executes(OriginConfigCommand::listOrigins)
            )
            .then(Commands.literal("reload")
                .executes(OriginConfigCommand::reloadConfig)
            )
        );
    }
    
    private static int listOrigins(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Map<String, Boolean> toggles = OriginConfig.getAllOriginToggles();
        
        // An empty map ends the command early with result 0, so no header, totals or file hint are
        // sent.
        if (toggles.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("message.veil_origins.general.no_origins_configured"), false);
            return 0;
        }
        
        source.sendSuccess(() -> Component.translatable("message.veil_origins.general.origin_configuration")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        
        int enabledCount = 0;
        int disabledCount = 0;
        
        for (Map.Entry<String, Boolean> entry : toggles.entrySet()) {
            String originId = entry.getKey();
            boolean enabled = entry.getValue();
            
            if (enabled) {
                enabledCount++;
                source.sendSuccess(() -> Component.translatable("message.veil_origins.s_2", originId)
                    .withStyle(ChatFormatting.GREEN), false);
            } else {
                disabledCount++;
                source.sendSuccess(() -> Component.translatable("message.veil_origins.s_3", originId)
                    .withStyle(ChatFormatting.RED), false);
            }
        }
        
        // Lambdas can only capture effectively final locals, and the counters change inside the
        // loop, so they are copied here. With 3 enabled and 1 disabled, the line reports 4 total,
        // 3 enabled and 1 disabled.
        int finalEnabled = enabledCount;
        int finalDisabled = disabledCount;
        source.sendSuccess(() -> Component.translatable("message.veil_origins.total_d_origins_d_enabled_d_disabled", (finalEnabled + finalDisabled), finalEnabled, finalDisabled)
            .withStyle(ChatFormatting.GRAY), false);
        
        // Show config file location
        source.sendSuccess(() -> Component.translatable("message.veil_origins.general.edit_veiloriginsconfigtxt_to_change_settings")
            .withStyle(ChatFormatting.YELLOW), false);
        
        return 1;
    }
    
    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        try {
            OriginConfig.reload();
            // The true flag also broadcasts this success line to other operators, while the
            // restart note that follows goes only to the sender.
            source.sendSuccess(() -> Component.translatable("message.veil_origins.general.origin_configuration_reloaded_successfully")
                .withStyle(ChatFormatting.GREEN), true);
            source.sendSuccess(() -> Component.translatable("message.veil_origins.general.note_server_restart_required_for")
                .withStyle(ChatFormatting.YELLOW), false);
            return 1;
        } catch (Exception e) {
            // Any exception from the reload becomes a red failure message carrying its text, and
            // the command returns 0 instead of letting the error escape.
            source.sendFailure(Component.translatable("message.veil_origins.failed_to_reload_configuration_s", e.getMessage())
                .withStyle(ChatFormatting.RED));
            return 0;
        }
    }
}
