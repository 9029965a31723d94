/*
 * Provides a full-screen text editor for drone scripts: the buffer is a list of lines edited
 * through a cursor, colored token by token, checked by the script parser, and stored both locally
 * and on the server. Typed text reaches the buffer in two ways. A GLFW character callback queues
 * printable characters, while tick polls key state for navigation, Backspace, Delete, Enter, Tab
 * and Escape and then drains that queue; a GLFW key callback keeps the arrow, Tab and Enter
 * presses the editor consumes away from the game's handler. Both callbacks are installed in init
 * and must be put back by restoreCallbacks when the screen closes or is rebuilt. Edits set a dirty
 * flag that tick turns into a debounced parse, whose error drives the line highlight and the
 * status bar, while the sidebar's RUN and STOP areas start or stop scripts on the target drone
 * both locally and through packets to the server.
 */
package com.ixmemex.client.screen;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.drone.script.DroneScript;
import com.ixmemex.entity.drone.script.DroneScriptExecutor;
import com.ixmemex.entity.drone.script.DroneScriptParser;
import com.ixmemex.entity.drone.script.DroneScriptStorage;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneScriptControlPacket;
import com.ixmemex.network.packet.DroneScriptSavePacket;
import com.ixmemex.network.packet.DroneScriptSyncRequestPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWKeyCallback;

/**
 * DroneScriptEditorScreen - A text editor-based script editor.
 *
 * Features:
 * - Full text buffer editing with syntax highlighting
 * - Left sidebar showing all saved scripts with RUN/STOP buttons
 * - Line numbers, cursor navigation, keyboard shortcuts
 */
public class DroneScriptEditorScreen extends Screen {

    // ==========================================================================
    // Color palette
    // ==========================================================================
    private static final int BG_EDITOR = 0xE0101820;       // Dark blue background
    /**
     * Colors are packed ARGB ints: the top byte is alpha, so the 0xE0 backgrounds let a little of
     * what lies behind show through while 0xFF values are opaque.
     */
    private static final int BG_SIDEBAR = 0xE0080810;       // Sidebar background
    private static final int BG_LINE_NUMBERS = 0xFF0A0A12;  // Line number gutter
    private static final int BORDER_GLOW = 0xFF00D4FF;      // Glowing cyan
    private static final int BORDER_DIM = 0x6000A0C0;       // Dim cyan
    private static final int TEXT_LINE_NUM = 0xFF606080;    // Line number text
    private static final int TEXT_COMMENT = 0xFF608060;     // Comment color (gray-green)
    private static final int TEXT_KEYWORD = 0xFFFF9944;     // Keyword color (orange)
    private static final int TEXT_STRING = 0xFF88CC88;      // String color (green)
    private static final int TEXT_NUMBER = 0xFFCC88FF;      // Number color (purple)
    private static final int TEXT_ERROR = 0xFFFF4444;       // Error color (red)
    private static final int TEXT_NORMAL = 0xFFCCCCCC;      // Normal text

    private static final int CURSOR_COLOR = 0xFF00D4FF;     // Cyan cursor

    // ==========================================================================
    // Layout constants
    // ==========================================================================
    private static final int SIDEBAR_WIDTH = 150;
    /**
     * These sizes fix the layout: the editor spans from x = SIDEBAR_WIDTH to the right edge and
     * from the top bar down to height minus the bottom bar and console; with a screen height of
     * 240 that is y = 24 to 150, room for (150 - 24) / 12 = 10 lines.
     */
    private static final int LINE_NUMBER_WIDTH = 30;
    private static final int TOP_BAR_HEIGHT = 24;
    private static final int BOTTOM_BAR_HEIGHT = 20;
    private static final int LINE_HEIGHT = 12;
    private static final int CONSOLE_HEIGHT = 70;
    private static final int CONSOLE_LINE_HEIGHT = 10;
    private static final int STATUS_DOT_SIZE = 6;

    /**
     * Both renderSidebar and mouseClicked size the RUN and STOP boxes from these, so the drawn
     * boxes and their click areas stay the same size.
     */
    private static final int SIDEBAR_BUTTON_WIDTH = 26;
    private static final int SIDEBAR_BUTTON_HEIGHT = 12;

    /**
     * Minimum gap between two parses of the buffer in tick; an edit inside this window stays
     * pending in lintDirty until a later tick passes it.
     */
    private static final long LINT_DEBOUNCE_MS = 200;

    // ==========================================================================
    // State
    // ==========================================================================
    private String scriptName;
    /**
     * Text buffer, one string per line with no newline characters; the editing code assumes it
     * holds at least one line and that cursorLine indexes a real entry.
     */
    private List<String> lines = new ArrayList<>();
    /**
     * Zero-based like cursorLine; cursorCol may equal the line's length, meaning the cursor sits
     * after the last character.
     */
    private int cursorLine = 0;
    private int cursorCol = 0;
    /**
     * Kept between 0 and lines.size() minus the visible line count by mouseScrolled; moveCursor
     * shifts it just enough to keep the cursor line on screen.
     */
    private int scrollOffset = 0;           // First visible line
    private boolean modified = false;
    /**
     * Last save, run or stop failure, shown in the bottom bar when no lint error is pending; set
     * back to null after a successful save or run.
     */
    private String lastError = null;
    /**
     * Loop flag sent with every save and run; set from the LOOP button, from a stored script
     * loaded from the sidebar, or by some templates.
     */
    private boolean repeating = false;
    /**
     * Starts true so the first tick after opening parses the initial buffer.
     */
    private boolean lintDirty = true;
    private long lastLintTime = 0L;
    /**
     * Filled only by lintScript, which clears it and adds at most one entry because the parser
     * reports its first error by throwing.
     */
    private final List<LintError> lintErrors = new ArrayList<>();
    /**
     * Messages from this screen, capped at MAX_CONSOLE_LINES by logToConsole, which drops the
     * oldest first.
     */
    private final List<String> consoleLines = new ArrayList<>();
    private static final int MAX_CONSOLE_LINES = 40;

    // Target drone reference
    private AbstractDroneEntity targetDrone;

    // UI widgets
    private EditBox scriptNameInput;
    private Button saveButton;
    private Button clearButton;
    private Button templateButton;
    private Button repeatToggle;
    private Button targetButton;

    // Saved scripts list
    private List<String> savedScripts = new ArrayList<>();
    /**
     * Row of savedScripts highlighted in the sidebar; -1 until a row is clicked.
     */
    private int selectedScriptIndex = -1;

    // Key input handling
    private boolean wasKeyPressed = false;
    /**
     * Each flag holds whether its key was down on the previous tick: wasKeyPressed covers Enter,
     * keypad Enter and Tab together, and wasEscapePressed covers Escape, so a held key acts once.
     */
    private boolean wasEscapePressed = false;
    private long lastKeyTime = 0;
    /**
     * Used for arrows, Backspace and Delete: the first press acts at once, and a held key repeats
     * after 500 ms and then every 50 ms, which matches the usual client tick interval, so a held
     * key acts about once per tick.
     */
    private static final long KEY_REPEAT_DELAY = 500;
    private static final long KEY_REPEAT_RATE = 50;

    // Editor state - only handle keys when editor is "focused"
    private boolean editorHasFocus = true;
    /**
     * While the template menu is shown, both GLFW callbacks and tick stop feeding the buffer, and
     * clicks go to the menu first.
     */
    private boolean showingTemplateMenu = false;
    private int templateMenuScroll = 0;
    /**
     * Set when the template menu opens so mouseClicked consumes the next left click without
     * choosing an entry or closing the menu.
     */
    private boolean templateMenuJustOpened = false;

    // Target menu state
    private boolean showingTargetMenu = false;
    /**
     * Same role as templateMenuJustOpened, for the drone chooser.
     */
    private boolean targetMenuJustOpened = false;
    /**
     * Drones found by the last scan around the player; the target menu shows and hit-tests only
     * the first six.
     */
    private final List<AbstractDroneEntity> availableDrones = new ArrayList<>();
    /**
     * Time in ms of the last scan; while the target menu is open, tick rescans once this is more
     * than a second old.
     */
    private long lastDroneScanTime = 0L;

    // Character input queue (filled by GLFW callback, processed in tick)
    private final Queue<Character> pendingChars = new ConcurrentLinkedQueue<>();
    /**
     * The handlers that were installed before init replaced them; keys and characters the editor
     * does not take are forwarded to these, and restoreCallbacks puts them back.
     */
    private GLFWCharCallback previousCharCallback;
    /**
     * Native GLFW callback objects created by this screen; restoreCallbacks frees them after
     * unregistering them.
     */
    private GLFWCharCallback myCharCallback;
    private GLFWKeyCallback previousKeyCallback;
    private GLFWKeyCallback myKeyCallback;

    /**
     * A new buffer holds a comment line and an empty line with the cursor at the start; with no
     * name set, the name field shows "untitled".
     */
    public DroneScriptEditorScreen() {
        super(Component.literal("Drone Script Editor"));
        // Start with a header comment and an empty line
        lines.add("// New Script");
        lines.add("");
    }

