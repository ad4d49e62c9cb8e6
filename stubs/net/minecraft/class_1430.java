// Stand-in for Minecraft's CowEntity: a passive mob.
package net.minecraft;

public class class_1430 extends class_1296 {
    public class_1430(class_1937 world) {
        super(world, "cow", 10F);
    }
}
