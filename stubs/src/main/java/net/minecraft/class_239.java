// Stand-in for Minecraft 1.21's HitResult (class_239) and its Type (class_240).
package net.minecraft;

public class class_239 {

    private final class_240 type;
    private final class_243 pos;

    public class_239(class_240 type, class_243 pos) {
        this.type = type;
        this.pos = pos;
    }

    public class_240 method_17783() {
        return type;
    }

    public class_243 method_17784() {
        return pos;
    }

    /** The kind of target: field_1333 nothing, field_1332 a block, field_1331 an entity. */
    public enum class_240 {
        field_1333,
        field_1331,
        field_1332
    }
}
