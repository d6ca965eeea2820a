// Stand-in for Minecraft 1.21's UpdateSelectedSlotC2SPacket (class_2868).
package net.minecraft;

public record class_2868(int slot) {
}
