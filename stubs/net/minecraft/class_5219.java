// Stand-in for Minecraft's SaveProperties: whether the world allows cheats.
package net.minecraft;

public record class_5219(boolean allowCommands) {
    public boolean method_194() {
        return allowCommands;
    }
}
