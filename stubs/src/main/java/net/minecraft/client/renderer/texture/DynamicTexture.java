// Stand-in for Minecraft: a texture whose pixels live in a NativeImage; upload only counts.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture implements AutoCloseable {
    private NativeImage pixels;
    /** How many times upload() copied the pixels "to the GPU". */
    public int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public void upload() {
        if (pixels != null) uploads++;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
