// Stand-in for Minecraft's SoundCategory: the volume sliders a sound belongs to.
package net.minecraft;

public enum class_3419 {
    MASTER,
    field_15256 // AMBIENT
}
