// Stand-in for Minecraft's CameraRenderState: the camera state labels are drawn for; no state here.
package net.minecraft;

public class class_12075 {
}
