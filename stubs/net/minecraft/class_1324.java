// Stand-in for Minecraft's EntityAttributeInstance: a base value and modifiers by id, from which the value follows.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private double baseValue;
    public final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute) {
        this.baseValue = attribute.value().defaultValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public void method_26837(class_1322 modifier) {
        modifiers.put(modifier.comp_2447(), modifier);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** Base plus every ADD_VALUE, then times (1 + amount) for every ADD_MULTIPLIED_TOTAL. */
    public double getValue() {
        // Unclamped here; vanilla clamps to the attribute's range.
        double value = baseValue;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.operation() == class_1322.class_1323.field_6328) {
                value += modifier.amount();
            }
        }
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.operation() == class_1322.class_1323.field_6330) {
                value *= 1.0 + modifier.amount();
            }
        }
        return value;
    }
}
