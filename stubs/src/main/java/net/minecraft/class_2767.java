// Stand-in for Minecraft 1.21's PlaySoundS2CPacket (class_2767).
package net.minecraft;

public record class_2767(class_6880<class_3414> method_11894, class_3419 category, class_243 at) {

    /**
     * Exact; Minecraft truncates to eighths.
     */
    public double method_11890() {
        return at.field_1352;
    }

    public double method_11889() {
        return at.field_1351;
    }

    public double method_11893() {
        return at.field_1350;
    }
}
