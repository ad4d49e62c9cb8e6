// Stand-in for Minecraft's Style: only the text colour (null when unset).
package net.minecraft;

public record class_2583(Integer color) {
    public static final class_2583 EMPTY = new class_2583(null);
}
