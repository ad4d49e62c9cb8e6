// Stand-in for Minecraft's TradeOffer: what is paid (one or two items) and what is received.
package net.minecraft;

import java.util.Optional;

public record class_1914(class_9306 firstBuyItem, Optional<class_9306> secondBuyItem, class_1799 sellItem) {
    public class_1799 method_19272() {
        return firstBuyItem.comp_2427();
    }

    public Optional<class_9306> method_57557() {
        return secondBuyItem;
    }

    public class_1799 method_8250() {
        return sellItem;
    }
}
