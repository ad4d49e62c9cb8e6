// Stand-in for Minecraft's SignedMessage: who sent a chat message and what it said.
package net.minecraft;

import java.util.UUID;

public record class_7471(UUID sender, String content) {
}
