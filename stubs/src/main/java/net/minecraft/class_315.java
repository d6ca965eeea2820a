// Stand-in for Minecraft 1.21's GameOptions (class_315).
package net.minecraft;

public class class_315 {

    public boolean field_1842;
}
