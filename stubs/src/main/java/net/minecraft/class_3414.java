// Stand-in for Minecraft 1.21's SoundEvent (class_3414).
package net.minecraft;

public record class_3414(String id) {
}
