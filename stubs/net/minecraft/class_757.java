// Stand-in for Minecraft's GameRenderer: the field of view.
package net.minecraft;

public class class_757 {
    private final class_310 client;

    public class_757(class_310 client) {
        this.client = client;
    }

    /**
     * Ignores its arguments; vanilla scales by FOV effects.
     */
    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return client.field_1690.fov;
    }
}
