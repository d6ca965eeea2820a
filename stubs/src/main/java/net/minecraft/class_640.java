// Stand-in for Minecraft 1.21's PlayerListEntry (class_640): a player's line in the tab list.
package net.minecraft;

public class class_640 {

    public int latency;

    public int method_2959() {
        return latency;
    }
}
