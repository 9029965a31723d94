// Stand-in for Minecraft: the mouse. Keeps the cursor position in window pixels and passes clicks and
// scrolls on as the game does: to the open screen, else (scrolls) to InputEvent.MouseScrollingEvent.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The cursor moved to (x, y) in window pixels. */
    public void onMove(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** A button was pressed or released (GLFW action) at the cursor. */
    public void onPress(int button, int action) {
        // Releases reach no screen here; the game passes them to mouseReleased.
        if (action == GLFW.GLFW_PRESS && minecraft.screen != null) {
            minecraft.screen.mouseClicked(guiX(), guiY(), button);
        }
    }

    /** The wheel turned; positive y is away from the user. */
    public void onScroll(double scrollX, double scrollY) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(guiX(), guiY(), scrollX, scrollY);
        } else if (minecraft.player != null) {
            // Not cancelled, the wheel would change the hotbar slot, which the stand-in has not.
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(scrollX, scrollY));
        }
    }

    double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getWidth();
    }

    double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getHeight();
    }
}
