// Stand-in for Brigadier's ArgumentType: parses one word of a command into a value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The parsed value, or null when the word is not of this type. */
    T parse(String word);
}
