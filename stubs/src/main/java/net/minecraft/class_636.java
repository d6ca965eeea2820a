// Stand-in for Minecraft 1.21's ClientPlayerInteractionManager (class_636): the client's game mode and its attack.
package net.minecraft;

public class class_636 {

    private final class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_2920() {
        return gameMode;
    }

    /** Tells the server of the attack, then attacks locally. */
    public void method_2918(class_1657 player, class_1297 target) {
        class_634 handler = class_310.method_1551().method_1562();
        handler.method_52787(new class_2868(player.method_31548().field_7545));
        handler.method_52787(new class_3244.Attack(target.method_5628(), player.method_5715()));
        if (gameMode != class_1934.field_9219) {
            player.method_7324(target);
            player.method_7350();
        }
    }
}
