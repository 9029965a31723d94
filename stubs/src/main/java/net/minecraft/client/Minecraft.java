// Stand-in for Minecraft: the client, played in the same JVM as the integrated server.
//
// Entry points for the host and tests (call startClient, tick and stop on one thread: the window's
// OpenGL context is current on the thread that created it):
// - Minecraft.loadClient(modBus): posts the client registration events on the mod bus
//   (RegisterKeyMappingsEvent, EntityRenderersEvent.RegisterLayerDefinitions, then RegisterRenderers)
//   and builds every entity renderer, baking its model layers, as the game does at start.
// - Minecraft.startClient(serverPlayer): joins the client to that player: opens the window (a real GLFW
//   window under a display, none otherwise), makes a ClientLevel on the player's level and a LocalPlayer
//   with the player's id and name.
// - getInstance().tick(): one client tick: polls window input (key, char and mouse callbacks run here),
//   posts ClientTickEvent.Pre, keeps the local player at the server player's position (and its held items), ticks the open
//   screen, posts ClientTickEvent.Post, then renders a frame (see render()).
// - getInstance().stop(): closes the screen, leaves the world and closes the window.
// Input without a display: keyPress(key, scancode, GLFW_PRESS/RELEASE, mods) and charTyped(codepoint,
// mods) act as the window's callbacks; mouseHandler.onScroll(x, y) as the wheel; a test may also call
// the screen's mouseClicked/keyPressed directly or set KeyMapping.setDown. The strings the open screen
// drew in the last frame are in `frame.strings`.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    /** What the last frame drew. */
    public GuiGraphics frame = new GuiGraphics();
    private final TextureManager textureManager = new TextureManager();
    private EntityRenderDispatcher entityRenderDispatcher;
    private Window window;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static void loadClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        INSTANCE.entityRenderDispatcher = new EntityRenderDispatcher();
    }

    public static void startClient(ServerPlayer serverPlayer) {
        Minecraft mc = INSTANCE;
        mc.setScreen(null);
        if (mc.window == null) mc.window = new Window(mc);
        mc.serverPlayer = serverPlayer;
        mc.level = new ClientLevel(serverPlayer.level());
        mc.player = new LocalPlayer(mc.level, serverPlayer.getScoreboardName());
        mc.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    public void tick() {
        if (window != null) window.pollEvents();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
            for (InteractionHand hand : InteractionHand.values()) player.setItemInHand(hand, serverPlayer.getItemInHand(hand));
        }
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        render();
    }

    /** Draws a frame: the open screen's render, with the mouse at the cursor, into a new `frame`. */
    public void render() {
        frame = new GuiGraphics();
        if (screen != null) screen.render(frame, (int) mouseHandler.guiX(), (int) mouseHandler.guiY(), 0.0F);
    }

    public void stop() {
        setScreen(null);
        player = null;
        level = null;
        serverPlayer = null;
        if (window != null) window.close();
        window = null;
    }

    /** Closes the open screen (removed()) and opens the new one (init at the GUI size); null opens none. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (old != null && old != newScreen) old.removed();
        screen = newScreen;
        // Null opens nothing here; the game opens the title screen with no level and the death
        // screen for a dead player.
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** A key event as the window reports it: to the open screen, else to the key mappings. */
    public void keyPress(int key, int scancode, int action, int mods) {
        if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.set(key, false);
        } else if (screen != null) {
            screen.keyPressed(key, scancode, mods);
        } else {
            // Escape is only a key here; with no screen open the game opens its pause menu on it.
            KeyMapping.set(key, true);
            if (action == GLFW.GLFW_PRESS) KeyMapping.click(key);
        }
    }

    /** A typed character as the window reports it: to the open screen. */
    public void charTyped(int codepoint, int mods) {
        // Code points outside the BMP are dropped; the game passes them to the screen as two
        // surrogate chars.
        if (screen != null && Character.isBmpCodePoint(codepoint)) screen.charTyped((char) codepoint, mods);
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
