// Stand-in for Minecraft's Text: a content, a style and sibling texts; getString joins them as shown.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message {
    class_7417 method_10851();

    List<class_2561> method_10855();

    class_2583 method_10866();

    static class_5250 method_43470(String string) {
        return class_5250.method_43477(class_8828.method_54232(string));
    }

    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    default class_5250 method_27662() {
        return class_5250.method_43477(method_10851());
    }

    /** The string of a plain, unstyled text without siblings; null otherwise. */
    default String method_54160() {
        return method_10851() instanceof class_8828 plain && method_10855().isEmpty()
                && method_10866().equals(class_2583.EMPTY) ? plain.comp_737() : null;
    }

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(method_10851().getString());
        method_10855().forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }
}
