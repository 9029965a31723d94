package com.ixmemex.client.screen;

import static com.ixmemex.entity.DroneWorld.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.client.gui.DroneManagementScreen;
import com.ixmemex.data.DroneScriptSavedData;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.entity.drone.script.DroneScriptExecutor;
import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Drives the editor in the host's GLFW window under Xvfb, typing with xdotool as a person would. */
class DroneScriptEditorScreenTest {
    /**
     * One client instance is shared by every test in this class.
     */
    static final Minecraft mc = Minecraft.getInstance();
    DroneWorld w;

    @Test
    void editorOpenedFromTheControlMenuEditsSavesReloadsRunsAndStopsAScript(@TempDir Path dir) throws Exception {
        w = new DroneWorld(dir);
        AbstractDroneEntity drone = w.drone(ModEntities.UTILITY_DRONE.get(), 1, 1, AbstractDroneEntity.DroneMode.STAY);
        ItemStack controller = w.holdController();
        Runnable openMenu = () -> {
            w.player.setShiftKeyDown(true);
            controller.getItem().interactLivingEntity(controller, w.player, drone, InteractionHand.MAIN_HAND);
        };
        openMenu.run();
        click("SCRIPTS");
        assertInstanceOf(DroneScriptEditorScreen.class, mc.screen);

        mc.screen.mouseClicked(200, 42, 0);
        xdotool("type", "--delay", "20", "wiat(5)");
        until(() -> shows("Line 2: Unknown command: wiat") && shows("Lint: 1"));
        // Seven BackSpaces remove the seven characters of "wiat(5)".
        for (int i = 0; i < 7; i++) {
            key("BackSpace", GLFW.GLFW_KEY_BACKSPACE);
        }
        xdotool("type", "--delay", "20", "wait(5)");
        until(() -> shows("wait") && !shows("Lint: 1"));

        click("TEMPLATES");
        // The click that opened the menu is counted as its first, so the entry takes a second one.
        mc.screen.mouseClicked(260, 120, 0);
        mc.screen.mouseClicked(260, 120, 0);
        until(() -> shows("// Scout Template") && shows("LOOP: ON") && !shows("Lint: 1"));

        EditBox name = widget("Script Name");
        // The default name is "untitled", 8 characters, so eight BackSpaces empty the box before
        // "scout1" is typed.
        mc.screen.mouseClicked(160, 6, 0);
        xdotool("key", "--delay", "20", "BackSpace", "BackSpace", "BackSpace", "BackSpace", "BackSpace", "BackSpace",
                "BackSpace", "BackSpace");
        xdotool("type", "--delay", "20", "scout1");
        until(() -> name.getValue().equals("scout1"));
        click("SAVE");
        // Read from the server's saved data for this player, so the save has to have crossed to
        // the server.
        DroneScriptStorage.StoredScript saved =
                DroneScriptSavedData.get(w.server.overworld()).getScripts(w.player.getUUID()).iterator().next();
        assertEquals("scout1", saved.name());
        assertTrue(saved.sourceCode().contains("move(\"east\", 10)") && saved.repeating());

        // Escape closes the editor and gives the window's callbacks back: the menu's box gets typed text
        key("Escape", GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        openMenu.run();
        click("X");
        xdotool("type", "7");
        until(() -> widget("X").getValue().equals("7"));

        // Reopened, the editor gets the saved script back from the server and loads it with its loop setting
        DroneScriptStorage.get().replaceClientScripts(List.of(), Map.of());
        click("SCRIPTS");
        until(() -> shows("scout1") && !shows("// Scout Template") && shows("LOOP: OFF"));
        // Picking the listed entry is what loads its text and loop flag; the list alone leaves the
        // buffer as it was.
        mc.screen.mouseClicked(20, 33, 0);
        until(() -> shows("// Scout Template") && shows("LOOP: ON"));

        // This button starts the script on the drone and the one at 120 stops it, as the asserts
        // after each show.
        mc.screen.mouseClicked(90, 32, 0);
        DroneScriptExecutor executor = drone.getScriptExecutor();
        assertEquals("scout1", executor.getScript().getName());
        assertTrue(executor.getScript().isRepeating());
        // scan_count is set once the scout template has run far enough on the drone.
        until(() -> executor.getContext().getVariable("scan_count") != null);
        mc.screen.mouseClicked(120, 32, 0);
        assertNull(drone.getScriptExecutor());
    }

    @Test
    void afterAResizeTypedTextAndKeysReachTheNameBoxTheMenuAndTheGame(@TempDir Path dir) throws Exception {
        w = new DroneWorld(dir);
        mc.setScreen(new DroneScriptEditorScreen());
        // A window resize runs init again at the new size
        mc.screen.init(mc, 854, 480);
        // The name box must still be hit at the same point after init ran again, and the typed "x"
        // follows the default name.
        mc.screen.mouseClicked(160, 6, 0);
        xdotool("type", "--delay", "20", "x");
        until(() -> widget("Script Name").getValue().equals("untitledx"));

        // Escape, held over a few ticks as a person does, closes the template menu and not the editor
        click("TEMPLATES");
        until(() -> shows("SELECT TEMPLATE"));
        xdotool("keydown", "Escape");
        until(() -> !shows("SELECT TEMPLATE"));
        w.ticks(5);
        xdotool("keyup", "Escape");
        // Waits for the release to be seen so the editor check does not race a pending key event.
        until(() -> GLFW.glfwGetKey(mc.getWindow().getWindow(), GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_RELEASE);
        assertInstanceOf(DroneScriptEditorScreen.class, mc.screen);

        // Closed, the editor gives the game its keys back: M opens the drone manager
        key("Escape", GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        key("m", GLFW.GLFW_KEY_M);
        until(() -> mc.screen instanceof DroneManagementScreen);
    }

    @Test
    void inALongScriptEnterScrollsToTheCursorAndClearShowsTheNewBuffer(@TempDir Path dir) throws Exception {
        w = new DroneWorld(dir);
        mc.setScreen(new DroneScriptEditorScreen("long", "wait(5)\n".repeat(40)));
        // 30 lines fit; Enter on the last one in view scrolls the new line 31 into view
        mc.screen.mouseClicked(200, 380, 0);
        key("Return", GLFW.GLFW_KEY_ENTER);
        // Both the status text and the gutter number of the new line have to be drawn.
        until(() -> shows("Ln 31, Col 1") && shows("31"));

        // Scrolled down and cleared, the buffer's one line, numbered 1, is in view
        mc.screen.mouseScrolled(400, 100, 0, -10);
        click("CLEAR");
        until(() -> shows("1"));
    }

    private boolean shows(String text) {
        return mc.frame.strings.contains(text);
    }

    /**
     * Finds the text box by its label and throws if the screen has none with that label.
     */
    private EditBox widget(String label) {
        return mc.screen.children().stream().filter(c -> c instanceof EditBox box && box.getMessage().getString().equals(label))
                .map(EditBox.class::cast).findFirst().orElseThrow();
    }

    /** Holds the key down until the window reports it, then lets it go. */
    private void key(String keysym, int key) throws Exception {
        xdotool("keydown", keysym);
        // Releasing before the window reports the press could let a polled key go unseen; a null
        // window ends the wait at once.
        until(() -> mc.getWindow() == null || GLFW.glfwGetKey(mc.getWindow().getWindow(), key) == GLFW.GLFW_PRESS);
        xdotool("keyup", keysym);
        until(() -> mc.getWindow() == null || GLFW.glfwGetKey(mc.getWindow().getWindow(), key) == GLFW.GLFW_RELEASE);
    }

    private static void xdotool(String... args) throws Exception {
        List<String> command = new java.util.ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        // xdotool must exit with 0; its output goes to the test's console.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Game ticks, a little apart so input arrives and the lint's pause passes, until the condition holds. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a tick and a 10 ms sleep, about 3 seconds of sleeping, before the
        // final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Main.tick(w.server);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
