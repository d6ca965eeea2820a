// Stand-in for Minecraft 1.21's BlockPos (class_2338): a block's coordinates.
package net.minecraft;

public record class_2338(int x, int y, int z) {
}
