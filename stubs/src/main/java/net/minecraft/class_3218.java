// Stand-in for Minecraft 1.21's ServerWorld (class_3218): the server's world, which tells the clients what happens in it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {

    public final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    /** Sends the sound to every player with a client within 16 blocks. */
    public void playSound(class_243 at, class_3414 sound) {
        class_2767 packet = new class_2767(new class_6880<>(sound), class_3419.field_15248, at);
        for (class_3222 player : server.method_3760().method_14571()) {
            class_3244.Connection connection = player.field_13987.connection;
            if (connection != null && player.method_19538().method_1025(at) <= 16 * 16) {
                connection.toClient(() -> class_310.method_1551().method_1562().method_11146(packet));
            }
        }
    }

    /** Every client sees the entity flash red. */
    public void hurt(class_1309 entity) {
        int id = entity.method_5628();
        server.toClients(() -> {
            if (class_310.method_1551().field_1687.method_8469(id) instanceof class_1309 living) {
                living.field_6235 = living.field_6254 = 10;
            }
        });
    }
}
