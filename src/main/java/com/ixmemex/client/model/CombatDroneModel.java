/*
 * Defines a fixed, hand-posed mesh for a combat drone entity and draws it. createBodyLayer builds
 * a tree of named parts, each with offsets, Euler rotations in radians and textured boxes on a 128
 * by 128 texture. The constructor receives the baked root for that layer and looks up a few named
 * groups from it. renderToBuffer draws everything by rendering the top group, and setupAnim leaves
 * every pose as built. Part names link the builder and the constructor, so both must change
 * together.
 */
package com.ixmemex.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixmemex.entity.CombatDroneEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class CombatDroneModel extends EntityModel<CombatDroneEntity> {
    /**
     * The layer is looked up by this key, so registering createBodyLayer and baking the
     * constructor's root need this same location.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("veil_origins", "combat_drone"), "main");
    /**
     * Handles into the baked tree; changing one of these parts' poses would move its whole subtree
     * with it.
     */
    private final ModelPart CombatDrone;
    private final ModelPart CombatDroneBase;
    private final ModelPart Wings;
    private final ModelPart PrimaryWings;
    private final ModelPart LesserWings;
    private final ModelPart ExternalAmmoLine;
    private final ModelPart UpperAmmoLine;
    private final ModelPart Gun;
    private final ModelPart PrimaryGun;

    public CombatDroneModel(ModelPart root) {
        // entityCutout discards transparent texels, so transparent areas on the zero-thickness
        // cards render as holes rather than solid colour.
        super(RenderType::entityCutout);
        // Each getChild name must match a name given in createBodyLayer along the same parent
        // chain; renaming a part on only one side makes construction fail.
        this.CombatDrone = root.getChild("CombatDrone");
        this.CombatDroneBase = this.CombatDrone.getChild("CombatDroneBase");
        this.Wings = this.CombatDroneBase.getChild("Wings");
        this.PrimaryWings = this.Wings.getChild("PrimaryWings");
        this.LesserWings = this.Wings.getChild("LesserWings");
        this.ExternalAmmoLine = this.CombatDroneBase.getChild("ExternalAmmoLine");
        // UpperAmmoLine is a child of ExternalAmmoLine, so moving or rotating the ammo line carries this
        // segment with it.
        this.UpperAmmoLine = this.ExternalAmmoLine.getChild("UpperAmmoLine");
        this.Gun = this.CombatDrone.getChild("Gun");
        this.PrimaryGun = this.Gun.getChild("PrimaryGun");
    }

    /**
     * Offsets are in pixels relative to the parent's pivot, and rotations are radians about that
     * pivot. addBox corners are relative to the part's own pivot, and model-space Y points down,
     * so negative Y moves parts upward.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Every position is accumulated from this Y of 24; for example, CombatDroneBase at -16.7
        // puts the body pivot at 24 - 16.7 = 7.3.
        PartDefinition CombatDrone = partdefinition.addOrReplaceChild(
                "CombatDrone", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        PartDefinition CombatDroneBase = CombatDrone.addOrReplaceChild(
                "CombatDroneBase", CubeListBuilder.create(), PartPose.offset(-4.2F, -16.7F, -2.9F));

        CombatDroneBase.addOrReplaceChild(
                "AmmunitionHoldGuard_r1",
                CubeListBuilder.create().texOffs(54, 37).addBox(-4.0F, -2.0F, -4.0F, 5.0F, 3.0F, 5.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(5.7F, 2.7F, 4.5F, 0.384F, 0.0F, 0.0F)
        );

        CombatDroneBase.addOrReplaceChild(
                "AmmunitionHoldGuard_r2",
                CubeListBuilder.create().texOffs(42, 53).addBox(-3.0F, -2.0F, -5.0F, 4.0F, 4.0F, 6.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(5.2F, 2.7F, 5.4F, 0.384F, 0.0F, 0.0F)
        );

        CombatDroneBase.addOrReplaceChild(
                "AmmoCarrier_r1",
                CubeListBuilder.create().texOffs(39, 0).addBox(-3.0F, -2.0F, -5.0F, 5.0F, 5.0F, 6.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(4.6F, 2.9F, 9.9F, -0.3316F, 0.0F, 0.0F)
        );

        // A negative CubeDeformation pulls every face inward by that amount while the UV layout
        // keeps the nominal size, so this 6x6x3 box renders as 5.2x5.2x2.2 but still samples a
        // full 6x6x3 texture area.
        CombatDroneBase.addOrReplaceChild(
                "ControlPanel_r1",
                CubeListBuilder.create().texOffs(62, 10).addBox(-1.7802F, -4.6919F, -1.1435F, 6.0F, 6.0F, 3.0F, new CubeDeformation(-0.4F)),
                PartPose.offsetAndRotation(2.9F, 2.0F, 10.4F, -0.1202F, 0.0141F, 0.01F)
        );

        CombatDroneBase.addOrReplaceChild(
                "ExhaustUnit_r1",
                CubeListBuilder.create().texOffs(63, 46).addBox(-0.7802F, -4.6919F, -1.1435F, 4.0F, 5.0F, 3.0F, new CubeDeformation(-0.5F)),
                PartPose.offsetAndRotation(2.6F, -0.4F, 12.1F, 0.4558F, 0.0064F, 0.0161F)
        );

        // A depth of zero makes the antenna a flat 3x8 card instead of a solid block.
        CombatDroneBase.addOrReplaceChild(
                "Antenna_r1",
                CubeListBuilder.create().texOffs(31, 72).addBox(-1.0F, -8.0F, 1.0F, 3.0F, 8.0F, 0.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(5.5F, -0.7F, 3.6F, -0.028F, -0.1525F, 0.0706F)
        );

        CombatDroneBase.addOrReplaceChild(
                "Antenna_r2",
                CubeListBuilder.create().texOffs(66, 64).addBox(-1.0F, -8.0F, 1.0F, 3.0F, 8.0F, 0.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(4.6F, -3.1F, 3.6F, -0.2714F, 0.0667F, 0.2352F)
        );

        // Heatsink_r1 and Heatsink_r2 nearly mirror each other: same box, X offsets 6.2 and 0, and
        // Y and Z rotations of opposite sign; edit both to keep the body symmetric.
        CombatDroneBase.addOrReplaceChild(
                "Heatsink_r1",
                CubeListBuilder.create().texOffs(31, 20).addBox(-1.0F, -2.0F, -1.0F, 4.0F, 5.0F, 11.0F, new CubeDeformation(-0.3F)),
                PartPose.offsetAndRotation(6.2F, 0.1F, 0.0F, 0.0873F, -0.0348F, -0.0729F)
        );

        CombatDroneBase.addOrReplaceChild(
                "Eye_r1",
                CubeListBuilder.create().texOffs(54, 46).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(4.2F, 2.5F, -0.7F, 0.2618F, 0.0F, 0.0349F)
        );

        CombatDroneBase.addOrReplaceChild(
                "Eyelid_r1",
                CubeListBuilder.create().texOffs(62, 0).addBox(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 3.0F, new CubeDeformation(-0.6F)),
                PartPose.offsetAndRotation(2.2F, 2.9F, 0.5F, 0.5191F, -0.4333F, 0.6337F)
        );

        CombatDroneBase.addOrReplaceChild(
                "MainBodyPowercell_r1",
                CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 13.0F, new CubeDeformation(-0.3F)),
                PartPose.offsetAndRotation(2.2F, 3.0F, 0.2F, 0.2067F, -0.1891F, 0.7308F)
        );

        CombatDroneBase.addOrReplaceChild(
                "Heatsink_r2",
                CubeListBuilder.create().texOffs(0, 20).addBox(-1.0F, -2.0F, -1.0F, 4.0F, 5.0F, 11.0F, new CubeDeformation(-0.3F)),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0873F, 0.0348F, 0.0729F)
        );

        // This offset exactly cancels CombatDroneBase's (-4.2, -16.7, -2.9), so the wing groups
        // are placed as if from the root at (0, 24, 0): PrimaryWings lands at (-3.1, 6.9, -0.7)
        // and LesserWings at (-3.1, 6.4, 4.0).
        PartDefinition Wings = CombatDroneBase.addOrReplaceChild(
                "Wings", CubeListBuilder.create(), PartPose.offset(4.2F, 16.7F, 2.9F));

        PartDefinition PrimaryWings = Wings.addOrReplaceChild(
                "PrimaryWings", CubeListBuilder.create(), PartPose.offset(-3.1F, -17.1F, -0.7F));

        // Both primary wings pitch by 0.8571 rad (about 49 degrees); r1 sits 6.1 pixels along X
        // and r2 negates its Y and Z angles, giving a mirrored pair.
        PrimaryWings.addOrReplaceChild(
                "PrimaryWing_r1",
                CubeListBuilder.create().texOffs(27, 37).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 11.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(6.1F, 0.0F, 0.0F, 0.8571F, 0.3614F, 0.3876F)
        );

        PrimaryWings.addOrReplaceChild(
                "PrimaryWing_r2",
                CubeListBuilder.create().texOffs(0, 37).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 11.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.8571F, -0.3614F, -0.3876F)
        );

        PartDefinition LesserWings = Wings.addOrReplaceChild(
                "LesserWings", CubeListBuilder.create(), PartPose.offset(-3.1F, -17.6F, 4.0F));

        LesserWings.addOrReplaceChild(
                "LesserWing_r1",
                CubeListBuilder.create().texOffs(21, 53).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 8.0F, new CubeDeformation(-0.3F)),
                PartPose.offsetAndRotation(6.1F, 0.0F, 0.0F, 0.4939F, 0.4703F, 0.2393F)
        );

        LesserWings.addOrReplaceChild(
                "LesserWing_r2",
                CubeListBuilder.create().texOffs(0, 53).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 8.0F, new CubeDeformation(-0.3F)),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4939F, -0.4703F, -0.2393F)
        );

        // Added to the body pivot (-4.2, 7.3, -2.9), this places the ammo line at (2.2, 18.7,
        // 4.9); UpperAmmoLine then rises 7.5 to Y 11.2.
        PartDefinition ExternalAmmoLine = CombatDroneBase.addOrReplaceChild(
                "ExternalAmmoLine", CubeListBuilder.create(), PartPose.offset(6.4F, 11.4F, 7.8F));

        // Both ammo-line cards use texture offset (24, 65). This 0x5x3 card reads V 65 to 72, and
        // the 0x8x3 upper card reads the same rows plus three more. Their Z tilts of 0.1745 and
        // -0.192 lean them opposite ways.
        ExternalAmmoLine.addOrReplaceChild(
                "AmmunitionLine_r1",
                CubeListBuilder.create().texOffs(24, 65).addBox(1.0F, -2.0F, -1.0F, 0.0F, 5.0F, 3.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.0873F, 0.1745F)
        );

        PartDefinition UpperAmmoLine = ExternalAmmoLine.addOrReplaceChild(
                "UpperAmmoLine", CubeListBuilder.create(), PartPose.offset(-0.8F, -7.5F, 0.0F));

        UpperAmmoLine.addOrReplaceChild(
                "AmmunitionLine_r2",
                CubeListBuilder.create().texOffs(24, 65).addBox(1.0F, -2.0F, -1.0F, 0.0F, 8.0F, 3.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.0873F, -0.192F)
        );

        // Gun hangs from CombatDrone, not the base, so its pivot is (-0.3, 11.8, -2.4). Its 0.7156
        // rad pitch, about 41 degrees, tilts its own cube and all children, including PrimaryGun.
        PartDefinition Gun = CombatDrone.addOrReplaceChild(
                "Gun",
                CubeListBuilder.create().texOffs(63, 55).addBox(-1.0F, -2.0F, -1.0F, 3.0F, 5.0F, 3.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(-0.3F, -12.2F, -2.4F, 0.7156F, 0.0F, 0.0F)
        );

        Gun.addOrReplaceChild(
                "GuardRing_r1",
                CubeListBuilder.create().texOffs(0, 73).addBox(-1.0F, 1.7163F, 0.5464F, 4.0F, 2.0F, 1.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(-0.4F, 1.5F, 4.9F, -0.6109F, 0.0F, 0.0F)
        );

        Gun.addOrReplaceChild(
                "GuardRing_r2",
                CubeListBuilder.create().texOffs(53, 72).addBox(-1.0F, -1.8507F, -0.1654F, 4.0F, 2.0F, 1.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(-0.4F, 3.2F, 0.9F, -0.8029F, 0.0F, 0.0F)
        );

        Gun.addOrReplaceChild(
                "AmmunitionHold_r1",
                CubeListBuilder.create().texOffs(42, 64).addBox(-1.0F, -0.5858F, 0.0032F, 3.0F, 8.0F, 2.0F, new CubeDeformation(-0.1F)),
                PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, 0.9948F, 0.0F, 0.0F)
        );

        // Each texOffs sets the UV origin for the addBox after it. A box of width w, height h and
        // depth d uses a 2(d+w) by (d+h) area, so the 2x3x6 box at (62, 20) covers U 62 to 77 and
        // V 20 to 28, just above ChassisExtension_r1's area at V 30.
        PartDefinition PrimaryGun = Gun.addOrReplaceChild(
                "PrimaryGun",
                CubeListBuilder.create().texOffs(62, 20).addBox(-1.0F, -2.0F, -4.0F, 2.0F, 3.0F, 6.0F, CubeDeformation.NONE)
                        .texOffs(13, 65).addBox(0.0F, 0.9F, -3.1F, 0.0F, 2.0F, 5.0F, CubeDeformation.NONE)
                        .texOffs(53, 64).addBox(0.4F, -1.5905F, -3.6792F, 1.0F, 2.0F, 5.0F, CubeDeformation.NONE)
                        .texOffs(0, 65).addBox(-1.3F, -1.5905F, -3.6792F, 1.0F, 2.0F, 5.0F, CubeDeformation.NONE),
                PartPose.offset(0.4F, 0.1F, -2.2F)
        );

        PrimaryGun.addOrReplaceChild(
                "ChassisExtension_r1",
                CubeListBuilder.create().texOffs(62, 30).addBox(0.0F, -2.0F, -3.0F, 1.0F, 2.0F, 4.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(-0.4F, 0.2F, 2.7F, -0.2269F, 0.0F, 0.0F)
        );

        // This box's corner sits far from its pivot, so changing the 0.8727 rad (50 degree) Z roll
        // swings the barrel along an arc rather than spinning it in place.
        PrimaryGun.addOrReplaceChild(
                "Barrel_r1",
                CubeListBuilder.create().texOffs(39, 12).addBox(-4.3978F, -4.8511F, -5.4443F, 2.0F, 2.0F, 5.0F, new CubeDeformation(-0.4F)),
                PartPose.offsetAndRotation(-0.8F, 4.3F, -3.1F, 0.0F, 0.0F, 0.8727F)
        );

        PrimaryGun.addOrReplaceChild(
                "ChassisExtension_r2",
                CubeListBuilder.create().texOffs(31, 65).addBox(0.0F, -2.0378F, -3.0694F, 1.0F, 2.0F, 4.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(-0.4F, -0.3F, -0.5F, 0.1047F, 0.0F, 0.0F)
        );

        // Texture coordinates are divided by these 128 by 128 dimensions when baked, so a texture
        // laid out at another size would be sampled in the wrong places.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Rendering the root alone draws the whole model, since ModelPart.render recurses through
        // children and applies each pose on the PoseStack. Light, overlay and colour reach every
        // cube unchanged.
        this.CombatDrone.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }

    /**
     * No part is changed here, so each keeps its baked pose every frame, and all arguments, the
     * entity included, are ignored.
     */
    @Override
    public void setupAnim(CombatDroneEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Static model - no animations
    }
}
