// Stand-in for Minecraft's ItemStack: an item and a count; its components are the item's.
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public boolean method_7960() {
        return item == class_1802.AIR || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        // Only the EQUIPPABLE type is answered; any other component type gives null in this stub.
        return type == class_9334.field_54196 ? (T) item.equippable : null;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
