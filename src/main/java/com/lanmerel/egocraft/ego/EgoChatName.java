package com.lanmerel.egocraft.ego;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_7417;
import net.minecraft.class_8828;

/**
 * Rewrites every literal occurrence of a player's name inside a chat message to lowercase, keeping the styling and
 * structure of the message.
 *
 * <p>Plain-text contents and the arguments of translatable contents are rewritten; any other content is copied
 * unchanged. Siblings are rewritten recursively.
 */
public final class EgoChatName {

    private EgoChatName() {}

    /**
     * {@code message} with every literal occurrence of {@code name} lowercased. Returns its argument unchanged when
     * there is nothing to do: a null or blank input, a name that is already lowercase, or a message whose text does
     * not contain the name.
     */
    public static class_2561 lowercase(class_2561 message, String name) {
        if (message == null || name == null || name.isBlank()) return message;

        String folded = name.toLowerCase(Locale.ROOT);
        // A name that is already lowercase would be rewritten to itself, so the message is
        // returned untouched.
        if (folded.equals(name)) return message;                 // nothing to fold

        // The flattened string is checked first, so messages without the name are never rebuilt.
        if (!message.getString().contains(name)) return message; // no literal occurrence anywhere

        return rewrite(message, name, folded);
    }

    private static class_2561 rewrite(class_2561 text, String name, String folded) {
        class_5250 rebuilt;

        class_7417 content = text.method_10851();
        if (content instanceof class_8828 plain) {
            // The match is case-sensitive and literal: "Steve" becomes "steve", but "STEVE" is
            // left as it is.
            String line = plain.comp_737().replace(name, folded);
            rebuilt = class_5250.method_43477(class_8828.method_54232(line));
        } else if (content instanceof class_2588 translatable) {
            // The key and fallback are kept; only the arguments are rewritten, since the name can
            // appear there.
            rebuilt = class_5250.method_43477(new class_2588(
                    translatable.method_11022(),
                    translatable.method_48323(),
                    rewriteArgs(translatable.method_11023(), name, folded)));
        } else {
            // Any other content is copied as it is.
            rebuilt = text.method_27662();
        }

        // The style is copied onto the rebuilt node, so colors and click events survive the
        // rewrite.
        rebuilt.method_10862(text.method_10866());
        for (class_2561 sibling : text.method_10855()) {
            // Each sibling is rewritten recursively, so a name inside nested components is
            // lowercased too.
            rebuilt.method_10852(rewrite(sibling, name, folded));
        }

        return rebuilt;
    }

    /**
     * A copy of a translatable's argument list with nested texts rewritten and string arguments lowercased where
     * they contain the name; other arguments are kept as they are.
     */
    private static Object[] rewriteArgs(Object[] args, String name, String folded) {
        // A new array is built so the original translatable's argument array is never changed.
        Object[] rebuilt = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof class_2561 nested) {
                rebuilt[i] = rewrite(nested, name, folded);
            } else if (arg instanceof String literal) {
                rebuilt[i] = literal.replace(name, folded);
            } else {
                rebuilt[i] = arg;
            }
        }
        return rebuilt;
    }
}
