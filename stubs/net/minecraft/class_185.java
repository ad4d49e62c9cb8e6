// Stand-in for Minecraft's AdvancementDisplay: only its frame.
package net.minecraft;

public record class_185(class_189 frame) {
    public class_189 method_815() {
        return frame;
    }
}
