// Stand-in for Minecraft's InventoryScreen: the player's inventory screen.
package net.minecraft;

public class class_490 extends class_437 {
    public final class_1657 player;

    public class_490(class_1657 player) {
        this.player = player;
    }
}
