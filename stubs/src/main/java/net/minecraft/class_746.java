// Stand-in for Minecraft 1.21's ClientPlayerEntity (class_746): the local player on the client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {

    public class_746(class_638 world, int id, GameProfile profile, class_243 pos) {
        super(world, id, profile, pos);
    }

    public boolean method_3144() {
        return method_5765();
    }
}
