// Stand-in for Minecraft 1.21's TextRenderer (class_327): 6 pixels a character, 9 a line.
package net.minecraft;

public class class_327 {

    public final int field_2000 = 9;

    public int method_1727(String text) {
        // Every character is 6 pixels here; Minecraft's widths vary by glyph.
        return text.length() * 6;
    }
}
