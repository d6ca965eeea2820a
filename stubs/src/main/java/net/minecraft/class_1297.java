// Stand-in for Minecraft 1.21's Entity (class_1297): position, box, look and posture on one side.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Fixed size, eye height and look for every entity here; Minecraft takes the width, height and eye
 * height from the entity's type and pose.
 */
public class class_1297 {

    protected final class_1937 world;
    private final int id;
    private final UUID uuid;
    protected class_243 pos;
    private class_243 prevPos;
    public class_243 velocity = class_243.ZERO;
    public float yaw;
    public float pitch;
    public int field_6012;
    public float field_6017;
    public boolean onGround = true;
    public boolean removed;
    private boolean sneaking;
    private boolean sprinting;

    public class_1297(class_1937 world, int id, UUID uuid, class_243 pos) {
        this.world = world;
        this.id = id;
        this.uuid = uuid;
        this.pos = this.prevPos = pos;
    }

    /** One tick: the last position is kept for interpolation. */
    public void tick() {
        prevPos = pos;
        field_6012++;
    }

    public void setPos(class_243 pos) {
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    public class_238 method_5829() {
        double half = method_17681() / 2;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + method_17682(), pos.field_1350 + half);
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_243 method_30950(float tickDelta) {
        return prevPos.method_1019(pos.method_1020(prevPos).method_1021(tickDelta));
    }

    public class_243 method_5836(float tickDelta) {
        // Eye height is 1.62, or 1.27 when sneaking, for every entity here; in Minecraft it
        // depends on the entity's type and pose.
        return method_30950(tickDelta).method_1019(new class_243(0, sneaking ? 1.27 : 1.62, 0));
    }

    /**
     * tickDelta is ignored, so the look vector uses the current pitch and yaw; Minecraft
     * interpolates them between ticks.
     */
    public class_243 method_5828(float tickDelta) {
        float f = pitch * 0.017453292F;
        float g = -yaw * 0.017453292F;
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    public float method_5871() {
        return 0.0F;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5732() {
        return false;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public MinecraftServer method_5682() {
        return world instanceof class_3218 server ? server.server : null;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public float method_17681() {
        return 0.6F;
    }

    public float method_17682() {
        return sneaking ? 1.5F : 1.8F;
    }

    public float method_36454() {
        return yaw;
    }

    public boolean method_24828() {
        return onGround;
    }

    /** The world is dry and flat: no water, no vehicles. */
    public boolean method_5799() {
        return false;
    }

    public boolean method_5765() {
        return false;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }
}
