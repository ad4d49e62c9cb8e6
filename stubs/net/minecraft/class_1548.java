// Stand-in for Minecraft's CreeperEntity: the mob whose explosion counts as the player's own once hit.
package net.minecraft;

public class class_1548 extends class_1309 {
    public class_1548(class_1937 world) {
        super(world, "creeper", 20F);
    }
}
