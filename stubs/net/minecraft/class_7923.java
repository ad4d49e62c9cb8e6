// Stand-in for Minecraft's Registries: the sound and item registries, filled when the game's content loads.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_7922<class_1792> field_41178 = new class_7922<>();

    static {
        // Bootstrap: the vanilla sounds and items register themselves on loading.
        class_3417.bootstrap();
        class_1802.bootstrap();
    }

    private class_7923() {
    }
}
