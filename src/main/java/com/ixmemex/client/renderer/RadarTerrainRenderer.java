/*
 * Keeps a square RGBA image in memory and mirrors it to a GPU texture registered under one fixed
 * location. setPixel writes into the image and marks it dirty, and render uploads any pending
 * changes before blitting the square to the screen. close frees both the texture and the image.
 */
package com.ixmemex.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class RadarTerrainRenderer {

    private static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("veil_origins", "radar_terrain");

    /**
     * CPU-side pixel store, and the source of each upload.
     */
    private NativeImage image;
    private DynamicTexture texture;
    private final int size;
    /**
     * Set by any successful pixel write and cleared after an upload, so unchanged frames skip the
     * copy.
     */
    private boolean needsUpload = false;

    public RadarTerrainRenderer(int size) {
        this.size = size;
        this.image = new NativeImage(NativeImage.Format.RGBA, size, size, false);
        this.texture = new DynamicTexture(image);

        // Register the texture with the game
        Minecraft.getInstance().getTextureManager().register(TEXTURE_LOCATION, texture);
    }

    public int getSize() {
        return size;
    }

    public void setPixel(int x, int y, int argb) {
        // Coordinates outside the square are silently ignored.
        if (x < 0 || x >= size || y < 0 || y >= size) return;

        // Unpack ARGB from the terrain data format
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        // Pack into ABGR for NativeImage
        int abgr = (a << 24) | (b << 16) | (g << 8) | r;
        image.setPixelRGBA(x, y, abgr);
        needsUpload = true;
    }

    public void upload() {
        if (needsUpload && texture != null) {
            // Copies the whole image to the GPU, not just the changed pixels.
            texture.upload();
            needsUpload = false;
        }
    }

    public void render(GuiGraphics guiGraphics, int x, int y) {
        upload();
        // Draws the full texture once at 1:1 scale, with its top-left corner at x,y.
        guiGraphics.blit(TEXTURE_LOCATION, x, y, 0.0F, 0.0F, size, size, size, size);
    }

    /**
     * Nulling both fields after closing makes a second call do nothing, and it also makes upload
     * skip.
     */
    public void close() {
        if (texture != null) {
            texture.close();
            texture = null;
        }
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
