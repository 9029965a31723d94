/*
 * Creates the deferred register for menu types under the "veil_origins" namespace and attaches it
 * to the mod event bus.
 */
package com.ixmemex.registry;

import com.ixmemex.IxmeMex;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for menu types (containers used by screens).
 */
public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "veil_origins");

    /**
     * Must run with the mod bus before the menu registry event, or queued menu types are never
     * created; a log line confirms the step ran.
     */
    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
        IxmeMex.LOGGER.info("Veil Origins: Registered menu types");
    }
}
