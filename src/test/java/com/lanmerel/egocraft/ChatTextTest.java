package com.lanmerel.egocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmerel.egocraft.ego.EgoChatName;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1430;
import net.minecraft.class_1642;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_8111;

import org.junit.jupiter.api.Test;

class ChatTextTest extends GameTest {
    /**
     * The damage source must name the server world's copy of the mob, found by id, because the
     * server player is the one damaged.
     */
    private void killedBy(class_1297 mob) {
        class_1297 copy = client.method_1576().world.method_8469(mob.id);
        // 30 damage is more than a full-health player's 20, so one hit kills.
        serverPlayer.method_64397(client.method_1576().world, new class_1282(class_8111.MOB_ATTACK, copy, copy), 30);
    }

    /** Job 34: killed by a cow, the death line comes from the passive-mob pool with both names filled in. */
    @Test
    void deathMessageFromThePool() {
        network.method_45730("ego set 50");
        killedBy(client.spawn(class_1430::new, 1, 64, 0));
        // The pool line is picked at random, so any of the three passes; the actual line is the
        // failure message.
        assertTrue(List.of("Steve was humbled by a Cow", "Steve lost to a Cow and will hear about it",
                "a Cow ended Steve's whole career").contains(lastChat()), lastChat());
    }

    /** A cause without a pool (MOB: a zombie) keeps the vanilla death message. */
    @Test
    void deathWithoutPoolKeepsVanilla() {
        network.method_45730("ego set 50");
        killedBy(client.spawn(class_1642::new, 1, 64, 0));
        assertEquals("Steve was slain by Zombie", lastChat());
    }

    /** Job 35: at exactly 0 another player's chat naming "Steve" shows it lowercased. */
    @Test
    void humbledNameAtRockBottom() {
        // No ego set here: the test relies on a fresh session starting at exactly 0.
        network.receiveChat(class_310.offlineProfile("Alex"), "nice one Steve");
        assertEquals("<Alex> nice one steve", lastChat());
    }

    /** The name is kept at -5 (negatives allowed) and at 1: only exactly 0 is rock bottom. */
    @Test
    void humbledNameOnlyAtZero() {
        // -5 and 1 bracket zero from both sides; each must leave the capital S in place.
        for (String score : new String[] {"-5", "1"}) {
            network.method_45730("ego set " + score);
            network.receiveChat(class_310.offlineProfile("Alex"), "nice one Steve");
            assertEquals("<Alex> nice one Steve", lastChat());
        }
    }

    /** EgoChatName keeps styles and siblings, rewrites translatable args, and leaves a message without the name. */
    @Test
    void chatNameRewrite() {
        class_2561 message = class_2561.method_43469("chat.type.text",
                class_2561.method_43470("Steve").method_54663(0xFF0000), "hi Steve")
                .method_10852(class_2561.method_43470(" bye Steve").method_54663(0x00FF00)).method_54663(0x0000FF);
        class_2561 out = EgoChatName.lowercase(message, "Steve");
        assertEquals("<steve> hi steve bye steve", out.getString());
        // The input message must come out unchanged, so lowercase builds new text instead of
        // editing it.
        assertEquals("<Steve> hi Steve bye Steve", message.getString());
        // Root, sibling and translatable-argument colours sit in different parts of the text tree,
        // so each is checked on its own.
        assertEquals(0x0000FF, out.method_10866().color());
        assertEquals(0x00FF00, out.method_10855().get(0).method_10866().color());
        Object[] args = ((class_2588) out.method_10851()).method_11023();
        assertEquals(0xFF0000, ((class_2561) args[0]).method_10866().color());
        class_2561 other = class_2561.method_43470("hi Alex");
        // assertSame: with no match the very instance passed in is returned, not an equal copy.
        assertSame(other, EgoChatName.lowercase(other, "Steve"));
    }
}
