// Stand-in for Minecraft's ClientAdvancementManager: keeps the advancement entries and progress the packets carry.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_632 {
    public final Map<class_2960, class_8779> entries = new HashMap<>();
    public final Map<class_2960, class_167> progress = new HashMap<>();

    /**
     * Nothing is ever removed and no toasts appear, unlike vanilla.
     */
    public void method_2861(class_2779 packet) {
        if (packet.method_11924()) {
            entries.clear();
            progress.clear();
        }
        packet.toEarn().forEach(entry -> entries.put(entry.id(), entry));
        progress.putAll(packet.method_11927());
    }

    public class_8779 method_53815(class_2960 id) {
        return entries.get(id);
    }
}
