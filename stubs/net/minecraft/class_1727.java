// Stand-in for Minecraft's TradeOutputSlot: the slot a villager trade's result is taken from.
package net.minecraft;

public class class_1727 {
    private final class_1725 field_7860;

    public class_1727(class_1725 merchantInventory) {
        this.field_7860 = merchantInventory;
    }

    /** Vanilla counts the trade's use and pays the merchant here; the stand-in keeps no merchant. */
    public void method_7667(class_1657 player, class_1799 stack) {
    }
}
