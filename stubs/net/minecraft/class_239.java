// Stand-in for Minecraft's HitResult: what the crosshair is on (a miss, a block or an entity).
package net.minecraft;

public record class_239(class_240 type, class_1297 entity) {
    public class_240 method_17783() {
        return type;
    }

    public enum class_240 {
        field_1333, // MISS
        field_1332, // BLOCK
        field_1331  // ENTITY
    }
}
