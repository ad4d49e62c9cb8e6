// Stand-in for Minecraft's ClientWorld: the client's entities; records the particles added.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public record Particle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
    }

    public final List<Particle> particles = new ArrayList<>();

    @Override
    public boolean method_8608() {
        return true;
    }

    /**
     * Only records particles; vanilla spawns them.
     */
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(effect, x, y, z, vx, vy, vz));
    }

    /** A world event from the server (1029: an anvil broke); vanilla plays its sound and particles. */
    public void method_8444(class_1297 source, int eventId, class_2338 pos, int data) {
    }
}
