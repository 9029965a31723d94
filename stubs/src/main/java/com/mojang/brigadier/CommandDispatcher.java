// Stand-in for Brigadier: holds the registered literal trees and runs a typed command line through them.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A second tree under the same literal replaces the first; Brigadier merges them.
        roots.put(command.getLiteral(), command);
        return command;
    }

    /** Follows the words of the line through the tree; the last node reached must have a command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        for (int i = 1; node != null && node.canUse(source) && i < words.length; i++) {
            node = child(node.getChildren(), words[i]);
        }
        if (node == null || !node.canUse(source) || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, input));
    }

    private LiteralArgumentBuilder<S> child(List<LiteralArgumentBuilder<S>> children, String word) {
        return children.stream().filter(child -> child.getLiteral().equals(word)).findFirst().orElse(null);
    }
}
