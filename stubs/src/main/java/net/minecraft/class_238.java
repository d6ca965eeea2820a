// Stand-in for Minecraft 1.21's Box (class_238): an axis-aligned box.
package net.minecraft;

import java.util.Optional;

public class class_238 {

    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public class_243 method_1005() {
        return new class_243((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public class_238 method_997(class_243 offset) {
        return new class_238(minX + offset.field_1352, minY + offset.field_1351, minZ + offset.field_1350,
                maxX + offset.field_1352, maxY + offset.field_1351, maxZ + offset.field_1350);
    }

    /** Grows the box towards the given direction only. */
    public class_238 method_18804(class_243 scale) {
        return new class_238(minX + Math.min(0, scale.field_1352), minY + Math.min(0, scale.field_1351),
                minZ + Math.min(0, scale.field_1350), maxX + Math.max(0, scale.field_1352),
                maxY + Math.max(0, scale.field_1351), maxZ + Math.max(0, scale.field_1350));
    }

    public boolean method_1006(class_243 pos) {
        return pos.field_1352 >= minX && pos.field_1352 < maxX && pos.field_1351 >= minY && pos.field_1351 < maxY
                && pos.field_1350 >= minZ && pos.field_1350 < maxZ;
    }

    public boolean intersects(class_238 other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    /** Squared distance from the point to the nearest point of the box, 0 inside. */
    public double squaredDistanceTo(class_243 pos) {
        double dx = Math.max(Math.max(minX - pos.field_1352, pos.field_1352 - maxX), 0);
        double dy = Math.max(Math.max(minY - pos.field_1351, pos.field_1351 - maxY), 0);
        double dz = Math.max(Math.max(minZ - pos.field_1350, pos.field_1350 - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    /** Where the segment from {@code from} to {@code to} first enters the box (slab method). */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - start[0], to.field_1351 - start[1], to.field_1350 - start[2]};
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        // A segment that starts inside the box does not enter it.
        if (enter > exit || enter == 0) return Optional.empty();
        return Optional.of(new class_243(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }
}
