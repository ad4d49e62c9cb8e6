// Stand-in for Brigadier's FloatArgumentType: a float command argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class FloatArgumentType implements ArgumentType<Float> {
    private FloatArgumentType() {
    }

    public static FloatArgumentType floatArg() {
        return new FloatArgumentType();
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) {
        // Like Brigadier, only digits, '.' and '-' make a number: no NaN, Infinity or exponents.
        if (!word.matches("[0-9.-]+")) {
            return null;
        }
        try {
            return Float.parseFloat(word);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
