// Stand-in for Minecraft's MinecraftServer: a save directory, its save properties, a world and its player manager.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5219;

public abstract class MinecraftServer {
    private final Path saveDir;
    private final class_5219 saveProperties;
    private final class_3324 playerManager = new class_3324();
    public final class_3218 world = new class_3218();

    protected MinecraftServer(Path saveDir, class_5219 saveProperties) {
        this.saveDir = saveDir;
        this.saveProperties = saveProperties;
    }

    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.relativePath()).normalize();
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
