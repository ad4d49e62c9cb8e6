// Stand-in for Fabric API's client command internals: the game builds the dispatcher on joining and runs typed commands on it.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {
    }

    /** A fresh dispatcher that every mod registers its commands on; called when the client joins a world. */
    public static void refresh(class_7157 registryAccess) {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, registryAccess);
    }

    /** Runs a typed command (without its slash); an unknown or incomplete one is reported to the source. */
    public static void executeCommand(String command, FabricClientCommandSource source) {
        try {
            if (activeDispatcher == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            activeDispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        }
    }
}
