// Stand-in for Minecraft's DamageSource: the damage type, the direct source and the attacker.
package net.minecraft;

public record class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
    public boolean method_49708(class_5321<class_8110> key) {
        return type.equals(key);
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }
}
