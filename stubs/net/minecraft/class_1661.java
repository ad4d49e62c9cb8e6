// Stand-in for Minecraft's PlayerInventory: the 36 main slots (worn armor and hands are the entity's equipment here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, class_1799.EMPTY));

    public int method_5439() {
        // 36; vanilla's counts 41.
        return main.size();
    }

    public class_1799 method_5438(int slot) {
        return main.get(slot);
    }
}
