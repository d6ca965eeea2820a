// Stand-in for Minecraft 1.21's ClientWorld (class_638): the client's copy of the world, where sounds and particles play.
package net.minecraft;

public class class_638 extends class_1937 {

    public void method_8406(String particle, double x, double y, double z, double vx, double vy, double vz) {
        System.out.println("[particle] " + particle + " at " + new class_243(x, y, z));
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume,
            float pitch, boolean useDistance) {
        // Only prints; volume, pitch and category are ignored.
        System.out.println("[sound] " + sound.id() + " at " + new class_243(x, y, z));
    }
}
