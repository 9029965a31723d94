// Stand-in for Minecraft: the text font; every visible character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    /** Formatting codes (a section sign and the character after it) take no width. */
    public int width(String text) {
        String shown = text.replaceAll("§.", "");
        return shown.codePointCount(0, shown.length()) * 6;
    }
}
