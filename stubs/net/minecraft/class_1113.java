// Stand-in for Minecraft's SoundInstance: one playing of a sound, which may repeat.
package net.minecraft;

public interface class_1113 {
    class_2960 id();

    float volume();

    float pitch();

    boolean repeat();

    enum class_1114 {
        field_5478 // NONE
    }
}
