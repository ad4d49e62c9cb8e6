// Stand-in for Minecraft's EntityAttributeModifier: an id, an amount and how it applies.
package net.minecraft;

public record class_1322(class_2960 comp_2447, double amount, class_1323 operation) {
    public enum class_1323 {
        field_6328, // ADD_VALUE
        field_6330  // ADD_MULTIPLIED_TOTAL
    }
}
