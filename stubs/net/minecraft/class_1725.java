// Stand-in for Minecraft's MerchantInventory: the trade offer currently selected.
package net.minecraft;

public class class_1725 {
    public class_1914 offer;

    public class_1725(class_1914 offer) {
        this.offer = offer;
    }

    public class_1914 method_7642() {
        return offer;
    }
}
