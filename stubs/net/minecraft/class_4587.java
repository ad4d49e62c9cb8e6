// Stand-in for Minecraft's MatrixStack: the 3D matrices a label is drawn with; no state here.
package net.minecraft;

public class class_4587 {
}
