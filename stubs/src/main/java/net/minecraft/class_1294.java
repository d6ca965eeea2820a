// Stand-in for Minecraft 1.21's StatusEffects (class_1294).
package net.minecraft;

public final class class_1294 {

    public static final class_6880<String> field_5919 = new class_6880<>("blindness");

    private class_1294() {
    }
}
