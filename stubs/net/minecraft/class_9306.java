// Stand-in for Minecraft's TradedItem: an item and a count a trade asks for.
package net.minecraft;

public record class_9306(class_1792 item, int comp_2425) {
    public class_1799 comp_2427() {
        return new class_1799(item, comp_2425);
    }
}
