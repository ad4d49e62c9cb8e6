// Stand-in for Minecraft's EquipmentSlot: the hands and the four armor slots.
package net.minecraft;

public enum class_1304 {
    MAINHAND,
    OFFHAND,
    field_6166, // FEET
    field_6172, // LEGS
    field_6174, // CHEST
    field_6169  // HEAD
}
