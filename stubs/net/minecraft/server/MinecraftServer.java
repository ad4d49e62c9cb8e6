// Stand-in for Minecraft's MinecraftServer: a save directory, its save properties, a world, its player manager and the tasks handed to it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5219;

public abstract class MinecraftServer implements Executor {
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

    /** This server shares the game's one thread, so a task runs at once, as vanilla's does on the server thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
