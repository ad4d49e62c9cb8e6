/*
 * Builds the client-side /ego command tree, whose get, set, add, remove and reset branches all
 * read or change the shared EgoTracker singleton. The root node is offered only while EgoGate
 * reports singleplayer. Each handler calls allowed first, so in a world without cheats the player
 * gets a red chat error, the result is 0 and the tracker is untouched. A successful handler sends
 * feedback built from the tracker's current state and returns 1. The points argument accepts any
 * float, and remove reuses adjust with the value negated.
 */
package com.lanmerel.egocraft.command;

import com.lanmerel.egocraft.ego.EgoGate;
import com.lanmerel.egocraft.ego.EgoTracker;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * {@code /ego} — inspect and adjust the meter.
 *
 * <p>Registered with the Client Command API and offered only in singleplayer. In a world without cheats every
 * subcommand refuses and answers in chat instead, so the player is told <em>why</em> nothing happened.
 */
public final class EgoCommands {

    private static final String ROOT = "ego";
    private static final String POINTS_ARG = "points";

    private EgoCommands() {}

    /** Registers the whole {@code /ego} grammar. */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildCtx) ->
                dispatcher.register(ClientCommandManager.literal(ROOT)
                        // Only offered in singleplayer.
                        .requires(source -> EgoGate.isSingleplayer())
                        .then(ClientCommandManager.literal("get")
                                .executes(EgoCommands::get))
                        .then(ClientCommandManager.literal("reset")
                                .executes(EgoCommands::reset))
                        .then(ClientCommandManager.literal("set")
                                .then(ClientCommandManager.argument(POINTS_ARG, FloatArgumentType.floatArg())
                                        .executes(ctx -> set(ctx, points(ctx)))))
                        .then(ClientCommandManager.literal("add")
                                .then(ClientCommandManager.argument(POINTS_ARG, FloatArgumentType.floatArg())
                                        .executes(ctx -> adjust(ctx, points(ctx)))))
                        .then(ClientCommandManager.literal("remove")
                                .then(ClientCommandManager.argument(POINTS_ARG, FloatArgumentType.floatArg())
                                        .executes(ctx -> adjust(ctx, -points(ctx)))))));
    }

    /**
     * Reads the float bound to POINTS_ARG, so it only works inside the set, add and remove
     * branches, which declare that argument.
     */
    private static float points(CommandContext<FabricClientCommandSource> ctx) {
        return FloatArgumentType.getFloat(ctx, POINTS_ARG);
    }

    /**
     * The one authority check, asked first by every subcommand. Tells the player in chat when the world does not
     * allow cheats.
     */
    private static boolean allowed(CommandContext<FabricClientCommandSource> ctx) {
        // Asked again on every run rather than once, so the answer follows the gate's current
        // state.
        if (EgoGate.areCheatsAllowed()) return true;
        ctx.getSource().sendError(class_2561.method_43470("This world was created without cheats, and /ego needs them."
                        + " Ego is still being tracked — only the commands are unavailable.")
                .method_27692(class_124.field_1061));
        return false;
    }

    // ---- subcommands ----

    private static int get(CommandContext<FabricClientCommandSource> ctx) {
        if (!allowed(ctx)) return 0;
        EgoTracker tracker = EgoTracker.getInstance();
        // Two decimals for the score but none for MAX_SCORE, so a line reads like "Ego 12.50 / 100
        // (label) streak 3" if the maximum were 100.
        ctx.getSource().sendFeedback(class_2561.method_43470(
                "Ego %.2f / %.0f  (%s)  streak %d".formatted(
                        tracker.getScore(), EgoTracker.MAX_SCORE, tracker.getTier().label(),
                        tracker.getKillStreak())).method_27692(class_124.field_1065));
        return 1;
    }

    private static int set(CommandContext<FabricClientCommandSource> ctx, float requested) {
        if (!allowed(ctx)) return 0;
        // Comparing the clamped value with the request is how an out-of-range input is spotted;
        // the warning shows both numbers.
        float clamped = EgoTracker.getInstance().clampScore(requested);
        if (clamped != requested) {
            ctx.getSource().sendError(class_2561.method_43470(
                    "%.2f is outside the allowed range; clamping to %.2f.".formatted(requested, clamped))
                    .method_27692(class_124.field_1061));
        }
        // The clamped value is stored even after the warning, so an out-of-range set still
        // succeeds and returns 1.
        EgoTracker.getInstance().setScore(clamped);
        return report(ctx, "Ego set to");
    }

    private static int adjust(CommandContext<FabricClientCommandSource> ctx, float delta) {
        if (!allowed(ctx)) return 0;
        // No clamp here; the delta goes straight to addScore, so any bounding is left to the
        // tracker.
        EgoTracker.getInstance().addScore(delta);
        return report(ctx, "Ego now");
    }

    private static int reset(CommandContext<FabricClientCommandSource> ctx) {
        if (!allowed(ctx)) return 0;
        EgoTracker.getInstance().reset();
        return report(ctx, "Ego reset to");
    }

    /**
     * Reads the score back after the change instead of echoing the input, so with the prefix "Ego
     * set to" the reply is "Ego set to 12.50 (label)" and shows the value the tracker actually
     * kept.
     */
    private static int report(CommandContext<FabricClientCommandSource> ctx, String prefix) {
        EgoTracker tracker = EgoTracker.getInstance();
        ctx.getSource().sendFeedback(class_2561.method_43470(
                "%s %.2f (%s)".formatted(prefix, tracker.getScore(), tracker.getTier().label()))
                .method_27692(class_124.field_1065));
        return 1;
    }
}
