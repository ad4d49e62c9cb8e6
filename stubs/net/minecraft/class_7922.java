// Stand-in for Minecraft's DefaultedRegistry: a registry (its default value is not needed here).
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
}
