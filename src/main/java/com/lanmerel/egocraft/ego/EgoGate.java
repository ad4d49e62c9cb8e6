package com.lanmerel.egocraft.ego;

import com.lanmerel.egocraft.EgocraftClient;

import net.minecraft.class_1132;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_5219;

/**
 * The activation gate: EgoCraft always runs in singleplayer, and in multiplayer only when
 * enabled in the config.
 */
public final class EgoGate {
    private EgoGate() {
    }

    /**
     * True when EgoCraft may run in the current game: always in singleplayer, otherwise as the
     * "active in multiplayer" config option says.
     */
    public static boolean isEnabledHere() {
        if (isSingleplayer()) return true;
        return EgocraftClient.getConfigOrDefault().general.activeInMultiplayer;
    }

    /** True when the world runs on this client's integrated server in singleplayer. */
    public static boolean isSingleplayer() {
        class_310 client = class_310.method_1551();
        // Both conditions are needed: an integrated server is running and the game is in
        // singleplayer, which excludes a world opened to LAN.
        return client != null && client.method_1496() && client.method_1542();
    }

    /** True when EgoCraft is in play: a player and world exist and it is enabled here. */
    public static boolean isActive() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1724 != null && client.field_1687 != null
                && isEnabledHere();
    }

    /**
     * True when EgoCraft is active and the given player is the local player.
     */
    public static boolean appliesTo(class_1657 player) {
        // The players are matched by UUID, not by reference, because server-side player objects
        // are different instances from the client player.
        return player != null && EgoGate.isActive()
                && class_310.method_1551().field_1724.method_5667().equals(player.method_5667());
    }

    /**
     * True in singleplayer when the integrated server's world allows cheats.
     */
    public static boolean areCheatsAllowed() {
        // Cheat status is only read from the integrated server's world data, so on a remote server
        // this is always false.
        if (!isSingleplayer()) return false;
        class_1132 server = class_310.method_1551().method_1576();
        if (server == null) return false;
        class_5219 worldData = server.method_27728();
        return worldData != null && worldData.method_194();
    }
}
