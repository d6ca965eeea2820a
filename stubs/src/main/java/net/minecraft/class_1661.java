// Stand-in for Minecraft 1.21's PlayerInventory (class_1661): the hotbar slot in hand.
package net.minecraft;

public class class_1661 {

    public int field_7545;
}
