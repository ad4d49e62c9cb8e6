// Stand-in for Minecraft's PassiveEntity: the base of passive mobs.
package net.minecraft;

public abstract class class_1296 extends class_1309 {
    protected class_1296(class_1937 world, String type, float maxHealth) {
        super(world, type, maxHealth);
    }
}
