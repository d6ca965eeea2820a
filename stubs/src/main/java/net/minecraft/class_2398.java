// Stand-in for Minecraft 1.21's ParticleTypes (class_2398).
package net.minecraft;

public final class class_2398 {

    public static final String field_11205 = "crit";

    private class_2398() {
    }
}
