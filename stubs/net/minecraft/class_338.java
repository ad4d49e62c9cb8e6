// Stand-in for Minecraft's ChatHud: keeps the lines added, oldest first.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_2561> lines = new ArrayList<>();

    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Appended without limit; the game keeps at most 100 lines, newest first, and shows the
        // indicator.
        lines.add(message);
    }

    public List<class_2561> getLines() {
        return lines;
    }
}
