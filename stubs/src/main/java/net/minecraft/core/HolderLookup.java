// Stand-in for Minecraft: access to the registries when (de)serializing.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
