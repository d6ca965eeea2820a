// Stand-in for Minecraft 1.21's World (class_1937): a flat world (solid ground below y = 64) with a border and its entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class class_1937 {

    public static final double GROUND = 64.0;

    public final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    public final class_5819 field_9229 = new class_5819();
    /**
     * 256 blocks wide around 0, 0; Minecraft's default border is about 60 million blocks wide.
     */
    private final class_2784 border = new class_2784(0, 0, 256);
    private final class_7699 features = new class_7699(Set.of("vanilla"));

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public class_2784 method_8621() {
        return border;
    }

    public class_7699 method_45162() {
        return features;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity != except && entity.method_5829().intersects(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }
}
