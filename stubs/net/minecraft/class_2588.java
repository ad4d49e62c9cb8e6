// Stand-in for Minecraft's TranslatableTextContent: a language key with arguments, formatted from a tiny en_us table.
package net.minecraft;

import java.util.Arrays;
import java.util.Map;

public class class_2588 implements class_7417 {
    /** The few en_us entries the stand-in game shows. */
    public static final Map<String, String> LANGUAGE = Map.of(
            "chat.type.text", "<%s> %s",
            "death.attack.generic", "%1$s died",
            "death.attack.mob", "%1$s was slain by %2$s",
            "entity.minecraft.zombie", "Zombie",
            "entity.minecraft.cow", "Cow",
            "entity.minecraft.creeper", "Creeper",
            "entity.minecraft.ender_dragon", "Ender Dragon",
            "entity.minecraft.wither", "Wither",
            "entity.minecraft.tnt", "Primed TNT");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public String method_48323() {
        return fallback;
    }

    public Object[] method_11023() {
        return args;
    }

    @Override
    public String getString() {
        // Only the few keys in LANGUAGE resolve; any other key shows its fallback or the key
        // itself.
        String format = LANGUAGE.getOrDefault(key, fallback != null ? fallback : key);
        // String.format throws when the arguments don't fit the format, whereas vanilla falls back
        // to showing the bare key.
        return String.format(format, Arrays.stream(args)
                .map(arg -> arg instanceof class_2561 text ? text.getString() : String.valueOf(arg)).toArray());
    }
}
