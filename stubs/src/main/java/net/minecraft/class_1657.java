// Stand-in for Minecraft 1.21's PlayerEntity (class_1657): reach, attack with its cooldown, inventory, messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public boolean spectator;
    private int lastAttackedTicks;

    public class_1657(class_1937 world, int id, GameProfile profile, class_243 pos) {
        super(world, id, profile.getId(), pos);
        this.profile = profile;
    }

    @Override
    public void tick() {
        super.tick();
        lastAttackedTicks++;
    }

    @Override
    public String getName() {
        return profile.getName();
    }

    @Override
    public boolean method_5732() {
        return !spectator;
    }

    public boolean method_7325() {
        return spectator;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public boolean method_56094(class_1297 entity, double extra) {
        return method_56092(entity.method_5829(), extra);
    }

    public boolean method_56092(class_238 box, double extra) {
        double range = method_55755() + extra;
        return box.squaredDistanceTo(method_5836(1.0F)) < range * range;
    }

    public double method_55755() {
        return 3.0;
    }

    /** A fist: 4 attacks a second, so the cooldown fills in 5 ticks. */
    public float method_7261(float baseTime) {
        return Math.max(0, Math.min(1, (lastAttackedTicks + baseTime) / 5.0F));
    }

    public void method_7350() {
        lastAttackedTicks = 0;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /**
     * Only the server deals the hit: damage by cooldown, crits, knockback and the attack sound
     * the game picks, heard by the players nearby.
     */
    public void method_7324(class_1297 target) {
        float progress = method_7261(0.5F);
        method_7350();
        if (!(world instanceof class_3218 server) || !(target instanceof class_1309 living)) return;
        boolean strong = progress > 0.9F;
        boolean sprintKnockback = strong && method_5624();
        boolean crit = strong && field_6017 > 0 && !onGround && !method_6101() && !method_5799()
                && !method_6059(class_1294.field_5919) && !method_5765() && !method_5624();
        // Base damage is a fist's 1 whatever is held here; Minecraft uses the attack damage
        // attribute and adds enchantments.
        float damage = (0.2F + progress * progress * 0.8F) * (crit ? 1.5F : 1.0F);
        if (!living.damage(damage)) {
            server.playSound(pos, class_3417.field_14914);
            return;
        }
        living.method_6005(0.4, method_23317() - target.method_23317(), method_23321() - target.method_23321());
        // The attacker keeps its velocity and sprint here; after a sprint knockback, Minecraft
        // slows it to 0.6 sideways and stops the sprint.
        if (sprintKnockback) {
            living.method_6005(0.5, Math.sin(yaw * 0.017453292F), -Math.cos(yaw * 0.017453292F));
            server.playSound(pos, class_3417.field_14999);
        }
        server.playSound(pos, crit ? class_3417.field_15016 : strong ? class_3417.field_14840 : class_3417.field_14625);
        System.out.printf(java.util.Locale.ROOT, "%s hurts %s: %.2f damage, health %.2f, knocked back to velocity %s%n",
                getName(), living.getName(), damage, living.health, living.velocity);
        server.hurt(living);
    }
}
