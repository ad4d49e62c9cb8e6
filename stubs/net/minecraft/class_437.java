// Stand-in for Minecraft's Screen: an open screen.
package net.minecraft;

public class class_437 {
}