    /**
     * The name field shows existingName once init runs, and existingCode is split into the buffer.
     */
    public DroneScriptEditorScreen(String existingName, String existingCode) {
        super(Component.literal("Drone Script Editor"));
        this.scriptName = existingName;
        loadScript(existingCode);
    }

    /**
     * Sets the target drone for this editor.
     * @param drone The drone entity to target
     * @return this screen for chaining
     */
    public DroneScriptEditorScreen setTargetDrone(AbstractDroneEntity drone) {
        // Can be called before init: the target button does not exist yet then, and init builds it
        // from the label of the drone set here.
        setTargetDroneInternal(drone);
        return this;
    }

    /**
     * Restore previous callbacks when screen closes, and free the ones this screen set
     */
    private void restoreCallbacks() {
        // Uses the window of the current GLFW context, the same lookup init uses; when no handler
        // was there before, the slot is cleared by passing null.
        long windowHandle = GLFW.glfwGetCurrentContext();
        if (previousCharCallback != null) {
            GLFW.glfwSetCharCallback(windowHandle, previousCharCallback);
        } else {
            GLFW.glfwSetCharCallback(windowHandle, null);
        }
        if (previousKeyCallback != null) {
            GLFW.glfwSetKeyCallback(windowHandle, previousKeyCallback);
        } else {
            GLFW.glfwSetKeyCallback(windowHandle, null);
        }
        // These are freed only after the window has stopped referring to them, and the fields are
        // nulled so that a repeated call frees nothing twice.
        if (myCharCallback != null) myCharCallback.free();
        if (myKeyCallback != null) myKeyCallback.free();
        myCharCallback = null;
        myKeyCallback = null;
    }

    /**
     * Load existing script code into the editor buffer.
     */
    private void loadScript(String code) {
        // Replaces the whole buffer and resets cursor, scroll and the modified flag; a null or
        // empty text still leaves one empty line for the cursor to sit on.
        lines.clear();
        if (code == null || code.isEmpty()) {
            lines.add("");
        } else {
            // String.split drops trailing empty strings, so blank lines at the end of the text are
            // not recreated, while "a\n\nb" still gives three lines.
            for (String line : code.split("\n")) {
                lines.add(line);
            }
        }
        cursorLine = 0;
        cursorCol = 0;
        scrollOffset = 0;
        modified = false;
        markLintDirty();
    }

    // ==========================================================================
    // Layout helpers
    // ==========================================================================

    private int getEditorLeft() { return SIDEBAR_WIDTH; }
    private int getEditorTop() { return TOP_BAR_HEIGHT; }
    /**
     * The console takes the CONSOLE_HEIGHT band above the bottom bar, so the editor ends where the
     * console starts and both use this value.
     */
    private int getEditorBottom() { return height - BOTTOM_BAR_HEIGHT - CONSOLE_HEIGHT; }
    private int getEditorRight() { return width; }
    private int getConsoleTop() { return getEditorBottom(); }

    /**
     * Null and empty messages are ignored; otherwise the message is appended and the oldest
     * entries are removed until 40 remain, so adding one to a full log drops the first.
     */
    private void logToConsole(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        consoleLines.add(message);
        while (consoleLines.size() > MAX_CONSOLE_LINES) {
            consoleLines.remove(0);
        }
    }

    private void markLintDirty() {
        lintDirty = true;
    }

    /**
     * Runs the real parser on the joined buffer and keeps its exception as the single lint entry;
     * a clean parse leaves the list empty.
     */
    private void lintScript() {
        lintErrors.clear();
        String code = getScriptCode();
        try {
            DroneScriptParser.parse(code);
        } catch (DroneScriptParser.ScriptParseException e) {
            int line = e.getLineNumber();
            // A parser error without a usable line number is pinned to the cursor's line,
            // converted to 1-based, so it still gets a highlight.
            if (line <= 0) {
                line = cursorLine + 1;
            }
            lintErrors.add(new LintError(line, e.getMessage()));
        }
    }

    private LintError getLintErrorForLine(int lineIndex) {
        int lineNumber = lineIndex + 1;
        for (LintError error : lintErrors) {
            if (error.lineNumber == lineNumber) {
                return error;
            }
        }
        return null;
    }

    // ==========================================================================
    // Initialization
    // ==========================================================================

