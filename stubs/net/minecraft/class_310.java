// Stand-in for Minecraft's MinecraftClient: the game; joins a singleplayer world or a server, ticks, attacks and leaves.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329(this);
    public final class_327 field_1772 = new class_327();
    public final class_757 gameRenderer = new class_757(this);
    public final class_636 interactionManager = new class_636(this);
    private final class_1144 soundManager = new class_1144();
    /** Who plays: an offline profile, as vanilla makes one. */
    public GameProfile profile = offlineProfile("Steve");
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    private class_634 networkHandler;
    private class_1132 server;
    private class_642 serverEntry;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public boolean method_1496() {
        return server != null;
    }

    public boolean method_1542() {
        return server != null;
    }

    /** Opens saves/<worldName> on an integrated server, whose player is the client player's counterpart. */
    public void joinSingleplayer(String worldName, boolean allowCheats) {
        server = new class_1132(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(worldName),
                new class_5219(allowCheats));
        class_3222 serverPlayer = server.world.addEntity(new class_3222(server.world, profile));
        server.method_3760().players.add(serverPlayer);
        join(serverPlayer.method_5628());
    }

    public void joinServer(String address) {
        serverEntry = new class_642(address);
        join(null);
    }

    private void join(Integer playerId) {
        field_1687 = new class_638();
        networkHandler = new class_634(this, field_1687);
        class_746 player = new class_746(field_1687, profile);
        if (playerId != null) {
            player.id = playerId;
        }
        field_1724 = field_1687.addEntity(player);
        // The crosshair target stays a miss until set from outside, whereas vanilla updates it
        // every frame.
        field_1765 = new class_239(class_239.class_240.field_1333, null);
        ClientCommandInternals.refresh(new class_7157());
    }

    /** Adds an entity to the client world and, in singleplayer, its server copy (same id and UUID); returns the client's. */
    public <T extends class_1297> T spawn(Function<class_1937, T> type, double x, double y, double z) {
        return spawn(type.apply(field_1687), type, x, y, z);
    }

    /** Another player: an OtherClientPlayerEntity here, a ServerPlayerEntity in the server's player manager. */
    public class_745 spawnPlayer(GameProfile profile, double x, double y, double z) {
        class_745 player = spawn(new class_745(field_1687, profile), world -> new class_3222((class_3218) world, profile), x, y, z);
        if (server != null) {
            server.method_3760().players.add((class_3222) server.world.method_8469(player.method_5628()));
        }
        return player;
    }

    private <T extends class_1297> T spawn(T entity, Function<class_1937, ? extends class_1297> serverType,
            double x, double y, double z) {
        if (server != null) {
            class_1297 copy = place(serverType.apply(server.world), x, y, z);
            // Vanilla builds the client entity from the server's spawn packet; here the server
            // copy takes the client entity's id and UUID instead.
            copy.id = entity.id;
            copy.uuid = entity.uuid;
            server.world.addEntity(copy);
        }
        return field_1687.addEntity(place(entity, x, y, z));
    }

    private static <T extends class_1297> T place(T entity, double x, double y, double z) {
        entity.x = x;
        entity.y = y;
        entity.z = z;
        return entity;
    }

    public void disconnect() {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        }
        networkHandler = null;
        field_1687 = null;
        field_1724 = null;
        field_1755 = null;
        field_1765 = null;
        server = null;
        serverEntry = null;
    }

    public void method_1574() {
        // Only the end-of-tick event fires here, with no START_CLIENT_TICK and no world or player
        // ticking.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The attack key: an entity under the crosshair is attacked; a miss does nothing. */
    public boolean method_1536() {
        // A block hit does nothing here, whereas vanilla starts breaking the block.
        if (field_1765 != null && field_1765.method_17783() == class_239.class_240.field_1331) {
            interactionManager.method_2918(field_1724, field_1765.entity());
            return true;
        }
        return false;
    }
}
