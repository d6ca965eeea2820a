// Stand-in for Minecraft 1.21's FeatureSet (class_7699): the features a world enables.
package net.minecraft;

import java.util.Set;

public record class_7699(Set<String> features) {
}
