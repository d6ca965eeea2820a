// Stand-in for Minecraft 1.21's ServerCommandSource (class_2168): who runs a command, at which permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {

    private final MinecraftServer server;
    private final int level;

    public class_2168(MinecraftServer server, int level) {
        this.server = server;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * broadcastToOps is ignored here; Minecraft also sends the feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }
}
