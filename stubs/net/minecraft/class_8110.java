// Stand-in for Minecraft's DamageType: only the type of the damage-type registry keys here.
package net.minecraft;

public final class class_8110 {
    private class_8110() {
    }
}
