// Stand-in for Minecraft 1.21's RenderTickCounter (class_9779): how far the frame is into the tick.
package net.minecraft;

public class class_9779 {

    public long lastTick = System.currentTimeMillis();

    public float method_60637(boolean ignoreFreeze) {
        // Wall-clock based; ignoreFreeze has no effect here.
        return Math.min(1.0F, (System.currentTimeMillis() - lastTick) / 50.0F);
    }
}
