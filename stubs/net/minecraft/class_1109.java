// Stand-in for Minecraft's PositionedSoundInstance: a sound to play, with its category, volume, pitch and repeat.
package net.minecraft;

public record class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
        boolean repeat, int repeatDelay, class_1113.class_1114 attenuationType, double x, double y, double z,
        boolean relative) implements class_1113 {
    /** A UI sound: not positioned, not repeating. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.comp_3319(), class_3419.MASTER, volume, pitch, class_5819.method_43047(), false, 0,
                class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true);
    }
}
