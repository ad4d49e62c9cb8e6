// Stand-in for Minecraft's DustParticleEffect: a coloured dust particle of a size.
package net.minecraft;

public record class_2390(int color, float scale) implements class_2394 {
}
