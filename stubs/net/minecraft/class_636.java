// Stand-in for Minecraft's ClientPlayerInteractionManager: attacks and item uses, sent to the integrated server if there is one.
package net.minecraft;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    /** The attack packet: the server's player attacks the server's copy of the target (same id). */
    public void method_2918(class_1657 player, class_1297 target) {
        class_1132 server = client.method_1576();
        class_3222 attacker = server == null ? null : server.method_3760().method_14602(player.method_5667());
        class_1297 victim = attacker == null ? null : serverCopy(attacker.method_73183(), target);
        if (victim != null) {
            attacker.method_7324(victim);
        }
    }

    /** The server's copy shares the id; a dragon part is found as the same part of the server's dragon. */
    private static class_1297 serverCopy(class_1937 world, class_1297 target) {
        if (target instanceof class_1508 part
                && world.method_8469(part.field_7007.method_5628()) instanceof class_1510 dragon) {
            return dragon.parts[java.util.List.of(part.field_7007.parts).indexOf(part)];
        }
        return world.method_8469(target.method_5628());
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        return player.method_5998(hand).method_7960() ? class_1269.PASS : class_1269.SUCCESS;
    }
}
