/*
 * Draws combat drone entities with a mob renderer that uses a model baked from its layer location
 * and one fixed texture.
 */
package com.ixmemex.client.renderer;

import com.ixmemex.client.model.CombatDroneModel;
import com.ixmemex.entity.CombatDroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CombatDroneRenderer extends MobRenderer<CombatDroneEntity, CombatDroneModel> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("veil_origins", "textures/entity/combat_drone.png");

    public CombatDroneRenderer(EntityRendererProvider.Context context) {
        // The final argument is the shadow radius, in blocks.
        super(context, new CombatDroneModel(context.bakeLayer(CombatDroneModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(CombatDroneEntity entity) {
        // Every entity gets the same texture, whatever its state.
        return TEXTURE;
    }
}
