// Stand-in for Minecraft's Main: the example session - a world with cheats, chat, a command, a kill, a death and a HUD frame.
package net.minecraft.client.main;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1282;
import net.minecraft.class_1642;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_5134;
import net.minecraft.class_5218;
import net.minecraft.class_634;
import net.minecraft.class_8111;
import net.minecraft.class_9779;

public final class Main {
    private Main() {
    }

    /**
     * Unlike Minecraft's Main, which parses its launch options and opens the game window, this one
     * ignores its arguments, plays a fixed singleplayer session and then prints what it recorded.
     */
    public static void main(String[] args) throws Exception {
        class_310 client = class_310.method_1551();
        client.joinSingleplayer("Egotopia", true);
        class_634 network = client.method_1562();
        class_3222 serverPlayer = client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
        client.method_1574();

        network.method_45729("ez");
        network.method_45729("gg, my bad");
        network.receiveChat(class_310.offlineProfile("Alex"), "lucky shot");
        network.method_45730("ego get");

        // A zombie under the crosshair, hit with a sword's damage until it dies.
        serverPlayer.method_5996(class_5134.field_23721).setBaseValue(7.0);
        class_1642 zombie = client.spawn(class_1642::new, 2.0, 0.0, 0.0);
        client.field_1765 = new class_239(class_239.class_240.field_1331, zombie);
        while (!zombie.method_29504()) {
            client.method_1536();
            client.method_1574();
        }
        network.method_45730("ego get");

        // A fall the player does not survive.
        serverPlayer.method_64397(client.method_1576().world, new class_1282(class_8111.field_42345, null, null), 40.0F);
        for (int i = 0; i < 3; i++) {
            client.method_1574();
        }
        network.method_45730("ego get");

        class_332 frame = new class_332();
        client.field_1705.method_1753(frame, new class_9779());

        System.out.println("== sent: " + network.sentMessages);
        System.out.println("== chat");
        client.field_1705.method_1743().getLines().forEach(line -> System.out.println("  " + line.getString()));
        System.out.println("== action bar: " + (client.field_1705.overlayMessage == null ? "(none)" : client.field_1705.overlayMessage.getString()));
        System.out.println("== sounds");
        client.method_1483().played.forEach(sound -> System.out.printf("  %s pitch %.2f volume %.2f%n",
                sound.id(), sound.pitch(), sound.volume()));
        System.out.println("== HUD " + frame.method_51421() + "x" + frame.method_51443());
        frame.fills.forEach(fill -> System.out.printf("  fill %d,%d..%d,%d #%08X%n",
                fill.x1(), fill.y1(), fill.x2(), fill.y2(), fill.color()));
        frame.texts.forEach(text -> System.out.printf("  text '%s' at %d,%d%n", text.text(), text.x(), text.y()));

        Path save = client.method_1576().method_27050(class_5218.field_24188).resolve("egocraft_ego.json");
        client.disconnect();
        System.out.println("== " + save + ": " + Files.readString(save).replaceAll("\\s+", " "));
    }
}
