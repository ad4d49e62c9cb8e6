// Stand-in for Minecraft's IntegratedServer: the server a singleplayer world runs on.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Path saveDir, class_5219 saveProperties) {
        super(saveDir, saveProperties);
    }
}
