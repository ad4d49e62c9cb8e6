// Stand-in for Minecraft's AnvilScreenHandler: an anvil screen whose level cost the host sets.
package net.minecraft;

public class class_1706 extends class_1703 {
    private final class_3915 field_7770 = new class_3915();
    /** The level cost of the job in the anvil's slots; the host changes it as the inputs change. */
    public int levelCost;

    public class_1706(int levelCost) {
        this.levelCost = levelCost;
    }

    /** Vanilla works out the result and its level cost from the inputs; here the cost is the host's. */
    public void method_24928() {
        field_7770.method_17404(levelCost);
    }
}
