/*
 * Creates the deferred register for block entity types under the "veil_origins" namespace and
 * attaches it to the mod event bus, so that entries queued on it are built when the game's
 * registries fill.
 */
package com.ixmemex.registry;

import com.ixmemex.IxmeMex;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "veil_origins");

    /**
     * Needs the mod event bus early in mod setup; if it is attached after the block entity
     * registry event has fired, queued types are never created.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
        IxmeMex.LOGGER.info("Veil Origins: Registered block entities");
    }
}
