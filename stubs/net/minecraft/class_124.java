// Stand-in for Minecraft's Formatting: the colours the mod formats text with.
package net.minecraft;

public enum class_124 {
    field_1061(0xFF5555), // RED
    field_1065(0xFFAA00), // GOLD
    field_1080(0xAAAAAA); // GRAY

    public final int colorValue;

    class_124(int colorValue) {
        this.colorValue = colorValue;
    }
}
