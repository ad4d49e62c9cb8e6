// Stand-in for Minecraft's PlainTextContent: a literal string.
package net.minecraft;

public record class_8828(String comp_737) implements class_7417 {
    public static class_8828 method_54232(String string) {
        return new class_8828(string);
    }

    @Override
    public String getString() {
        return comp_737;
    }
}
