// Stand-in for Blaze3D: the game window, 854x480 pixels at GUI scale 1. Under a display (DISPLAY set and
// glfwInit succeeds) it is a real GLFW window with an OpenGL context made current on the creating thread,
// whose key, char, mouse and scroll callbacks feed Minecraft; otherwise its handle is 0 and nothing
// native is called.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final long window;

    public Window(Minecraft minecraft) {
        long handle = 0;
        if (System.getenv("DISPLAY") != null && GLFW.glfwInit()) {
            handle = GLFW.glfwCreateWindow(getWidth(), getHeight(), "Minecraft", 0, 0);
        }
        window = handle;
        if (handle == 0) return;
        GLFW.glfwMakeContextCurrent(handle);
        GLFW.glfwFocusWindow(handle);
        GLFW.glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> minecraft.keyPress(key, scancode, action, mods));
        GLFW.glfwSetCharCallback(handle, (w, codepoint) -> minecraft.charTyped(codepoint, 0));
        GLFW.glfwSetCursorPosCallback(handle, (w, x, y) -> minecraft.mouseHandler.onMove(x, y));
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> minecraft.mouseHandler.onPress(button, action));
        GLFW.glfwSetScrollCallback(handle, (w, x, y) -> minecraft.mouseHandler.onScroll(x, y));
    }

    /** The GLFW handle, 0 with no display. */
    public long getWindow() {
        return window;
    }

    public int getWidth() {
        return 854;
    }

    public int getHeight() {
        return 480;
    }

    public int getGuiScaledWidth() {
        return getWidth();
    }

    public int getGuiScaledHeight() {
        return getHeight();
    }

    /** Runs the callbacks of the input that arrived since the last call. */
    public void pollEvents() {
        if (window != 0) GLFW.glfwPollEvents();
    }

    public void close() {
        if (window == 0) return;
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }
}
