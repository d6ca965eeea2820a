// Stand-in for Mojang's brigadier LiteralArgumentBuilder: one word of a command tree, with its requirement, command and children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {

    public final String literal;
    public Predicate<S> requirement = s -> true;
    public Command<S> command;
    public final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * A repeated word replaces the earlier child whole; brigadier merges the two nodes' children
     * and commands.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.put(child.literal, child);
        return this;
    }
}
