// Stand-in for Minecraft's MessageSignatureData: a chat message's signature; none here.
package net.minecraft;

public class class_7469 {
}
