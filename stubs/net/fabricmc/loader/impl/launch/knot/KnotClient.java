// Stand-in for Fabric Loader's client launcher: starts every mod's client entrypoint from fabric.mod.json, then the game.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import net.fabricmc.api.ClientModInitializer;

public final class KnotClient {
    private static boolean modsStarted;

    private KnotClient() {
    }

    public static void main(String[] args) throws Exception {
        startMods();
        net.minecraft.client.main.Main.main(args);
    }

    /** Creates each mod's client entrypoint and calls it; once per JVM, as the mods register static listeners. */
    public static synchronized void startMods() throws IOException, ReflectiveOperationException {
        if (modsStarted) {
            return;
        }
        modsStarted = true;
        Enumeration<URL> mods = KnotClient.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only the client list is read here, unlike Fabric Loader, which also runs every mod's
            // main entrypoints before the client ones.
            if (entrypoints == null || !entrypoints.has("client")) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // The adapter field of an object entry is ignored here, while Fabric Loader
                // creates the entrypoint through the named language adapter.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ClientModInitializer initializer = (ClientModInitializer) Class.forName(className)
                        .getDeclaredConstructor().newInstance();
                initializer.onInitializeClient();
            }
        }
    }
}
