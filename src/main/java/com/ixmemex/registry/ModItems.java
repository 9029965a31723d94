/*
 * Declares the mod's items in a NeoForge DeferredRegister under the veil_origins namespace.
 * register must be called with the mod event bus for the drone controller to be registered, and
 * DRONE_CONTROLLER resolves only after that.
 */
package com.ixmemex.registry;

import com.ixmemex.item.DroneControllerItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "veil_origins");

    public static final DeferredHolder<Item, DroneControllerItem> DRONE_CONTROLLER =
            ITEMS.register("drone_controller", () -> new DroneControllerItem(new Item.Properties()));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
