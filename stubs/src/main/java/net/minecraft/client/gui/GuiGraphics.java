// Stand-in for Minecraft: GUI drawing. No pixels are drawn; the strings and blitted textures of the frame are kept
// in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** Every string drawn into this frame, formatting codes included. */
    public final List<String> strings = new ArrayList<>();
    /** Every texture blitted into this frame. */
    public final List<ResourceLocation> blits = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        blits.add(texture);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    /**
     * Returns nothing; the game's drawString returns the x after the text.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        strings.add(text.getString());
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        strings.add(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        strings.add(text.getString());
    }
}
