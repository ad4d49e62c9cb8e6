// Stand-in for Minecraft's Entity: id, UUID, world, position and the few flags the mod reads.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1937 world;
    private final String type;
    /** The network id: the server's entity and the client's copy of it share it. */
    public int id = NEXT_ID.incrementAndGet();
    public UUID uuid = UUID.randomUUID();
    public double x;
    public double y;
    public double z;
    public float yaw;
    public double fallDistance;
    public boolean glowing;
    public boolean sprinting;
    public final class_5819 random = new class_5819();

    protected class_1297(class_1937 world, String type) {
        this.world = world;
        this.type = type;
    }

    public class_1937 method_73183() {
        return world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43469("entity.minecraft." + type);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    /**
     * Fixed at 1.62 for every entity in this stub, while in Minecraft the eye height depends on
     * the entity type and pose.
     */
    public float method_5751() {
        return 1.62F;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5851() {
        return glowing;
    }

    /**
     * Always white here, while Minecraft gives the scoreboard team's colour when the entity is on
     * a coloured team.
     */
    public int method_22861() {
        return 0xFFFFFF;
    }

    public class_5819 method_59922() {
        return random;
    }

    /** Only living entities take damage here. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }
}
