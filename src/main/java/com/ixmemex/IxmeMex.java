/*
 * Builds the mod when the loader constructs it: blocks, block entities, menu types, entities and
 * items register on the mod event bus in that order. It also hooks payload registration and, on
 * the game bus, a server-start step that loads the cooldown settings.
 */
package com.ixmemex;

import com.ixmemex.config.CooldownConfig;
import com.ixmemex.network.ModPackets;
import com.ixmemex.registry.ModBlockEntities;
import com.ixmemex.registry.ModBlocks;
import com.ixmemex.registry.ModEntities;
import com.ixmemex.registry.ModItems;
import com.ixmemex.registry.ModMenuTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Veil Origins: the mod's entry point, constructed by the loader with the mod event bus.
 */
@Mod("veil_origins")
public class IxmeMex {

    public static final Logger LOGGER = LoggerFactory.getLogger("veil_origins");

    public IxmeMex(IEventBus modEventBus) {
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        // ModPackets.register runs when the mod bus fires RegisterPayloadHandlersEvent; sends only
        // work for payloads registered there.
        modEventBus.addListener(ModPackets::register);
        NeoForge.EVENT_BUS.addListener(IxmeMex::onServerStarting);
    }

    private static void onServerStarting(ServerStartingEvent event) {
        // Listens at normal priority, so high-priority server-start handlers run before this.
        CooldownConfig.init();
    }
}
