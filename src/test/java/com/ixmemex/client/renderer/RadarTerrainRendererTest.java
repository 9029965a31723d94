/*
 * Checks that the radar renderer keeps pixels set inside its square in a texture it registers
 * under a fixed location, uploads that texture only when a render follows a change, draws it on
 * each render, and releases its pixels on close.
 */
package com.ixmemex.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RadarTerrainRendererTest {

    @Test
    void takesPixelsUploadsOnceAfterAChangeDrawsAndCloses() {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("veil_origins", "radar_terrain");
        RadarTerrainRenderer radar = new RadarTerrainRenderer(4);
        DynamicTexture texture = Minecraft.getInstance().getTextureManager().getTexture(location);
        // The ARGB value 0x80112233 is stored as 0x80332211: alpha 0x80 and green 0x22 stay put
        // while the 0x11 and 0x33 bytes trade places.
        radar.setPixel(1, 2, 0x80112233);
        radar.setPixel(4, 0, 0xFFFFFFFF); // outside the square: ignored
        assertEquals(0x80332211, texture.getPixels().getPixelRGBA(1, 2)); // ARGB in, ABGR kept

        GuiGraphics frame = new GuiGraphics();
        radar.render(frame, 10, 10);
        radar.render(frame, 10, 10);
        // Two renders after one change give one upload, so a render with nothing changed only
        // draws.
        assertEquals(1, texture.uploads);
        assertEquals(List.of(location, location), frame.blits);
        radar.setPixel(0, 0, 0xFF000000);
        radar.render(frame, 10, 10);
        assertEquals(2, texture.uploads);

        // A second close and a later upload must both pass quietly once the pixels are gone.
        radar.close();
        radar.close();
        radar.upload();
        assertNull(texture.getPixels());
    }
}
