// Stand-in for Minecraft's ZombieEntity: a hostile mob.
package net.minecraft;

public class class_1642 extends class_1309 {
    public class_1642(class_1937 world) {
        super(world, "zombie", 20F);
    }
}
