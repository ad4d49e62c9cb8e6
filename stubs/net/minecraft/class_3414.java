// Stand-in for Minecraft's SoundEvent: a sound's id.
package net.minecraft;

public record class_3414(class_2960 comp_3319) {
}
