// Stand-in for Minecraft: the client's textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> byPath = new HashMap<>();

    /** A texture already registered under the id is closed and replaced. */
    public void register(ResourceLocation location, DynamicTexture texture) {
        DynamicTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    public DynamicTexture getTexture(ResourceLocation location) {
        return byPath.get(location);
    }
}