    @Override
    protected void init() {
        // Runs on first display and again whenever the window is resized, so all widgets are
        // rebuilt from the fields and the GLFW callbacks are reinstalled each time.
        super.init();

        int editorLeft = SIDEBAR_WIDTH;

        // Script name input at top right
        scriptNameInput = new EditBox(font, editorLeft + 5, 4, 150, 14, Component.literal("Script Name"));
        // Saving and running use the trimmed text of this field, which keeps at most 32
        // characters, as the script name.
        scriptNameInput.setValue(scriptName != null ? scriptName : "untitled");
        scriptNameInput.setMaxLength(32);
        addRenderableWidget(scriptNameInput);

        // Top toolbar buttons
        int buttonY = 3;
        // Toolbar buttons run left to right from x = 310 with 4-pixel gaps: SAVE at 310, CLEAR at
        // 364, TEMPLATES at 418, LOOP at 492 and TARGET at 561.
        int buttonX = editorLeft + 160;

        saveButton = Button.builder(Component.literal("SAVE"), button -> saveScript())
            .bounds(buttonX, buttonY, 50, 14).build();
        addRenderableWidget(saveButton);

        clearButton = Button.builder(Component.literal("CLEAR"), button -> clearScript())
            .bounds(buttonX + 54, buttonY, 50, 14).build();
        addRenderableWidget(clearButton);

        templateButton = Button.builder(Component.literal("TEMPLATES"), button -> showTemplates())
            .bounds(buttonX + 108, buttonY, 70, 14).build();
        addRenderableWidget(templateButton);

        // Flipping the loop flag marks the buffer modified, since the flag is saved with the
        // script, and relabels the button in place.
        repeatToggle = Button.builder(Component.literal(repeating ? "LOOP: ON" : "LOOP: OFF"), button -> {
            repeating = !repeating;
            button.setMessage(Component.literal(repeating ? "LOOP: ON" : "LOOP: OFF"));
            modified = true;
            lintDirty = true;
        }).bounds(buttonX + 182, buttonY, 65, 14).build();
        addRenderableWidget(repeatToggle);

        // Opens or closes the drone chooser; the label comes from the current target and is
        // refreshed by setTargetDroneInternal.
        targetButton = Button.builder(
            Component.literal(getTargetLabel()),
            button -> toggleTargetMenu()
        ).bounds(buttonX + 251, buttonY, 90, 14).build();
        addRenderableWidget(targetButton);

        // Load saved scripts list
        loadSavedScriptsList();

        // Request sync from server
        ModPackets.sendToServer(new DroneScriptSyncRequestPacket());

        // Set up GLFW character callback for text input
        // Preserve existing callback; when init runs again (a resize), the game's are put back first
        long windowHandle = GLFW.glfwGetCurrentContext();
        // Skipping this on a resize would leave previousCharCallback and previousKeyCallback
        // pointing at this screen's old callbacks instead of the game's handlers, and the old
        // native objects would never be freed.
        if (myCharCallback != null) restoreCallbacks();
        // Runs when GLFW delivers a typed character: while the name box has focus, the character
        // goes to the previous handler as if this screen had installed none; otherwise it is
        // queued for tick.
        myCharCallback = new GLFWCharCallback() {
            @Override
            public void invoke(long window, int codepoint) {
                // If the script name input has focus, let it handle chars
                if (scriptNameInput != null && scriptNameInput.isFocused()) {
                    if (previousCharCallback != null) previousCharCallback.invoke(window, codepoint);
                    return;
                }
                // Only queue characters when editor has focus and no menu is open
                if (codepoint >= 32 && editorHasFocus && !showingTemplateMenu) {
                    // Codepoints below 32 are control characters and are dropped here; Enter, Tab
                    // and Backspace reach the buffer through key polling in tick instead.
                    pendingChars.offer((char) codepoint);
                }
            }
        };
        // glfwSetCharCallback returns the callback it replaced, which is kept both to forward to
        // and to restore.
        previousCharCallback = GLFW.glfwSetCharCallback(windowHandle, myCharCallback);

        // Also set key callback so keys polled by the editor don't reach the previous handler
        myKeyCallback = new GLFWKeyCallback() {
            @Override
            public void invoke(long window, int key, int scancode, int action, int mods) {
                // Escape with the template menu open only closes the menu (in tick), so the game never sees it
                if (showingTemplateMenu && key == GLFW.GLFW_KEY_ESCAPE) return;
                // Only process when editor has focus and no menu is open
                if (editorHasFocus && !showingTemplateMenu) {
                    // If script name input is focused, let Minecraft handle keys normally
                    if (scriptNameInput == null || !scriptNameInput.isFocused()) {
                        // Swallow arrow, tab and enter keys handled by the editor itself
                        if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN ||
                            key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT ||
                            key == GLFW.GLFW_KEY_TAB || key == GLFW.GLFW_KEY_ENTER ||
                            key == GLFW.GLFW_KEY_KP_ENTER) {
                            // Dropping these presses only hides them from the previous handler;
                            // tick still reads them with glfwGetKey, which reports key state
                            // whichever callback is installed.
                            return;
                        }
                    }
                }
                // Pass through to previous callback if not swallowed
                if (previousKeyCallback != null && previousKeyCallback != this) {
                    // The check against this keeps the callback from calling itself if it were
                    // ever recorded as its own predecessor; everything not dropped, including
                    // Backspace, Delete and letters, still reaches the previous handler.
                    previousKeyCallback.invoke(window, key, scancode, action, mods);
                }
            }
        };
        // Same capture pattern as the char callback: the returned handler becomes the one
        // forwarded to and later restored.
        previousKeyCallback = GLFW.glfwSetKeyCallback(windowHandle, myKeyCallback);
    }

    @Override
    public void removed() {
        // Called when the screen is taken down; the editor stops taking input and the earlier key
        // and character handlers are reinstated.
        super.removed();
        // Disable editor input handling
        editorHasFocus = false;
        // Restore previous callbacks
        restoreCallbacks();
    }

    /**
     * Same teardown as removed, done before super.onClose so the earlier handlers are back in
     * place while the screen closes.
     */
    @Override
    public void onClose() {
        // Disable editor input handling
        editorHasFocus = false;
        // Restore previous callbacks
        restoreCallbacks();
        super.onClose();
    }

    /**
     * Reads names from local storage; when storage is missing or has no scripts, the placeholder
     * "(no scripts)" fills a single row, and the sidebar treats that exact text as no script.
     */
    private void loadSavedScriptsList() {
        savedScripts.clear();
        DroneScriptStorage storage = DroneScriptStorage.get();
        if (storage != null) {
            savedScripts.addAll(storage.getScriptNames());
        }
        if (savedScripts.isEmpty()) {
            savedScripts.add("(no scripts)");
        }
    }

    /**
     * Refresh the saved scripts list from storage.
     */
    public void refreshSavedScripts() {
        // Public hook that rereads the sidebar list from local storage.
        loadSavedScriptsList();
    }

    // ==========================================================================
    // Script management
    // ==========================================================================

    private void saveScript() {
        // A blank name stops the save first, then the text must parse; only text that parses
        // without error reaches storage and the server.
        String name = scriptNameInput.getValue().trim();
        if (name.isEmpty()) {
            lastError = "Script name required";
            logToConsole(lastError);
            return;
        }

        String code = getScriptCode();
        try {
            // The parse result is discarded: the call only checks the text, and a
            // ScriptParseException here skips both the local save and the packet.
            DroneScriptParser.parse(code);
            DroneScriptStorage.get().saveScript(name, code, repeating);
            // The server receives the same name, code and loop flag as the local store, with the
            // SAVE action.
            ModPackets.sendToServer(new DroneScriptSavePacket(name, code, repeating,
                DroneScriptSavePacket.Action.SAVE));
            lastError = null;
            modified = false;
            scriptName = name;
            logToConsole("Saved script: " + name);
            // Reread so a newly named script appears in the sidebar right away.
            loadSavedScriptsList();
        } catch (DroneScriptParser.ScriptParseException e) {
            // The parser's message mostly names its line already; it is not named twice.
            lastError = e.getMessage().startsWith("Line ") ? e.getMessage() : "Line " + e.getLineNumber() + ": " + e.getMessage();
            logToConsole(lastError);
        }
    }

    /**
     * Runs the buffer text under the trimmed name field with the toolbar loop setting; the checks
     * are left to runScriptWithCode.
     */
    private void runScript() {
        String name = scriptNameInput.getValue().trim();
        String code = getScriptCode();
        runScriptWithCode(name, code, repeating);
    }

    /**
     * Needs a target drone and a non-empty name, and each missing one is logged with nothing saved
     * or sent; when the DroneScript constructor throws ScriptParseException, the catch below
     * reports it and no later step runs.
     */
    private void runScriptWithCode(String name, String code, boolean repeatingFlag) {
        if (targetDrone == null) {
            lastError = "No drone selected";
            logToConsole(lastError);
            return;
        }

        if (name == null || name.isEmpty()) {
            lastError = "Script name required";
            logToConsole(lastError);
            return;
        }

        try {
            // The loop flag is set on the script object before the object is handed to the
            // executor.
            DroneScript script = new DroneScript(name, code);
            script.setRepeating(repeatingFlag);

            // Lint highlights are cleared and no reparse is scheduled; the next edit marks the
            // buffer dirty again.
            lintErrors.clear();
            lintDirty = false;

            // Save/assign locally
            DroneScriptStorage.get().saveScript(name, code, repeatingFlag);
            // Local storage is updated first, and then a fresh executor is put on the client-side
            // drone, which getScriptStatus and renderConsole read back through the drone.
            DroneScriptStorage.get().assignScriptToDrone(targetDrone.getUUID(), name);

            // Start locally
            DroneScriptExecutor executor = new DroneScriptExecutor(script, targetDrone);
            // After this the server receives three packets in this order: SAVE with the code,
            // ASSIGN_TO_DRONE with the drone's UUID string passed where the code normally goes,
            // and START with the UUID, name, code and loop flag.
            targetDrone.setScriptExecutor(executor);

            // Save to server
            ModPackets.sendToServer(new DroneScriptSavePacket(name, code, repeatingFlag,
                DroneScriptSavePacket.Action.SAVE));

            // Assign script to drone
            ModPackets.sendToServer(new DroneScriptSavePacket(name, targetDrone.getUUID().toString(),
                repeatingFlag, DroneScriptSavePacket.Action.ASSIGN_TO_DRONE));

            // Start script on server
            ModPackets.sendToServer(new DroneScriptControlPacket(targetDrone.getUUID(), name, code, repeatingFlag,
                DroneScriptControlPacket.Action.START));

            // Reached only when every step above succeeded; the list is reread so a first-time
            // name shows in the sidebar.
            lastError = null;
            logToConsole("Running script: " + name);
            loadSavedScriptsList();
        } catch (DroneScriptParser.ScriptParseException e) {
            // The parser's message mostly names its line already; it is not named twice.
            lastError = e.getMessage().startsWith("Line ") ? e.getMessage() : "Line " + e.getLineNumber() + ": " + e.getMessage();
            logToConsole(lastError);
        }
    }

    /**
     * Runs a stored script with its own name, code and loop flag, ignoring the buffer, the name
     * field and the LOOP button; an unknown name is logged.
     */
    private void runStoredScript(String name) {
        DroneScriptStorage storage = DroneScriptStorage.get();
        DroneScriptStorage.StoredScript stored = storage.getScript(name);
        if (stored == null) {
            lastError = "Script not found: " + name;
            logToConsole(lastError);
            return;
        }

        runScriptWithCode(stored.name(), stored.sourceCode(), stored.repeating());
    }

    /**
     * Stops whatever the target drone runs rather than a particular script: the STOP packet
     * carries only the drone UUID, with empty name and code and loop off, so every row's STOP does
     * the same.
     */
    private void stopScript() {
        if (targetDrone == null) {
            lastError = "No drone selected";
            logToConsole(lastError);
            return;
        }

        DroneScriptExecutor executor = targetDrone.getScriptExecutor();
        if (executor != null) {
            executor.stop();
        }

        ModPackets.sendToServer(new DroneScriptControlPacket(targetDrone.getUUID(), "", "", false,
            DroneScriptControlPacket.Action.STOP));

        logToConsole("Stopped script");
    }

    /**
     * Leaves one empty line, the minimum the buffer keeps, and flags the buffer modified so the
     * bottom bar shows the change.
     */
    private void clearScript() {
        lines.clear();
        lines.add("");
        cursorLine = 0;
        cursorCol = 0;
        scrollOffset = 0;
        modified = true;
        lastError = null;
        markLintDirty();
        logToConsole("Cleared script buffer");
    }

    private void showTemplates() {
        // Toggle template menu
        showingTemplateMenu = !showingTemplateMenu;
        // The just-opened flag follows the menu state, so closing the menu with the button also
        // clears it.
        templateMenuJustOpened = showingTemplateMenu;
    }

    /**
     * Opening the menu scans for drones at once instead of waiting for tick's once-a-second
     * rescan.
     */
    private void toggleTargetMenu() {
        showingTargetMenu = !showingTargetMenu;
        targetMenuJustOpened = showingTargetMenu;
        if (showingTargetMenu) {
            updateAvailableDrones();
        }
    }

    /**
     * The label is the drone's class name with "Entity" removed and upper-cased; a class FooEntity
     * would show "TARGET: FOO".
     */
    private String getTargetLabel() {
        if (targetDrone == null) {
            return "TARGET: NONE";
        }
        String name = targetDrone.getClass().getSimpleName().replace("Entity", "");
        return "TARGET: " + name.toUpperCase();
    }

    /**
     * The button exists only after init; before then only the field changes, and init picks the
     * label up.
     */
    private void setTargetDroneInternal(AbstractDroneEntity drone) {
        this.targetDrone = drone;
        if (targetButton != null) {
            targetButton.setMessage(Component.literal(getTargetLabel()));
        }
    }

    /**
     * Leaves the list empty when no level or player is loaded; otherwise it collects every drone
     * entity inside the box around the player.
     */
    private void updateAvailableDrones() {
        availableDrones.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }
        // inflate grows the box by 32 blocks on every side, so the search reaches 32 blocks past
        // the player's bounds along each axis.
        AABB box = mc.player.getBoundingBox().inflate(32.0);
        availableDrones.addAll(mc.level.getEntitiesOfClass(AbstractDroneEntity.class, box));
    }

    /**
     * Replaces the whole buffer from the lower-cased menu name, and any name not matched gets a
     * one-line header; collector, scout, guard and miner switch loop on, while patrol, empty and
     * the fallback keep the current loop setting.
     */
    private void applyTemplate(String templateName) {
        lines.clear();
        switch (templateName) {
            case "patrol" -> {
                lines.add("// Patrol Template");
                lines.add("// Moves between two waypoints repeatedly");
                lines.add("");
                lines.add("repeat(10) {");
                lines.add("    goto(100, 65, 100)");
                lines.add("    wait(40)");
                lines.add("    scan(\"hostile\", 16)");
                lines.add("    goto(100, 65, 200)");
                lines.add("    wait(40)");
                lines.add("}");
            }
            case "collector" -> {
                lines.add("// Collector Template");
                lines.add("// Gathers items in an area");
                lines.add("");
                lines.add("set(\"collection_radius\", 16)");
                lines.add("set(\"home_x\", 0)");
                lines.add("set(\"home_y\", 65)");
                lines.add("set(\"home_z\", 0)");
                lines.add("");
                repeating = true;
                lines.add("    collect(\"items\", 16)");
                lines.add("    inventory_check(\"has_items\")");
                lines.add("    if(has_items == true) {");
                lines.add("        return_home()");
                lines.add("        wait(60)");
                lines.add("    }");
                lines.add("    wait(20)");
            }
            case "scout" -> {
                lines.add("// Scout Template");
                lines.add("// Scans area for specific targets");
                lines.add("");
                lines.add("set(\"scan_radius\", 32)");
                lines.add("");
                repeating = true;
                lines.add("    scan(\"ore\", 32)");
                lines.add("    move(\"east\", 10)");
                lines.add("    wait(20)");
                lines.add("    scan(\"ore\", 32)");
                lines.add("    move(\"south\", 10)");
                lines.add("    wait(20)");
            }
            case "guard" -> {
                lines.add("// Guard Template");
                lines.add("// Defends a position against hostiles");
                lines.add("");
                lines.add("set(\"guard_radius\", 24)");
                lines.add("set(\"aggression\", \"high\")");
                lines.add("");
                repeating = true;
                lines.add("    hover()");
                lines.add("    scan(\"hostile\", 24)");
                lines.add("    energy_level(\"energy\")");
                lines.add("    if(energy < 20) {");
                lines.add("        return_home()");
                lines.add("        wait(100)");
                lines.add("    }");
                lines.add("    wait(10)");
            }
            case "miner" -> {
                lines.add("// Miner Template");
                lines.add("// Strip-mines a 1x2 tunnel, then sweeps for ore");
                lines.add("");
                repeating = true;
                lines.add("    mine(24, \"north\")");
                lines.add("    collect(\"items\", 12)");
                lines.add("    inventory_check(\"has_items\")");
                lines.add("    if(has_items == true) {");
                lines.add("        return_home()");
                lines.add("        wait(60)");
                lines.add("    }");
                lines.add("    energy_level(\"energy\")");
                lines.add("    if(energy < 20) {");
                lines.add("        return_home()");
                lines.add("        wait(100)");
                lines.add("    }");
            }
            case "empty" -> {
                lines.add("// New Script");
                lines.add("");
            }
            default -> {
                lines.add("// " + templateName + " Template");
                lines.add("");
            }
        }
        // The LOOP label is rewritten because some templates change the loop flag above; the menu
        // closes and the buffer is flagged modified.
        repeatToggle.setMessage(Component.literal(repeating ? "LOOP: ON" : "LOOP: OFF"));
        cursorLine = 0;
        cursorCol = 0;
        scrollOffset = 0;
        modified = true;
        showingTemplateMenu = false;
        markLintDirty();
        logToConsole("Applied template: " + templateName);
    }

    /**
     * Inverse of loadScript's split: lines are joined with single newlines, so the three lines
     * "a", "" and "b" give "a\n\nb".
     */
    private String getScriptCode() {
        return String.join("\n", lines);
    }

    // ==========================================================================
    // Input handling
    // ==========================================================================

    @Override
    public void tick() {
        // Runs each client tick: it checks the name box, handles Escape, polls the editing keys,
        // drains typed characters, then runs the debounced lint and refreshes the drone list.
        super.tick();

        // Get GLFW handle for polling
        long windowHandle = GLFW.glfwGetCurrentContext();

        // Let the name input handle keyboard input while it is focused
        if (scriptNameInput != null && scriptNameInput.isFocused()) {
            // While the name box has focus, the editor neither moves the cursor nor edits the
            // buffer, Escape is not handled here, and lint and drone rescans wait too.
            return;
        }

        // Escape to close; a press held over several ticks counts once
        boolean escapeHeld = wasEscapePressed;
        // The old state is kept in escapeHeld so only the first tick of a press acts; holding
        // Escape does not close a menu and then the screen on following ticks.
        wasEscapePressed = GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS;
        if (wasEscapePressed && !escapeHeld) {
            if (showingTemplateMenu) {
                showingTemplateMenu = false;
            } else {
                onClose();
            }
            return;
        }

        // Only process editor input when focused
        if (!editorHasFocus || showingTemplateMenu) {
            // With focus elsewhere, as after a sidebar or toolbar click, there is no key polling
            // or typing, and the debounced lint and drone rescan below are skipped as well.
            return;
        }

        // Check for movement keys with repeat
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_UP, () -> moveCursor(0, -1));
        // The four arrows, Backspace and Delete share the repeat timing of handleRepeatingKey;
        // each arrow step moves one line or one column.
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_DOWN, () -> moveCursor(0, 1));
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_LEFT, () -> moveCursor(-1, 0));
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_RIGHT, () -> moveCursor(1, 0));

        // Backspace with repeat
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_BACKSPACE, this::handleBackspace);

        // Delete with repeat
        handleRepeatingKey(windowHandle, GLFW.GLFW_KEY_DELETE, this::handleDelete);

        // Enter (single press)
        if ((GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS ||
             GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_KP_ENTER) == GLFW.GLFW_PRESS) && !wasKeyPressed) {
            // Enter and keypad Enter act once per press: wasKeyPressed blocks them until Enter,
            // keypad Enter and Tab are all released.
            handleEnter();
            wasKeyPressed = true;
        }

        // Tab (single press)
        if (GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_TAB) == GLFW.GLFW_PRESS && !wasKeyPressed) {
            // Tab inserts four spaces, the same width handleEnter adds per indent level; it shares
            // the press flag with Enter, so on a tick where both are down only Enter acts.
            insertText("    "); // 4 spaces for tab
            wasKeyPressed = true;
        }

        // Reset key press state when enter and tab are released
        boolean anyPressed = false;
        // The flag clears only on a tick where none of the three keys is down.
        for (int key : new int[]{GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_TAB}) {
            if (GLFW.glfwGetKey(windowHandle, key) == GLFW.GLFW_PRESS) {
                anyPressed = true;
                break;
            }
        }
        if (!anyPressed) {
            wasKeyPressed = false;
        }

        // Process pending characters from GLFW callback
        // Don't process if script name input is focused (as a safety measure)
        Character c;
        // Characters queued by the char callback are inserted one at a time at the cursor, in the
        // order they were typed.
        while ((c = pendingChars.poll()) != null) {
            if (scriptNameInput != null && scriptNameInput.isFocused()) {
                continue;
            }
            insertText(String.valueOf(c));
        }

        // Parses at most once per LINT_DEBOUNCE_MS: with the last lint at 1000 ms and an edit at
        // 1100 ms, a tick at 1150 skips and the first tick at or after 1200 parses and clears the
        // flag.
        if (lintDirty) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastLintTime >= LINT_DEBOUNCE_MS) {
                lintScript();
                lastLintTime = nowTime;
                lintDirty = false;
            }
        }

        // While the target menu is open, the nearby drone list is rebuilt whenever the last scan
        // is more than a second old.
        if (showingTargetMenu) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastDroneScanTime > 1000L) {
                updateAvailableDrones();
                lastDroneScanTime = nowTime;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons other than the left one skip the editor's own handling and go straight to the
        // widgets.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        // Check template menu clicks
        if (showingTemplateMenu) {
            // The click that follows opening is consumed here, and the menu stays open.
            if (templateMenuJustOpened) {
                templateMenuJustOpened = false;
                return true;
            }
            // Must match renderTemplateMenu: the box spans x 250 to 410, and entries are 22 pixels
            // high starting 20 below the top, so Scout, index 2, covers y 118 up to 140.
            int menuX = 250, menuY = 54;
            int menuWidth = 160;
            int entryHeight = 22;
            String[] templates = {"Patrol", "Collector", "Scout", "Guard", "Miner", "Empty"};
            boolean clickedInMenu = false;

            for (int i = 0; i < templates.length; i++) {
                // Entries start below the menu header
                int entryY = menuY + 20 + i * entryHeight;
                if (mouseX >= menuX && mouseX < menuX + menuWidth &&
                    mouseY >= entryY && mouseY < entryY + entryHeight) {
                    applyTemplate(templates[i].toLowerCase());
                    clickedInMenu = true;
                    break;
                }
            }

            // Any click outside the entries closes the menu; while a menu is shown, clicks never
            // reach the toolbar widgets.
            if (!clickedInMenu) {
                showingTemplateMenu = false;
            }
            return true;
        }

        if (showingTargetMenu) {
            if (targetMenuJustOpened) {
                targetMenuJustOpened = false;
                return true;
            }
            int menuX = 270;
            int menuY = 54;
            int menuWidth = 180;
            int entryHeight = 20;
            boolean clickedInMenu = false;

            // Only the at most 6 entries that renderTargetMenu draws are hit-tested.
            for (int i = 0; i < Math.min(availableDrones.size(), 6); i++) {
                // Entries start below the menu header
                int entryY = menuY + 20 + i * entryHeight;
                // Same geometry as renderTargetMenu, x 270 to 450 with 20-pixel rows from y 74;
                // choosing a drone sets the target and closes the menu.
                if (mouseX >= menuX && mouseX < menuX + menuWidth &&
                    mouseY >= entryY && mouseY < entryY + entryHeight) {
                    setTargetDroneInternal(availableDrones.get(i));
                    showingTargetMenu = false;
                    clickedInMenu = true;
                    break;
                }
            }

            if (!clickedInMenu) {
                showingTargetMenu = false;
            }
            return true;
        }

        // Let widgets handle their clicks first
        if (super.mouseClicked(mouseX, mouseY, button)) {
            // If a widget was clicked and it's the script name input, don't steal focus
            if (scriptNameInput != null && scriptNameInput.isFocused()) {
                // The widgets got the click first; when the name box ends up focused, the editor
                // gives up keyboard input so typing goes to the box.
                editorHasFocus = false;
            }
            return true;
        }

        // Check sidebar clicks
        if (mouseX >= 0 && mouseX < SIDEBAR_WIDTH && mouseY >= TOP_BAR_HEIGHT) {
            // Any click in the sidebar below the top bar takes focus from the editor, including
            // clicks on empty space below the rows.
            editorHasFocus = false;
            // Must match renderSidebar: rows are 18 pixels high from y 28, with RUN at x 88 to 113
            // and STOP at x 118 to 143, both 12 pixels tall starting 2 pixels into the row; row 1
            // spans y 46 to 63 and its buttons y 48 to 59.
            int y = 28;
            int entryHeight = 18;
            int runX = 88;
            int stopX = 118;

            for (int i = 0; i < savedScripts.size(); i++) {
                int entryY = y + i * entryHeight;
                int buttonY = entryY + 2;

                if (mouseY >= entryY && mouseY < entryY + entryHeight) {
                    selectedScriptIndex = i;
                    String selectedName = savedScripts.get(i);
                    // The placeholder row can be selected but does nothing else.
                    if (!selectedName.equals("(no scripts)")) {
                        if (mouseX >= runX && mouseX < runX + SIDEBAR_BUTTON_WIDTH &&
                            mouseY >= buttonY && mouseY < buttonY + SIDEBAR_BUTTON_HEIGHT) {
                            runStoredScript(selectedName);
                            return true;
                        }
                        if (mouseX >= stopX && mouseX < stopX + SIDEBAR_BUTTON_WIDTH &&
                            mouseY >= buttonY && mouseY < buttonY + SIDEBAR_BUTTON_HEIGHT) {
                            stopScript();
                            return true;
                        }
                        // A click on a row outside both buttons loads that script and its loop
                        // setting into the buffer and discards any unsaved edits.
                        DroneScriptStorage storage = DroneScriptStorage.get();
                        if (storage != null) {
                            String code = storage.getScriptCode(selectedName);
                            if (code != null) {
                                loadScript(code);
                                scriptName = selectedName;
                                scriptNameInput.setValue(selectedName);
                                repeating = storage.getScript(selectedName).repeating();
                                repeatToggle.setMessage(Component.literal(repeating ? "LOOP: ON" : "LOOP: OFF"));
                            }
                        }
                    }
                    return true;
                }
            }
        }

        // Check editor area clicks - set focus
        int codeLeft = SIDEBAR_WIDTH + LINE_NUMBER_WIDTH + 4;
        int editorTop = TOP_BAR_HEIGHT;
        int editorBottom = getEditorBottom();
        int editorRight = width - 10;

        // Clicks in the code area right of the line-number gutter give the editor focus and move
        // the cursor; the rightmost 10 pixels are left out.
        if (mouseX >= codeLeft && mouseX < editorRight &&
            mouseY >= editorTop && mouseY < editorBottom) {
            editorHasFocus = true;
            // Deselect the script name input
            if (scriptNameInput != null) {
                scriptNameInput.setFocused(false);
            }
            // Position cursor at click location
            int relativeY = (int)mouseY - editorTop - 4;
            // Text rows start 4 pixels below the top: with editorTop 24 and mouseY 60, relativeY
            // is 32 and the row is 32 / 12 = 2, so the line is scrollOffset + 2; integer division
            // truncates toward zero, so the first 4 pixels also map to row 0.
            int clickedLine = scrollOffset + (relativeY / LINE_HEIGHT);
            // Clicks below the last line land on the last line.
            clickedLine = Math.max(0, Math.min(clickedLine, lines.size() - 1));

            // Estimate column from X position
            int relativeX = (int)mouseX - codeLeft;
            String line = lines.get(clickedLine);
            int clickedCol = 0;
            int currentWidth = 0;
            // Walks the characters and stops once the click falls left of a character's midpoint,
            // so a click snaps to the nearest gap; with 6-pixel characters, relativeX 8 gives
            // column 1 and relativeX 10 gives column 2.
            for (int i = 0; i < line.length(); i++) {
                int charWidth = font.width(String.valueOf(line.charAt(i)));
                if (currentWidth + charWidth / 2 > relativeX) break;
                currentWidth += charWidth;
                clickedCol++;
            }

            cursorLine = clickedLine;
            cursorCol = Math.min(clickedCol, line.length());
            return true;
        }

        // If clicked elsewhere in the toolbar area, take focus away from the editor
        if (mouseY < TOP_BAR_HEIGHT) {
            // Toolbar clicks that hit no widget still take focus from the editor and count as
            // handled.
            editorHasFocus = false;
            // Don't call super - we already did it
            return true;
        }

        // Other clicks, such as on the console, the bottom bar or the line-number gutter, are
        // reported as unhandled.
        return false;
    }

    /**
     * Indexed by GLFW key code: 0 means the key is up, and any other value is the time in ms at
     * which the held key acts next; the key codes polled through it are all below 512.
     */
    private long[] keyRepeatState = new long[512];

    /**
     * Runs the action on the first tick the key is down, again once KEY_REPEAT_DELAY has passed,
     * then every KEY_REPEAT_RATE; a key pressed at 0 ms acts at 0, at the first tick at or after
     * 500, then about every 50 ms.
     */
    private void handleRepeatingKey(long window, int key, Runnable action) {
        if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) {
            long now = System.currentTimeMillis();
            if (keyRepeatState[key] == 0) {
                // First press
                action.run();
                keyRepeatState[key] = now + KEY_REPEAT_DELAY;
            } else if (now >= keyRepeatState[key]) {
                // Repeat
                action.run();
                keyRepeatState[key] = now + KEY_REPEAT_RATE;
            }
        } else {
            // Releasing the key resets its entry, so the next press acts immediately.
            keyRepeatState[key] = 0;
        }
    }

    // ==========================================================================
    // Rendering
    // ==========================================================================

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Black background
        guiGraphics.fill(0, 0, width, height, 0xFF050508);

        // Render sidebar
        renderSidebar(guiGraphics, mouseX, mouseY);

        // Render editor area
        renderEditor(guiGraphics, mouseX, mouseY);

        // Render console output panel
        renderConsole(guiGraphics);

        // Render top bar
        guiGraphics.fill(SIDEBAR_WIDTH, 0, width, TOP_BAR_HEIGHT, 0xE0101018);
        // The top bar is painted after the editor and console panels, and super.render draws the
        // widgets last, over every panel and menu.
        guiGraphics.fill(SIDEBAR_WIDTH, TOP_BAR_HEIGHT - 1, width, TOP_BAR_HEIGHT, BORDER_DIM);

        // Render bottom bar (status)
        renderBottomBar(guiGraphics);

        // Template menu overlay
        if (showingTemplateMenu) {
            renderTemplateMenu(guiGraphics, mouseX, mouseY);
        }

        // The menus are drawn after all panels so they overlay the editor.
        if (showingTargetMenu) {
            renderTargetMenu(guiGraphics, mouseX, mouseY);
        }

        // Render buttons and widgets
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one row per savedScripts entry, with a status dot, the name, and RUN and STOP boxes at
     * the same coordinates that mouseClicked tests.
     */
    private void renderSidebar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Sidebar background
        guiGraphics.fill(0, 0, SIDEBAR_WIDTH, height, BG_SIDEBAR);

        // Right border with glow
        guiGraphics.fill(SIDEBAR_WIDTH - 1, 0, SIDEBAR_WIDTH, height, BORDER_DIM);

        // Header
        guiGraphics.drawString(font, "SCRIPTS", 8, 8, BORDER_GLOW, false);
        guiGraphics.fill(8, 20, SIDEBAR_WIDTH - 8, 21, BORDER_DIM);

        // Script list
        int y = 28;
        int entryHeight = 18;
        int runX = 88;
        int stopX = 118;

        for (int i = 0; i < savedScripts.size(); i++) {
            // A hovered row gets a fainter band than the selected row.
            boolean isHovered = mouseX >= 4 && mouseX < SIDEBAR_WIDTH - 4 &&
                               mouseY >= y && mouseY < y + entryHeight;
            boolean isSelected = i == selectedScriptIndex;

            // Entry background
            if (isHovered || isSelected) {
                guiGraphics.fill(4, y, SIDEBAR_WIDTH - 4, y + entryHeight - 2,
                    isSelected ? 0x40FFFFFF : 0x20FFFFFF);
            }

            String name = savedScripts.get(i);
            boolean isScriptEntry = !name.equals("(no scripts)");
            // The dot is green only for the script running on the target drone, red when that
            // executor reports an error, and grey otherwise, including on the placeholder row.
            ScriptStatus status = isScriptEntry ? getScriptStatus(name) : ScriptStatus.STOPPED;
            int statusColor;
            switch (status) {
                case RUNNING -> statusColor = 0xFF00D48A;
                case ERROR -> statusColor = TEXT_ERROR;
                default -> statusColor = 0xFF606060;
            }
            guiGraphics.fill(8, y + 5, 8 + STATUS_DOT_SIZE, y + 5 + STATUS_DOT_SIZE, statusColor);

            // Script name
            guiGraphics.drawString(font, name, 18, y + 2,
                isSelected ? BORDER_GLOW : TEXT_NORMAL, false);

            int buttonY = y + 2;
            boolean runHovered = mouseX >= runX && mouseX < runX + SIDEBAR_BUTTON_WIDTH &&
                mouseY >= buttonY && mouseY < buttonY + SIDEBAR_BUTTON_HEIGHT;
            boolean stopHovered = mouseX >= stopX && mouseX < stopX + SIDEBAR_BUTTON_WIDTH &&
                mouseY >= buttonY && mouseY < buttonY + SIDEBAR_BUTTON_HEIGHT;
            // The placeholder row's boxes are grey, matching that clicks on them do nothing.
            int runColor = isScriptEntry ? (runHovered ? 0xFF00C070 : 0xFF007050) : 0xFF303030;
            int stopColor = isScriptEntry ? (stopHovered ? 0xFFC04040 : 0xFF702020) : 0xFF303030;

            guiGraphics.fill(runX, buttonY, runX + SIDEBAR_BUTTON_WIDTH, buttonY + SIDEBAR_BUTTON_HEIGHT, runColor);
            guiGraphics.fill(stopX, buttonY, stopX + SIDEBAR_BUTTON_WIDTH, buttonY + SIDEBAR_BUTTON_HEIGHT, stopColor);
            guiGraphics.drawString(font, "RUN", runX + 4, buttonY + 2, 0xFFFFFFFF, false);
            guiGraphics.drawString(font, "STOP", stopX + 2, buttonY + 2, 0xFFFFFFFF, false);

            y += entryHeight;
        }

        // "+ New Script" label at bottom
        int newY = height - 30;
        guiGraphics.fill(8, newY, SIDEBAR_WIDTH - 8, newY + 1, BORDER_DIM);
        guiGraphics.drawString(font, "+ New Script", 8, newY + 8, 0x80FFFFFF, false);
    }

    /**
     * Paints the gutter, the code lines from scrollOffset down, lint marks, the current-line band,
     * the blinking cursor and a scroll thumb.
     */
    private void renderEditor(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int editorLeft = getEditorLeft();
        int editorTop = getEditorTop();
        int editorBottom = getEditorBottom();
        int editorRight = getEditorRight();

        // Editor background
        guiGraphics.fill(editorLeft, editorTop, editorRight, editorBottom, BG_EDITOR);

        // Line number gutter
        guiGraphics.fill(editorLeft, editorTop, editorLeft + LINE_NUMBER_WIDTH, editorBottom, BG_LINE_NUMBERS);
        guiGraphics.fill(editorLeft + LINE_NUMBER_WIDTH, editorTop, editorLeft + LINE_NUMBER_WIDTH + 1, editorBottom, BORDER_DIM);

        // Visible lines
        int visibleLines = (editorBottom - editorTop) / LINE_HEIGHT;
        int codeLeft = editorLeft + LINE_NUMBER_WIDTH + 4;

        // Stops when the area is full or the buffer ends; visibleLines is computed here the same
        // way as in moveCursor and mouseScrolled.
        for (int i = 0; i < visibleLines && (i + scrollOffset) < lines.size(); i++) {
            int lineIndex = i + scrollOffset;
            int y = editorTop + 4 + i * LINE_HEIGHT;

            // Line number
            String lineNum = String.valueOf(lineIndex + 1);
            // Numbers are right-aligned 4 pixels inside the gutter, so "9" and "10" end at the
            // same x.
            int numX = editorLeft + LINE_NUMBER_WIDTH - 4 - font.width(lineNum);
            guiGraphics.drawString(font, lineNum, numX, y, TEXT_LINE_NUM, false);

            LintError lintError = getLintErrorForLine(lineIndex);
            if (lintError != null) {
                // A line with a lint error gets a faint red band behind its text.
                guiGraphics.fill(codeLeft - 2, y - 1, editorRight - 6, y + LINE_HEIGHT - 1, 0x30FF2222);
            }

            // Highlight current line
            if (lineIndex == cursorLine) {
                guiGraphics.fill(editorLeft + LINE_NUMBER_WIDTH + 1, y - 1,
                    editorRight - 4, y + LINE_HEIGHT - 1, 0x15FFFFFF);
            }

            // Syntax-highlighted line
            renderLine(guiGraphics, lines.get(lineIndex), codeLeft, y);

            if (lintError != null) {
                String msg = lintError.message;
                // The message starts 8 pixels after the line's text and is skipped when it would
                // start within 10 pixels of the right edge; a longer message is not clipped.
                int msgX = codeLeft + font.width(lines.get(lineIndex)) + 8;
                if (msgX < editorRight - 10) {
                    guiGraphics.drawString(font, msg, msgX, y, TEXT_ERROR, false);
                }
            }

            // Cursor
            if (lineIndex == cursorLine) {
                // The cursor column is clamped to the line length before measuring, and the
                // cursor's x is the pixel width of the text before it.
                String beforeCursor = lines.get(lineIndex).substring(0, Math.min(cursorCol, lines.get(lineIndex).length()));
                int cursorX = codeLeft + font.width(beforeCursor);
                // The cursor shows for 500 ms and then hides for the next 500.
                if ((System.currentTimeMillis() / 500) % 2 == 0) { // Blink
                    guiGraphics.fill(cursorX, y - 1, cursorX + 1, y + LINE_HEIGHT - 1, CURSOR_COLOR);
                }
            }
        }

        // Scroll indicator
        if (lines.size() > visibleLines) {
            // The thumb shrinks as the buffer grows but is never shorter than 20 pixels; 10
            // visible lines of 50 give 100 / 50 = 2, raised to 20.
            int scrollbarHeight = Math.max(20, (visibleLines * visibleLines) / lines.size());
            // The thumb's top is scrollOffset's share of the scrollable range times the free
            // track; offset 20 of 40 scrollable lines with a 126-pixel track gives 24 + 0.5 × 106
            // = 77, and this block runs only when there is something to scroll, so the divisor is
            // never zero.
            int scrollbarY = editorTop + (int)((float)scrollOffset / (lines.size() - visibleLines) *
                (editorBottom - editorTop - scrollbarHeight));
            guiGraphics.fill(editorRight - 6, scrollbarY, editorRight - 2, scrollbarY + scrollbarHeight, BORDER_DIM);
        }
    }

    /**
     * A line whose trimmed text starts with // or # is drawn whole in the comment color; otherwise
     * characters are gathered into tokens that share a color, and each token is drawn when it
     * ends, with x advanced by its width.
     */
    private void renderLine(GuiGraphics guiGraphics, String line, int x, int y) {
        // Simple syntax highlighting
        if (line.trim().startsWith("//") || line.trim().startsWith("#")) {
            // Comment
            guiGraphics.drawString(font, line, x, y, TEXT_COMMENT, false);
            return;
        }

        // Split into tokens and render with colors
        StringBuilder current = new StringBuilder();
        int currentX = x;
        int currentColor = TEXT_NORMAL;
        boolean inString = false;

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            // A quote flushes the pending token and starts a string token with the quote itself;
            // the closing quote flushes the string and begins a new one-quote string token, so
            // both quotes show in the string color.
            if (c == '"') {
                // String delimiter: flush the pending token and start a new string-colored one
                if (current.length() > 0) {
                    guiGraphics.drawString(font, current.toString(), currentX, y, currentColor, false);
                    currentX += font.width(current.toString());
                    current = new StringBuilder();
                }
                inString = !inString;
                current.append(c);
                currentColor = TEXT_STRING;
                continue;
            }

            if (inString) {
                current.append(c);
                continue;
            }

            // Check for numbers
            if (Character.isDigit(c) || (c == '-' && i + 1 < line.length() && Character.isDigit(line.charAt(i + 1)))) {
                // A digit, or a minus directly before a digit, starts or extends a number token,
                // and a pending token of another color is drawn first; in "wait(-40)" the "-40" is
                // one number token.
                if (current.length() > 0 && currentColor != TEXT_NUMBER) {
                    guiGraphics.drawString(font, current.toString(), currentX, y, currentColor, false);
                    currentX += font.width(current.toString());
                    current = new StringBuilder();
                }
                current.append(c);
                currentColor = TEXT_NUMBER;
                continue;
            }

            // Check for keywords
            if (Character.isLetter(c) || c == '_') {
                // Letters and underscores extend the token, and at each one the whole word from
                // the token's start is looked up, so the color is settled for the entire word;
                // "scan" in "scan(" gets the keyword color from its first letter.
                current.append(c);
                // Look ahead from the token's start to see if the whole word is a keyword
                String word = extractWord(line, i - current.length() + 1);
                if (isKeyword(word)) {
                    currentColor = TEXT_KEYWORD;
                } else {
                    currentColor = TEXT_NORMAL;
                }
                continue;
            }

            // Other characters (operators, parens, etc.)
            if (current.length() > 0) {
                // Any other character ends the pending token and is drawn alone in the normal
                // color.
                guiGraphics.drawString(font, current.toString(), currentX, y, currentColor, false);
                currentX += font.width(current.toString());
                current = new StringBuilder();
            }
            guiGraphics.drawString(font, String.valueOf(c), currentX, y, TEXT_NORMAL, false);
            currentX += font.width(String.valueOf(c));
            currentColor = TEXT_NORMAL;
        }

        // Remaining text
        if (current.length() > 0) {
            // Draws a token still pending at the end of the line, such as a trailing word or an
            // unclosed string.
            guiGraphics.drawString(font, current.toString(), currentX, y, currentColor, false);
        }
    }

    /**
     * Returns the run of letters, digits and underscores from start, or an empty string when start
     * is not on one of them.
     */
    private String extractWord(String line, int start) {
        StringBuilder word = new StringBuilder();
        for (int i = start; i < line.length(); i++) {
            char c = line.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_') {
                word.append(c);
            } else {
                break;
            }
        }
        return word.toString();
    }

    /**
     * Matching ignores case, so "Wait" and "WAIT" are colored as keywords too.
     */
    private boolean isKeyword(String word) {
        return switch (word.toLowerCase()) {
            case "if", "else", "while", "repeat", "break", "continue", "stop",
                 "goto", "move", "return_home", "collect", "scan", "wait", "hover",
                 "set", "energy_level", "inventory_check", "print", "math", "random",
                 "chain", "mode", "set_mode" -> true;
            default -> false;
        };
    }

    /**
     * The entries come from fixed arrays, index-aligned with the names that mouseClicked
     * lower-cases for applyTemplate.
     */
    private void renderTemplateMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        String[] templates = {
            "Patrol", "Collector", "Scout", "Guard", "Miner", "Empty"
        };
        String[] descriptions = {
            "Patrol between waypoints",
            "Gather items in an area",
            "Scan area for targets",
            "Defend a position",
            "Strip-mine a tunnel",
            "Start from scratch"
        };

        int menuX = 250;
        int menuY = 54;
        int menuWidth = 160;
        int entryHeight = 22;
        // Six entries of 22 pixels plus 8 give a 140-pixel box.
        int menuHeight = templates.length * entryHeight + 8;

        // Menu border with glow
        guiGraphics.fill(menuX - 2, menuY - 2, menuX + menuWidth + 2, menuY + menuHeight + 2, BORDER_GLOW);
        guiGraphics.fill(menuX, menuY, menuX + menuWidth, menuY + menuHeight, 0xF0101820);

        // Header
        guiGraphics.drawString(font, "SELECT TEMPLATE", menuX + 8, menuY + 4, BORDER_GLOW, false);
        guiGraphics.fill(menuX + 4, menuY + 16, menuX + menuWidth - 4, menuY + 17, BORDER_DIM);

        int y = menuY + 20;
        for (int i = 0; i < templates.length; i++) {
            int entryY = y + i * entryHeight;
            boolean isHovered = mouseX >= menuX && mouseX < menuX + menuWidth &&
                               mouseY >= entryY && mouseY < entryY + entryHeight;

            if (isHovered) {
                guiGraphics.fill(menuX + 2, entryY, menuX + menuWidth - 2, entryY + entryHeight - 2, 0x40FFFFFF);
            }

            // Template icon indicator
            String iconSymbol;
            // Each index draws its own icon glyph before the name; the default case is not reached
            // by the six entries.
            switch (i) {
                case 0 -> iconSymbol = "\u27A1";
                case 1 -> iconSymbol = "\u25CE";
                case 2 -> iconSymbol = "\u25C8";
                case 3 -> iconSymbol = "\u2694";
                case 4 -> iconSymbol = "\u26CF";
                case 5 -> iconSymbol = "\u2605";
                default -> iconSymbol = "\u25CF";
            }

            // Template name with icon
            guiGraphics.drawString(font, iconSymbol + " " + templates[i], menuX + 8, entryY + 2,
                                   isHovered ? 0xFFFFFFFF : TEXT_KEYWORD, false);

            // Description (dimmer)
            guiGraphics.drawString(font, descriptions[i], menuX + 12, entryY + 12,
                                   isHovered ? TEXT_NORMAL : 0xFF666666, false);
        }
    }

    /**
     * Shows up to six nearby drones, or a "No drones nearby" note when the last scan found none.
     */
    private void renderTargetMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int menuX = 270;
        int menuY = 54;
        int menuWidth = 180;
        int entryHeight = 20;
        // The menu is at least 40 pixels tall so the empty-list note fits; six drones give 6 × 20
        // + 8 = 128.
        int menuHeight = Math.max(40, Math.min(availableDrones.size(), 6) * entryHeight + 8);

        guiGraphics.fill(menuX - 2, menuY - 2, menuX + menuWidth + 2, menuY + menuHeight + 2, BORDER_GLOW);
        guiGraphics.fill(menuX, menuY, menuX + menuWidth, menuY + menuHeight, 0xF0101820);

        guiGraphics.drawString(font, "SELECT DRONE", menuX + 8, menuY + 4, BORDER_GLOW, false);
        guiGraphics.fill(menuX + 4, menuY + 16, menuX + menuWidth - 4, menuY + 17, BORDER_DIM);

        if (availableDrones.isEmpty()) {
            guiGraphics.drawString(font, "No drones nearby", menuX + 8, menuY + 24, 0xFF666666, false);
            return;
        }

        int y = menuY + 20;
        int maxEntries = Math.min(availableDrones.size(), 6);
        for (int i = 0; i < maxEntries; i++) {
            AbstractDroneEntity drone = availableDrones.get(i);
            int entryY = y + i * entryHeight;
            boolean isHovered = mouseX >= menuX && mouseX < menuX + menuWidth &&
                                mouseY >= entryY && mouseY < entryY + entryHeight;

            if (isHovered) {
                guiGraphics.fill(menuX + 2, entryY, menuX + menuWidth - 2, entryY + entryHeight - 2, 0x40FFFFFF);
            }

            // Labels use the class name without "Entity", so two drones of one class look alike.
            String label = drone.getClass().getSimpleName().replace("Entity", "");
            guiGraphics.drawString(font, label, menuX + 8, entryY + 4,
                                   isHovered ? 0xFFFFFFFF : TEXT_KEYWORD, false);
        }
    }

    /**
     * Shows the newest lines of this screen's log followed by the target drone executor's output,
     * each of those tagged "[script] ".
     */
    private void renderConsole(GuiGraphics guiGraphics) {
        int consoleTop = getConsoleTop();
        int consoleBottom = height - BOTTOM_BAR_HEIGHT;
        int consoleLeft = SIDEBAR_WIDTH;
        int consoleRight = width;

        guiGraphics.fill(consoleLeft, consoleTop, consoleRight, consoleBottom, 0xE00B0B12);
        guiGraphics.fill(consoleLeft, consoleTop, consoleRight, consoleTop + 1, BORDER_DIM);
        guiGraphics.drawString(font, "OUTPUT", consoleLeft + 8, consoleTop + 4, BORDER_GLOW, false);
        guiGraphics.fill(consoleLeft + 4, consoleTop + 14, consoleRight - 4, consoleTop + 15, BORDER_DIM);

        // A copy is built each frame, so the executor lines are appended without changing
        // consoleLines.
        List<String> output = new ArrayList<>(consoleLines);
        if (targetDrone != null && targetDrone.getScriptExecutor() != null) {
            List<String> execLines = targetDrone.getScriptExecutor().getContext().getConsoleLines();
            for (String line : execLines) {
                output.add("[script] " + line);
            }
        }

        // The panel fits (70 - 20) / 10 = 5 lines.
        int maxLines = Math.max(1, (CONSOLE_HEIGHT - 20) / CONSOLE_LINE_HEIGHT);
        int start = Math.max(0, output.size() - maxLines);
        int y = consoleTop + 18;
        for (int i = start; i < output.size(); i++) {
            String line = output.get(i);
            guiGraphics.drawString(font, line, consoleLeft + 8, y, 0xFFB0B0B0, false);
            y += CONSOLE_LINE_HEIGHT;
        }

        // The note appears only when neither source has any lines.
        if (output.isEmpty()) {
            guiGraphics.drawString(font, "No output yet", consoleLeft + 8, consoleTop + 18, 0xFF606060, false);
        }
    }

    private void renderBottomBar(GuiGraphics guiGraphics) {
        int barY = height - BOTTOM_BAR_HEIGHT;
        guiGraphics.fill(SIDEBAR_WIDTH, barY, width, height, 0xE0101018);
        guiGraphics.fill(SIDEBAR_WIDTH, barY, width, barY + 1, BORDER_DIM);

        int textY = barY + 6;

        // Line:Col info
        String pos = "Ln " + (cursorLine + 1) + ", Col " + (cursorCol + 1);
        // The position is shown 1-based, so cursorLine 0 with cursorCol 4 reads "Ln 1, Col 5".
        guiGraphics.drawString(font, pos, SIDEBAR_WIDTH + 8, textY, 0xFF808080, false);

        // Modified indicator
        if (modified) {
            guiGraphics.drawString(font, "* Modified", SIDEBAR_WIDTH + 100, textY, 0xFFFFAA00, false);
        }

        // A pending lint error takes precedence, and lastError shows only while the parse is
        // clean.
        if (!lintErrors.isEmpty()) {
            guiGraphics.drawString(font, "Lint: " + lintErrors.size(), SIDEBAR_WIDTH + 180, textY, TEXT_ERROR, false);
        } else if (lastError != null) {
            guiGraphics.drawString(font, lastError, SIDEBAR_WIDTH + 180, textY, TEXT_ERROR, false);
        }

        // Target info on right
        if (targetDrone != null) {
            String droneInfo = "Target: " + targetDrone.getClass().getSimpleName().replace("Entity", "");
            // Right-aligned 10 pixels from the screen edge.
            guiGraphics.drawString(font, droneInfo, width - font.width(droneInfo) - 10, textY, BORDER_GLOW, false);
        }
    }

    /**
     * Chooses the color of each sidebar row's status dot.
     */
    private enum ScriptStatus {
        RUNNING,
        STOPPED,
        ERROR
    }

    /**
     * One parser error tied to a 1-based line number.
     */
    private static class LintError {
        private final int lineNumber;
        private final String message;

        private LintError(int lineNumber, String message) {
            this.lineNumber = lineNumber;
            this.message = message;
        }
    }

    /**
     * A row can be RUNNING or ERROR only when it names the script in the target drone's executor;
     * every other case is STOPPED.
     */
    private ScriptStatus getScriptStatus(String name) {
        if (targetDrone == null || name == null || name.isEmpty()) {
            return ScriptStatus.STOPPED;
        }

        DroneScriptExecutor executor = targetDrone.getScriptExecutor();
        if (executor == null || executor.getScript() == null) {
            return ScriptStatus.STOPPED;
        }

        String runningName = executor.getScript().getName();
        // Names are compared ignoring case, so a row "Patrol" matches a running "patrol".
        if (!runningName.equalsIgnoreCase(name)) {
            return ScriptStatus.STOPPED;
        }

        // A recorded executor error outranks the running state.
        if (executor.getLastError() != null) {
            return ScriptStatus.ERROR;
        }

        return executor.isRunning() ? ScriptStatus.RUNNING : ScriptStatus.STOPPED;
    }

    // ==========================================================================
    // Text editing
    // ==========================================================================

    private void insertText(String text) {
        // Splits the line at the cursor and puts the text in between; this needs cursorCol within
        // the line, which moveCursor and the click handler keep.
        String line = lines.get(cursorLine);
        String before = line.substring(0, cursorCol);
        String after = line.substring(cursorCol);
        lines.set(cursorLine, before + text + after);
        // The cursor ends just after the inserted text, so queued characters land in order.
        cursorCol += text.length();
        modified = true;
        markLintDirty();
    }

    /**
     * Inside a line it removes the character before the cursor; at column 0 it merges the line
     * into the one above.
     */
    private void handleBackspace() {
        if (cursorCol > 0) {
            String line = lines.get(cursorLine);
            String before = line.substring(0, cursorCol - 1);
            String after = line.substring(cursorCol);
            lines.set(cursorLine, before + after);
            cursorCol--;
        } else if (cursorLine > 0) {
            // Join with previous line
            String currentLine = lines.remove(cursorLine);
            cursorLine--;
            cursorCol = lines.get(cursorLine).length();
            lines.set(cursorLine, lines.get(cursorLine) + currentLine);
        }
        modified = true;
        markLintDirty();
    }

    /**
     * Removes the character under the cursor, or at a line's end pulls the next line up; the
     * cursor stays put in both cases.
     */
    private void handleDelete() {
        String line = lines.get(cursorLine);
        if (cursorCol < line.length()) {
            String before = line.substring(0, cursorCol);
            String after = line.substring(cursorCol + 1);
            lines.set(cursorLine, before + after);
        } else if (cursorLine < lines.size() - 1) {
            // Join with next line
            String nextLine = lines.remove(cursorLine + 1);
            lines.set(cursorLine, line + nextLine);
        }
        modified = true;
        markLintDirty();
    }

    /**
     * Splits the line at the cursor, keeping the text before it, and starts the next line with the
     * text after it, indented.
     */
    private void handleEnter() {
        String line = lines.get(cursorLine);
        String before = line.substring(0, cursorCol);
        String after = line.substring(cursorCol);

        // Auto-indent: match current line's indentation
        String indent = "";
        // The indent copies only the leading spaces of the text before the cursor; any other
        // character, including a tab, ends the count.
        for (char c : before.toCharArray()) {
            if (c == ' ') {
                indent += " ";
            } else {
                break;
            }
        }

        // If line ends with {, add extra indent
        if (before.trim().endsWith("{")) {
            // Enter at the end of "    repeat(3) {" gives 4 + 4 = 8 spaces on the new line and
            // puts the cursor at column 8.
            indent += "    ";
        }

        lines.set(cursorLine, before);
        cursorLine++;
        cursorCol = indent.length();
        // The new line goes in after the split line, and moveCursor(0, 0) then scrolls it into
        // view without moving the cursor.
        lines.add(cursorLine, indent + after);
        moveCursor(0, 0); // scrolls the new line into view
        modified = true;
        markLintDirty();
    }

    /**
     * Moves by dy lines and dx columns, clamped to the buffer and the line; horizontal moves stop
     * at the line's ends without wrapping, and a vertical move onto a shorter line cuts the
     * column, which stays cut on later moves.
     */
    private void moveCursor(int dx, int dy) {
        cursorLine += dy;
        cursorLine = Math.max(0, Math.min(cursorLine, lines.size() - 1));

        if (dx != 0) {
            cursorCol += dx;
            String line = lines.get(cursorLine);
            cursorCol = Math.max(0, Math.min(cursorCol, line.length()));
        } else {
            // Vertical movement - keep column but clamp to line length
            String line = lines.get(cursorLine);
            cursorCol = Math.min(cursorCol, line.length());
        }

        // Scroll to keep cursor visible
        int visibleLines = (getEditorBottom() - TOP_BAR_HEIGHT) / LINE_HEIGHT;
        if (cursorLine < scrollOffset) {
            scrollOffset = cursorLine;
        }
        if (cursorLine >= scrollOffset + visibleLines) {
            scrollOffset = cursorLine - visibleLines + 1;
        }
    }

    // ==========================================================================
    // Mouse handling
    // ==========================================================================

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the editor side scrolls here; wheel input over the sidebar goes to the base screen.
        if (mouseX > SIDEBAR_WIDTH) {
            // Scroll editor
            int visibleLines = (getEditorBottom() - TOP_BAR_HEIGHT) / LINE_HEIGHT;
            // Moves three lines per notch, upward for positive scrollY; the double is cast before
            // multiplying, so a step smaller than 1 scrolls nothing.
            scrollOffset -= (int)scrollY * 3;
            // Clamped so the last screenful stays full, and a buffer shorter than the view keeps
            // offset 0.
            scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, lines.size() - visibleLines)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the editor is open.
        return false;
    }
}
