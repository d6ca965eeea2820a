// Stand-in for Minecraft 1.21's MinecraftClient (class_310): the client, its player and world, the crosshair, the left click and the HUD frame.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.server.MinecraftServer;

public class class_310 {

    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    protected int field_1771;
    private class_634 networkHandler;
    private final class_9779 renderTickCounter = new class_9779();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_9779 method_60646() {
        return renderTickCounter;
    }

    /**
     * Always the player here; Minecraft returns the camera entity, which can be another entity
     * while spectating.
     */
    public class_1297 method_1560() {
        return field_1724;
    }

    /** Runs the task on the client thread, at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void connect(MinecraftServer server, String name) {
        networkHandler = new class_634(new class_3244.Connection());
        server.join(name, new class_243(0, class_1937.GROUND, 0), networkHandler.connection);
    }

    /** The server has let this client in as the given player. */
    public void joined(int id, GameProfile profile, class_243 pos) {
        field_1687 = new class_638();
        field_1724 = new class_746(field_1687, id, profile, pos);
        field_1724.yaw = -90;
        field_1687.entities.put(id, field_1724);
        field_1761 = new class_636();
        networkHandler.entries.put(profile.getId(), new class_640());
    }

    public void spawn(int id, GameProfile profile, class_243 pos) {
        field_1687.entities.put(id, new class_1657(field_1687, id, profile, pos));
        networkHandler.entries.put(profile.getId(), new class_640());
    }

    public void disconnect() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(networkHandler, this);
        }
        field_1724 = null;
        field_1687 = null;
    }

    public void tick() {
        renderTickCounter.lastTick = System.currentTimeMillis();
        // Entities keep their last position before the server's news moves them, for interpolation.
        if (field_1687 != null) {
            for (class_1297 entity : List.copyOf(field_1687.entities.values())) entity.tick();
        }
        networkHandler.connection.deliverToClient();
        while (!tasks.isEmpty()) tasks.poll().run();
        if (field_1771 > 0) field_1771--;
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
    }

    /** One left click: the crosshair target under the cursor, then the attack. */
    public void click() {
        // The target is found only on a click here; Minecraft updates it every frame.
        float tickDelta = renderTickCounter.method_60637(true);
        class_243 eye = field_1724.method_5836(tickDelta);
        class_243 look = field_1724.method_5828(tickDelta);
        // This reach also bounds the ground hit; Minecraft uses the longer block reach for blocks.
        double reach = field_1724.method_55755();
        double ground = look.field_1351 < 0 ? (class_1937.GROUND - eye.field_1351) / look.field_1351 : Double.MAX_VALUE;
        double best = Math.min(ground, reach);
        field_1765 = new class_239(ground <= reach ? class_239.class_240.field_1332 : class_239.class_240.field_1333,
                eye.method_1019(look.method_1021(best)));
        class_243 end = eye.method_1019(look.method_1021(reach));
        class_238 search = field_1724.method_5829().method_18804(look.method_1021(reach)).method_1014(1.0);
        for (class_1297 entity : field_1687.method_8333(field_1724, search, class_1297::method_5732)) {
            Optional<class_243> hit = entity.method_5829().method_1014(entity.method_5871()).method_992(eye, end);
            if (hit.isPresent() && eye.method_1025(hit.get()) < best * best) {
                best = Math.sqrt(eye.method_1025(hit.get()));
                field_1765 = new class_3966(entity, hit.get());
            }
        }
        method_1536();
    }

    private boolean method_1536() {
        if (field_1771 > 0) return false;
        boolean missed = false;
        switch (field_1765.method_17783()) {
            case field_1331 -> field_1761.method_2918(field_1724, ((class_3966) field_1765).method_17782());
            case field_1333 -> {
                // Set in every game mode here; Minecraft sets it only where attack speed is
                // limited, so not in creative.
                field_1771 = 10;
                field_1724.method_7350();
                missed = true;
            }
            // Only prints; Minecraft attacks the block instead.
            default -> System.out.println(field_1724.getName() + " hits the ground");
        }
        field_1724.method_6104(class_1268.field_5808);
        return missed;
    }

    /** A key press: F1 hides the HUD; any other key goes to its binding. */
    public void key(int code) {
        if (code == 290) field_1690.field_1842 = !field_1690.field_1842;
        class_304.onKeyPressed(code);
    }

    public void frame() {
        class_332 context = new class_332();
        for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) listener.onHudRender(context, renderTickCounter);
        context.print();
    }

    /** Prints the client's view of each other player. */
    public void see() {
        for (class_1297 entity : field_1687.entities.values()) {
            if (entity != field_1724 && entity instanceof class_1657 player) {
                System.out.println("[see] " + player.getName() + " at " + player.method_19538() + " hurtTime "
                        + player.field_6235 + " velocity " + player.velocity);
            }
        }
    }
}
