// Stand-in for Minecraft's AdvancementUpdateS2CPacket: whether to start afresh, the advancements to add and their progress.
package net.minecraft;

import java.util.List;
import java.util.Map;

public record class_2779(boolean clearCurrent, List<class_8779> toEarn, Map<class_2960, class_167> toSetProgress) {
    public boolean method_11924() {
        return clearCurrent;
    }

    public Map<class_2960, class_167> method_11927() {
        return toSetProgress;
    }
}
