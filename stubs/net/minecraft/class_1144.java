// Stand-in for Minecraft's SoundManager: records the sounds played and stopped, and the repeating ones still playing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();
    public final List<class_1113> stopped = new ArrayList<>();
    /** A one-shot is over as soon as it is played; a repeating sound plays until stopped. */
    public final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound);
        if (sound.repeat()) {
            playing.add(sound);
        }
    }

    public void method_4870(class_1113 sound) {
        stopped.add(sound);
        playing.removeIf(s -> s == sound);
    }

    public boolean method_4877(class_1113 sound) {
        return playing.stream().anyMatch(s -> s == sound);
    }
}
