// Stand-in for Minecraft's Items: the items the host needs, registered in Registries.ITEM.
package net.minecraft;

import java.util.Optional;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1792());
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792()); // ENDER_PEARL
    public static final class_1792 TOTEM_OF_UNDYING = register("totem_of_undying", new class_1792());
    public static final class_1792 DIAMOND = register("diamond", new class_1792());
    public static final class_1792 EMERALD = register("emerald", new class_1792());
    public static final class_1792 DIAMOND_HELMET = register("diamond_helmet", armor(3, "diamond"));
    public static final class_1792 DIAMOND_CHESTPLATE = register("diamond_chestplate", armor(8, "diamond"));
    public static final class_1792 DIAMOND_LEGGINGS = register("diamond_leggings", armor(6, "diamond"));
    public static final class_1792 DIAMOND_BOOTS = register("diamond_boots", armor(3, "diamond"));
    public static final class_1792 IRON_HELMET = register("iron_helmet", armor(2, "iron"));

    private class_1802() {
    }

    static void bootstrap() {
    }

    /**
     * Armor points sit on the item here, while in Minecraft an armor item gets them through its
     * attribute modifiers.
     */
    private static class_1792 armor(int points, String asset) {
        return new class_1792(points, new class_10192(Optional.of(new class_5321<>(
                class_2960.method_60655("minecraft", "equipment_asset"), class_2960.method_60655("minecraft", asset)))));
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), item);
    }
}
