// Stand-in for Minecraft's Camera: the camera the FOV is asked for; no state here.
package net.minecraft;

public class class_4184 {
}
