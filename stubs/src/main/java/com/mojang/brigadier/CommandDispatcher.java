// Stand-in for Mojang's brigadier CommandDispatcher: registers literal command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.literal, command);
    }

    /**
     * Follows the words of the line down the tree; a word with no node, a node whose requirement the
     * source fails, or a last node with no command makes the line unknown.
     */
    public int execute(String input, S source) {
        Map<String, LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = nodes.get(word);
            if (node == null || !node.requirement.test(source)) {
                // Brigadier throws a CommandSyntaxException here; this stub throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            }
            nodes = node.children;
        }
        if (node == null || node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source));
    }
}
