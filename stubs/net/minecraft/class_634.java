// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's connection; records the chat sent, runs typed commands, receives chat and damage.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

public class class_634 {
    private final class_310 client;
    private class_638 field_3699;
    public final class_632 advancementHandler = new class_632();
    public final List<String> sentMessages = new ArrayList<>();

    public class_634(class_310 client, class_638 world) {
        this.client = client;
        this.field_3699 = world;
    }

    public void method_45729(String message) {
        // Only the CHAT event fires here; Fabric also runs ALLOW_CHAT, which can cancel, and
        // MODIFY_CHAT first.
        ClientSendMessageEvents.CHAT.invoker().onSendChatMessage(message);
        sentMessages.add(message);
    }

    /** A typed command, without its slash, run on the client command dispatcher. */
    public void method_45730(String command) {
        class_338 chat = client.field_1705.method_1743();
        ClientCommandInternals.executeCommand(command, new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                chat.method_1812(message);
            }

            @Override
            public void sendError(class_2561 message) {
                chat.method_1812(class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
            }
        });
    }

    /** Chat from another player, shown as vanilla's chat.type.text decoration: "<Name> message". */
    public void receiveChat(GameProfile sender, String message) {
        class_2556.class_7602 params = new class_2556.class_7602(class_2561.method_43470(sender.name()));
        class_2561 decorated = params.applyChatDecoration(class_2561.method_43470(message));
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(decorated, new class_7471(sender.id(), message),
                sender, params, Instant.now());
        client.field_1705.method_1743().method_1812(decorated);
    }

    /** Vanilla plays the entity's hurt animation here. */
    public void method_49034(class_8143 packet) {
    }
}
