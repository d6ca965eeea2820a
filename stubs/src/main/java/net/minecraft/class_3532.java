// Stand-in for Minecraft 1.21's MathHelper (class_3532).
package net.minecraft;

public final class class_3532 {

    private class_3532() {
    }

    public static float method_15374(float value) {
        // Exact sine here, unlike Minecraft's lookup table.
        return (float) Math.sin(value);
    }

    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }
}
