// Stand-in for Minecraft's Item: its armor points when worn and its EQUIPPABLE component (null if none).
package net.minecraft;

public class class_1792 {
    public final int armor;
    public final class_10192 equippable;

    public class_1792() {
        this(0, null);
    }

    public class_1792(int armor, class_10192 equippable) {
        this.armor = armor;
        this.equippable = equippable;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
