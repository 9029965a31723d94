// Stand-in for Minecraft: a named key binding. Every mapping reacts to its key from construction on;
// Minecraft.keyPress presses it while no screen is open, as the game's keyboard handler does.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        // Mappings with a repeated name are all kept; the game keys its list by name.
        ALL.add(this);
    }

    /** Counts one press of every mapping bound to the key. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : ALL) if (mapping.key == keyCode) mapping.clickCount++;
    }

    /** Holds or releases every mapping bound to the key. */
    public static void set(int keyCode, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key == keyCode) mapping.setDown(down);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    /** Takes one counted press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
