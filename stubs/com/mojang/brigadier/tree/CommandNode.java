// Stand-in for Brigadier's command nodes: a literal word or a typed argument, with its requirement, command and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** {@code type} is null for a literal node, whose word must equal {@code name}. */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public void addChild(CommandNode<S> child) {
        // A same-named child is added again here; Brigadier merges it into the existing one.
        children.add(child);
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Whether the word fits this node; an argument's parsed value is stored under its name. */
    public boolean accepts(String word, Map<String, Object> arguments) {
        if (type == null) {
            return name.equals(word);
        }
        Object value = type.parse(word);
        if (value == null) {
            return false;
        }
        arguments.put(name, value);
        return true;
    }
}
