// Stand-in for Minecraft's EnderDragonPart: a piece of the dragon that the player hits; the dragon takes its damage.
package net.minecraft;

public class class_1508 extends class_1297 {
    public final class_1510 field_7007;

    public class_1508(class_1510 owner) {
        super(owner.method_73183(), "ender_dragon");
        field_7007 = owner;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Passed unscaled, unlike vanilla.
        return field_7007.method_64397(world, source, amount);
    }
}
