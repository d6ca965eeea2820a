// Stand-in for Minecraft 1.21's LivingEntity (class_1309): health, hurt flash, knockback, hands and effects.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1309 extends class_1297 {

    public int field_6235;
    public int field_6254;
    public float health = 20.0F;
    private int timeUntilRegen;
    private float lastDamage;
    public final Set<class_6880<String>> effects = new HashSet<>();
    private final class_1799 mainHand = new class_1799();

    public class_1309(class_1937 world, int id, UUID uuid, class_243 pos) {
        super(world, id, uuid, pos);
    }

    @Override
    public void tick() {
        super.tick();
        if (field_6235 > 0) field_6235--;
        if (timeUntilRegen > 0) timeUntilRegen--;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    /** Deals damage; within the first half of the 20-tick invulnerability only more than the last hit counts. */
    public boolean damage(float amount) {
        if (timeUntilRegen > 10) {
            if (amount <= lastDamage) return false;
            health -= amount - lastDamage;
        } else {
            health -= amount;
            timeUntilRegen = 20;
            field_6235 = field_6254 = 10;
        }
        lastDamage = amount;
        return true;
    }

    public void method_6005(double strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0 || length < 1.0E-5) return;
        velocity = new class_243(velocity.field_1352 / 2 - x / length * strength,
                onGround ? Math.min(0.4, velocity.field_1351 / 2 + strength) : velocity.field_1351,
                velocity.field_1350 / 2 - z / length * strength);
    }

    /** The world has no ladders or vines. */
    public boolean method_6101() {
        return false;
    }

    public boolean method_6059(class_6880<String> effect) {
        return effects.contains(effect);
    }

    /**
     * Only prints; Minecraft plays the swing animation.
     */
    public void method_6104(class_1268 hand) {
        System.out.println(getName() + " swings");
    }

    /**
     * The hand is ignored and one stack is kept; Minecraft keeps separate main hand and off hand
     * stacks.
     */
    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }

    public String getName() {
        return "entity " + method_5628();
    }
}
