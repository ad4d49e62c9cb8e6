// Stand-in for Minecraft's ComponentType: names one kind of item component.
package net.minecraft;

public final class class_9331<T> {
}
