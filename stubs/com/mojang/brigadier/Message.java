// Stand-in for Brigadier's Message: a text with a plain string form.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
