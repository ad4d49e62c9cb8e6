// Stand-in for Minecraft's ParticleEffect: what kind of particle is added.
package net.minecraft;

public interface class_2394 {
}
