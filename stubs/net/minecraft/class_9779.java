// Stand-in for Minecraft's RenderTickCounter: the frame timing handed to HUD layers; no state here.
package net.minecraft;

public class class_9779 {
}
