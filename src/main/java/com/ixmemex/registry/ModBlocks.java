/*
 * Creates the deferred block register under the "veil_origins" namespace and attaches it to the
 * mod event bus.
 */
package com.ixmemex.registry;

import com.ixmemex.IxmeMex;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("veil_origins");

    /**
     * Call this once with the mod bus, before registry events fire.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        IxmeMex.LOGGER.info("Veil Origins: Registered blocks");
    }
}
