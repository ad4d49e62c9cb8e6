// Stand-in for Fabric API's ClientSendMessageEvents: CHAT fires when the player sends a chat message.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(listeners -> message -> {
        for (Chat listener : listeners) {
            listener.onSendChatMessage(message);
        }
    });

    private ClientSendMessageEvents() {
    }

    @FunctionalInterface
    public interface Chat {
        void onSendChatMessage(String message);
    }
}
