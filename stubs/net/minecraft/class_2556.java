// Stand-in for Minecraft's MessageType: its Parameters decorate a chat message with the sender's name.
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    public record class_7602(class_2561 name) {
        public class_5250 applyChatDecoration(class_2561 content) {
            return class_2561.method_43469("chat.type.text", name, content);
        }
    }
}
