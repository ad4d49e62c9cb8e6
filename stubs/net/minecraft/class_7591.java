// Stand-in for Minecraft's MessageIndicator: the marker beside a chat line; none here.
package net.minecraft;

public class class_7591 {
}
