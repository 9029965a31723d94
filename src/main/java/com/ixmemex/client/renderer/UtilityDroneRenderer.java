/*
 * Draws drone entities with a mob renderer that uses the utility drone model baked from its layer
 * and one fixed texture.
 */
package com.ixmemex.client.renderer;

import com.ixmemex.client.model.UtilityDroneModel;
import com.ixmemex.entity.AbstractDroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class UtilityDroneRenderer extends MobRenderer<AbstractDroneEntity, UtilityDroneModel> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("veil_origins", "textures/entity/utility_drone.png");

    public UtilityDroneRenderer(EntityRendererProvider.Context context) {
        // Bakes the model's layer location into the root part that the model constructor expects;
        // 0.5 is the shadow radius.
        super(context, new UtilityDroneModel(context.bakeLayer(UtilityDroneModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractDroneEntity entity) {
        // Every drone drawn by this renderer uses this texture.
        return TEXTURE;
    }
}
