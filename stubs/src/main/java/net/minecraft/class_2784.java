// Stand-in for Minecraft 1.21's WorldBorder (class_2784): a square around a centre.
package net.minecraft;

/**
 * Fixed size here; Minecraft's border can shrink or grow.
 */
public class class_2784 {

    private final double centerX;
    private final double centerZ;
    private final double size;

    public class_2784(double centerX, double centerZ, double size) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.size = size;
    }

    public boolean method_11952(class_2338 pos) {
        return pos.x() + 1 > centerX - size / 2 && pos.x() < centerX + size / 2
                && pos.z() + 1 > centerZ - size / 2 && pos.z() < centerZ + size / 2;
    }
}
