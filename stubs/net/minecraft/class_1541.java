// Stand-in for Minecraft's TntEntity: primed TNT and who lit it.
package net.minecraft;

public class class_1541 extends class_1297 {
    public class_1309 owner;

    public class_1541(class_1937 world) {
        super(world, "tnt");
    }

    public class_1309 method_6970() {
        return owner;
    }
}
