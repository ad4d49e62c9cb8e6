// Stand-in for Minecraft's ServerPlayerEntity: a player on the integrated server; its death message goes to the chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // The server broadcasts the death message; the client shows it in its chat.
        class_310.method_1551().field_1705.method_1743().method_1812(method_6066().method_5548());
    }
}
