// Stand-in for Minecraft's CommandRegistryAccess: handed to command registration; nothing is looked up in it here.
package net.minecraft;

public final class class_7157 {
}
