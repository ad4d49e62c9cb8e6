// Stand-in for Minecraft's ParticleTypes: the END_ROD particle.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400(class_2960.method_60655("minecraft", "end_rod")); // END_ROD

    private class_2398() {
    }
}
