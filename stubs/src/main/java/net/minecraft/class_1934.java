// Stand-in for Minecraft 1.21's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    field_9215,
    field_9219
}
