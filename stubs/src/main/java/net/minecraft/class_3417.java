// Stand-in for Minecraft 1.21's SoundEvents (class_3417): the attack sounds.
package net.minecraft;

/**
 * Only attack sounds here, while Minecraft's SoundEvents holds every game sound.
 */
public final class class_3417 {

    public static final class_3414 field_14999 = new class_3414("entity.player.attack.knockback");
    public static final class_3414 field_15016 = new class_3414("entity.player.attack.crit");
    public static final class_3414 field_14840 = new class_3414("entity.player.attack.strong");
    public static final class_3414 field_14625 = new class_3414("entity.player.attack.weak");
    public static final class_3414 field_14914 = new class_3414("entity.player.attack.nodamage");

    private class_3417() {
    }
}
