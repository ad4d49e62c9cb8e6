// Stand-in for Minecraft's EntityAttributes: the attributes the mod modifies, with a player's base values.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23719 = of(0.1); // MOVEMENT_SPEED
    public static final class_6880<class_1320> field_23721 = of(1.0); // ATTACK_DAMAGE
    public static final class_6880<class_1320> field_47759 = of(3.0); // ENTITY_INTERACTION_RANGE
    public static final class_6880<class_1320> field_49076 = of(1.0); // BLOCK_BREAK_SPEED

    private class_5134() {
    }

    private static class_6880<class_1320> of(double defaultValue) {
        return new class_6880<>(new class_1320(defaultValue));
    }
}
