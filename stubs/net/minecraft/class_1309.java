// Stand-in for Minecraft's LivingEntity: health, equipment, attributes, damage, the totem and death.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public final float maxHealth;
    private float health;
    public boolean dead;
    private class_1282 recentDamageSource;
    private final class_1283 damageTracker = new class_1283(this);
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();

    protected class_1309(class_1937 world, String type, float maxHealth) {
        super(world, type);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
        if (method_73183() instanceof class_3218 world) {
            world.trackHealth(this);
        }
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }

    public class_1282 method_6081() {
        return recentDamageSource;
    }

    public class_1283 method_6066() {
        return damageTracker;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.EMPTY);
    }

    public void equipStack(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.MAIN_HAND ? class_1304.MAINHAND : class_1304.OFFHAND);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.MAINHAND);
    }

    /** The armor points of the worn pieces. */
    public int method_6096() {
        // Summed from the worn items' armor field here, while Minecraft reads the entity's armor
        // attribute.
        return List.of(class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166)
                .stream().mapToInt(slot -> method_6118(slot).method_7909().armor).sum();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_29504()) {
            return false;
        }
        recentDamageSource = source;
        // The whole amount comes off health here, while Minecraft first checks invulnerability
        // ticks and reduces the damage by armor and enchantments.
        method_6033(health - amount);
        world.sendEntityDamage(this, source);
        if (method_29504() && !method_6095(source)) {
            method_6078(source);
        }
        return true;
    }

    /** A Totem of Undying in either hand is used up and leaves the entity at 1 health. */
    public boolean method_6095(class_1282 source) {
        for (class_1304 hand : new class_1304[] {class_1304.MAINHAND, class_1304.OFFHAND}) {
            if (method_6118(hand).method_31574(class_1802.TOTEM_OF_UNDYING)) {
                equipStack(hand, class_1799.EMPTY);
                // Only health is restored here, while Minecraft's totem also clears effects and
                // grants regeneration, absorption and fire resistance.
                method_6033(1.0F);
                return true;
            }
        }
        return false;
    }

    public void method_6078(class_1282 source) {
        dead = true;
    }
}
