// Stand-in for Minecraft 1.21's ClientPlayNetworkHandler (class_634): the client's end of the connection.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {

    public final class_3244.Connection connection;
    public final Map<UUID, class_640> entries = new HashMap<>();

    public class_634(class_3244.Connection connection) {
        this.connection = connection;
    }

    public class_640 method_2871(UUID uuid) {
        return entries.get(uuid);
    }

    public void method_52787(Object packet) {
        connection.toServer(() -> connection.server.receive(packet));
    }

    public void method_11146(class_2767 packet) {
        // Volume and pitch are fixed at 1 here, while Minecraft takes both from the packet.
        class_310.method_1551().field_1687.method_8486(packet.method_11890(), packet.method_11889(), packet.method_11893(),
                packet.method_11894().comp_349(), packet.category(), 1.0F, 1.0F, false);
    }
}
