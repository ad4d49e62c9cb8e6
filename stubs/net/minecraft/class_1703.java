// Stand-in for Minecraft's ScreenHandler: the handler of an open screen.
package net.minecraft;

public class class_1703 {
}
