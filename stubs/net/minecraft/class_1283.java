// Stand-in for Minecraft's DamageTracker: the death message of its entity, from the last damage it took.
package net.minecraft;

public class class_1283 {
    private final class_1309 field_5877;

    public class_1283(class_1309 entity) {
        this.field_5877 = entity;
    }

    public class_2561 method_5548() {
        class_1282 source = field_5877.method_6081();
        class_1297 attacker = source == null ? null : source.method_5529();
        return attacker == null
                ? class_2561.method_43469("death.attack.generic", field_5877.method_5477())
                : class_2561.method_43469("death.attack.mob", field_5877.method_5477(), attacker.method_5477());
    }
}
