// Stand-in for Minecraft 1.21's DrawContext (class_332): what a frame draws, printed a row at a time.
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;

public class class_332 {

    private final Map<Integer, StringBuilder> rows = new TreeMap<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Prints the rectangle instead of drawing it.
        System.out.printf("[hud] fill (%d, %d) to (%d, %d) #%08X%n", x1, y1, x2, y2, color);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        // Rows are keyed by y alone; x only feeds the return value.
        StringBuilder row = rows.computeIfAbsent(y, k -> new StringBuilder());
        row.append(row.length() == 0 ? "" : "  ").append(text);
        return x + font.method_1727(text);
    }

    public void print() {
        rows.values().forEach(row -> System.out.println("[hud] " + row));
    }
}
