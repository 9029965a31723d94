/*
 * Registers, on the mod event bus and on the client only, the renderer for each of the four drone
 * entity types and the mesh factories for two model layers. Renderers and layer definitions are
 * registered in separate events.
 */
package com.ixmemex.client;

import com.ixmemex.client.model.CombatDroneModel;
import com.ixmemex.client.model.UtilityDroneModel;
import com.ixmemex.client.renderer.CombatDroneRenderer;
import com.ixmemex.client.renderer.UtilityDroneRenderer;
import com.ixmemex.registry.ModEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "veil_origins", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The get() calls resolve the registered entity types that these renderers are bound to.
        event.registerEntityRenderer(ModEntities.UTILITY_DRONE.get(), UtilityDroneRenderer::new);
        event.registerEntityRenderer(ModEntities.COMBAT_DRONE.get(), CombatDroneRenderer::new);
        // Scout and repair drones have no renderer class of their own and reuse the utility drone
        // renderer.
        event.registerEntityRenderer(ModEntities.SCOUT_DRONE.get(), UtilityDroneRenderer::new);
        event.registerEntityRenderer(ModEntities.REPAIR_DRONE.get(), UtilityDroneRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Only two layers are registered, one per model class, even though four entity types are
        // rendered.
        event.registerLayerDefinition(UtilityDroneModel.LAYER_LOCATION, UtilityDroneModel::createBodyLayer);
        event.registerLayerDefinition(CombatDroneModel.LAYER_LOCATION, CombatDroneModel::createBodyLayer);
    }
}
