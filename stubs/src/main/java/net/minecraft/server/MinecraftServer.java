// Stand-in for Minecraft 1.21's MinecraftServer: the integrated server of a world opened to LAN.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

public class MinecraftServer {

    public final class_3218 world = new class_3218(this);
    private final class_3324 players = new class_3324();
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;
    private int nextEntityId = 1;

    public MinecraftServer() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // Listeners get null for the registry access and the environment, which Fabric fills
            // in when Minecraft builds its own commands.
            callback.register(commands, null, null);
        }
    }

    public class_3324 method_3760() {
        return players;
    }

    public int method_3780() {
        return ticks;
    }

    /** Runs the task on the server thread, at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        ticks++;
        List<class_3222> list = players.method_14571();
        for (class_3222 player : list) {
            if (player.field_13987.connection != null) player.field_13987.connection.deliverToServer();
        }
        while (!tasks.isEmpty()) tasks.poll().run();
        for (class_3222 player : list) player.tick();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) listener.onEndTick(this);
        // Each client learns where the other players are now.
        for (class_3222 player : list) {
            int id = player.method_5628();
            class_243 pos = player.method_19538();
            toClients(() -> {
                class_1297 seen = class_310.method_1551().field_1687.method_8469(id);
                if (seen != null && seen != class_310.method_1551().field_1724) seen.setPos(pos);
            });
        }
    }

    public void toClients(Runnable task) {
        for (class_3222 player : players.method_14571()) {
            if (player.field_13987.connection != null) player.field_13987.connection.toClient(task);
        }
    }

    public class_3222 player(String name) {
        for (class_3222 player : players.method_14571()) {
            if (player.getName().equals(name)) return player;
        }
        return null;
    }

    /** A player logs in: the clients are told, then JOIN fires. */
    public class_3222 join(String name, class_243 pos, class_3244.Connection connection) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(world, nextEntityId++, new GameProfile(uuid, name), pos, connection);
        players.method_14571().add(player);
        world.entities.put(player.method_5628(), player);
        System.out.println(name + " joined the game");
        // The one client connects first, so a later player only has to be shown to it.
        if (connection != null) {
            connection.toClient(() -> class_310.method_1551().joined(player.method_5628(), player.method_7334(), pos));
        } else {
            toClients(() -> class_310.method_1551().spawn(player.method_5628(), player.method_7334(), pos));
        }
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            // The packet sender is null here, while Fabric passes a real one.
            listener.onPlayReady(player.field_13987, null, this);
        }
        return player;
    }

    public void leave(class_3222 player) {
        players.method_14571().remove(player);
        world.entities.remove(player.method_5628());
        player.removed = true;
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(player.field_13987, this);
        }
        int id = player.method_5628();
        toClients(() -> class_310.method_1551().field_1687.entities.remove(id));
        System.out.println(player.getName() + " left the game");
    }

    /** Runs a command line for the source; an unknown line is said so. */
    public void command(String line, class_2168 source) {
        try {
            commands.execute(line, source);
        } catch (IllegalArgumentException e) {
            // The message goes to standard output, while Minecraft sends a failed command's error
            // back to the source that ran it.
            System.out.println(e.getMessage());
        }
    }
}
