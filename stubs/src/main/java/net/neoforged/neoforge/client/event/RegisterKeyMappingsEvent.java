// Stand-in for NeoForge: mod-bus event that adds key mappings to the controls options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** The stand-in has no controls screen or options file; a mapping works from its construction on. */
    public void register(KeyMapping mapping) {
    }
}
