// Stand-in for Minecraft 1.21's ServerPlayerEntity (class_3222): a player on the server, with its connection's handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {

    public final class_3244 field_13987;
    public long lastActionTime;

    public class_3222(class_3218 world, int id, GameProfile profile, class_243 pos, class_3244.Connection connection) {
        super(world, id, profile, pos);
        field_13987 = new class_3244(this, connection);
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public void method_14234() {
        lastActionTime = System.currentTimeMillis();
    }
}
