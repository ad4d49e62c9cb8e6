// Stand-in for Minecraft's ServerWorld: the integrated server's world; its entity trackers update the client's copies.
package net.minecraft;

public class class_3218 extends class_1937 {
    @Override
    public boolean method_8608() {
        return false;
    }

    /** The client's copy of an entity (same id), when the client plays on this world's server. */
    private class_1297 clientCopy(class_1297 entity) {
        class_310 client = class_310.method_1551();
        class_1132 server = client.method_1576();
        return server != null && server.world == this && client.field_1687 != null
                ? client.field_1687.method_8469(entity.method_5628()) : null;
    }

    /** Vanilla's tracked health (and the player's health packet): the client's copy follows. */
    void trackHealth(class_1309 entity) {
        if (clientCopy(entity) instanceof class_1309 copy) {
            copy.method_6033(entity.method_6032());
        }
    }

    /** Vanilla's EntityDamageS2CPacket, sent when an entity the client sees is damaged. */
    void sendEntityDamage(class_1309 entity, class_1282 source) {
        if (clientCopy(entity) != null) {
            class_310.method_1551().method_1562().method_49034(new class_8143(entity, source));
        }
    }
}
