// Stand-in for Minecraft's EnderDragonEntity: the boss whose kill pays most; the player hits its parts.
package net.minecraft;

public class class_1510 extends class_1309 {
    /** Not listed by id in the worlds; the game's dragon has eight (head, neck, body, tail, wings). */
    public final class_1508[] parts = {new class_1508(this), new class_1508(this)};

    public class_1510(class_1937 world) {
        super(world, "ender_dragon", 200F);
    }
}
