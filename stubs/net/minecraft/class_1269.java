// Stand-in for Minecraft's ActionResult: whether using an item did something.
package net.minecraft;

public enum class_1269 {
    SUCCESS,
    PASS
}
