// Stand-in for Minecraft 1.21's ItemStack (class_1799): an item usable only where its features are enabled.
package net.minecraft;

import java.util.Set;

public class class_1799 {

    private final Set<String> requiredFeatures = Set.of("vanilla");

    public boolean method_45435(class_7699 enabled) {
        return enabled.features().containsAll(requiredFeatures);
    }
}
