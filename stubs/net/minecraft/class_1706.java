// Stand-in for Minecraft's AnvilScreenHandler: an anvil screen whose level cost the host sets.
package net.minecraft;

public class class_1706 extends class_1703 {
    private final class_3915 field_7770 = new class_3915();

    public class_1706(int levelCost) {
        field_7770.method_17404(levelCost);
    }

    /** Vanilla works out the result and its level cost from the inputs; here the cost is the one given. */
    public void method_24928() {
    }
}
