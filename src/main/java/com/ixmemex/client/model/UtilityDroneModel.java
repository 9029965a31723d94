/*
 * Builds and draws a fixed, unanimated drone mesh. createBodyLayer describes a tree of named parts
 * on a 128 by 128 texture grid. The constructor looks those parts up by name in the baked root, so
 * the names and nesting used there must match the ones built in createBodyLayer. renderToBuffer
 * draws the whole tree from its top part, and setupAnim leaves every part in the pose it was built
 * with.
 */
package com.ixmemex.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixmemex.entity.AbstractDroneEntity;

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

public class UtilityDroneModel extends EntityModel<AbstractDroneEntity> {
	// This layer location should be baked with EntityRendererProvider.Context in the entity renderer and passed into this model's constructor
public static final ModelLayerLocation LAYER_LOCATION =
      new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("veil_origins", "utility_drone"), "main");
	/**
	 * Top of the part tree, and the only part drawn directly, because rendering it also renders
	 * every child below it.
	 */
	private final ModelPart UtilityDrone;
	private final ModelPart UtilityDroneBody;
	private final ModelPart MainWings;
	private final ModelPart LesserWings;
	private final ModelPart Eye;
	private final ModelPart Antenna;
	/**
	 * Hangs off the top part rather than the body, so it does not inherit the body's offset.
	 */
	private final ModelPart StorageTank;

	public UtilityDroneModel(ModelPart root) {
		// The cutout render type discards texels below its alpha threshold instead of blending
		// them.
		super(RenderType::entityCutout);
		// Each lookup follows the same path as createBodyLayer, so renaming or re-parenting a part
		// there means changing the matching getChild call here.
		this.UtilityDrone = root.getChild("UtilityDrone");
		this.UtilityDroneBody = this.UtilityDrone.getChild("UtilityDroneBody");
		this.MainWings = this.UtilityDroneBody.getChild("MainWings");
		this.LesserWings = this.UtilityDroneBody.getChild("LesserWings");
		this.Eye = this.UtilityDroneBody.getChild("Eye");
		this.Antenna = this.UtilityDroneBody.getChild("Antenna");
		this.StorageTank = this.UtilityDrone.getChild("StorageTank");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Entity model space has Y pointing down, so a Y offset of 24 puts this pivot at ground
		// level and the negative Y offsets of the children lift them up.
		PartDefinition UtilityDrone = partdefinition.addOrReplaceChild("UtilityDrone", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

		// Sets the body pivot 13.7 units above the root pivot, and every cube and group below is
		// placed relative to it.
		PartDefinition UtilityDroneBody = UtilityDrone.addOrReplaceChild("UtilityDroneBody", CubeListBuilder.create(), PartPose.offset(-2.0F, -13.7F, -2.7F));

		// Each cube sits in its own child so it can carry a rotation, given in radians: 0.4558 is
		// about 26 degrees. A deformation of -0.5 shrinks every side by 0.5 without changing the
		// UV layout, so this 4 by 5 by 3 box renders as 3 by 4 by 2.
		UtilityDroneBody.addOrReplaceChild("ExhaustUnit_r1", CubeListBuilder.create().texOffs(62, 16).addBox(-0.7802F, -4.6919F, -1.1435F, 4.0F, 5.0F, 3.0F, new CubeDeformation(-0.5F)), PartPose.offsetAndRotation(0.4F, -3.4F, 11.9F, 0.4558F, 0.0064F, 0.0161F));

		UtilityDroneBody.addOrReplaceChild("ControlPanel_r1", CubeListBuilder.create().texOffs(61, 53).addBox(-1.7802F, -4.6919F, -1.1435F, 6.0F, 6.0F, 3.0F, new CubeDeformation(-0.4F)), PartPose.offsetAndRotation(0.7F, -1.0F, 10.2F, -0.1202F, 0.0141F, 0.01F));

		UtilityDroneBody.addOrReplaceChild("Eyelid_r1", CubeListBuilder.create().texOffs(42, 53).addBox(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 3.0F, new CubeDeformation(-0.6F)), PartPose.offsetAndRotation(0.0F, -0.1F, 0.3F, 0.5191F, -0.4333F, 0.6337F));

		UtilityDroneBody.addOrReplaceChild("Heatsink_r1", CubeListBuilder.create().texOffs(0, 20).addBox(-1.0F, -2.0F, -1.0F, 4.0F, 5.0F, 11.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-2.2F, -3.0F, -0.2F, 0.0873F, 0.0348F, 0.0729F));

		// Mirrors the first heatsink: its X offset is on the other side and its Y and Z rotations
		// have their signs flipped.
		UtilityDroneBody.addOrReplaceChild("Heatsink_r2", CubeListBuilder.create().texOffs(31, 20).addBox(-1.0F, -2.0F, -1.0F, 4.0F, 5.0F, 11.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(4.0F, -2.9F, -0.2F, 0.0873F, -0.0348F, -0.0729F));

		UtilityDroneBody.addOrReplaceChild("MainBodyPowercell_r1", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 13.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.2067F, -0.1891F, 0.7308F));

		// Groups the two main wings under one pivot, so moving this pose moves both together.
		PartDefinition MainWings = UtilityDroneBody.addOrReplaceChild("MainWings", CubeListBuilder.create(), PartPose.offset(5.0F, -3.4F, 2.0F));

		// The left wing is offset -6.1 on X, and the right wing keeps the group pivot; the two
		// have the same X rotation and opposite Y and Z rotations.
		MainWings.addOrReplaceChild("PrimaryWing_r1", CubeListBuilder.create().texOffs(39, 0).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 11.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(-6.1F, 0.0F, 0.0F, 0.8571F, -0.3614F, -0.3876F));

		MainWings.addOrReplaceChild("PrimaryWing_r2", CubeListBuilder.create().texOffs(33, 37).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 11.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.8571F, 0.3614F, 0.3876F));

		PartDefinition LesserWings = UtilityDroneBody.addOrReplaceChild("LesserWings", CubeListBuilder.create(), PartPose.offset(5.0F, -3.9F, 6.7F));

		// Uses the same mirroring scheme as the main wings, with smaller boxes shrunk by 0.3 on
		// every side.
		LesserWings.addOrReplaceChild("LesserWing_r1", CubeListBuilder.create().texOffs(21, 53).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 8.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-6.1F, 0.0F, 0.0F, 0.4939F, -0.4703F, -0.2393F));

		LesserWings.addOrReplaceChild("LesserWing_r2", CubeListBuilder.create().texOffs(0, 51).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 8.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.4939F, 0.4703F, 0.2393F));

		PartDefinition Eye = UtilityDroneBody.addOrReplaceChild("Eye", CubeListBuilder.create(), PartPose.offset(2.0F, -0.2F, -0.8F));

		Eye.addOrReplaceChild("Eye_r1", CubeListBuilder.create().texOffs(0, 63).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.2618F, 0.0F, 0.0349F));

		PartDefinition Antenna = UtilityDroneBody.addOrReplaceChild("Antenna", CubeListBuilder.create(), PartPose.offset(2.4F, -6.1F, 3.4F));

		// A box with zero depth renders as a flat plane, and both antenna planes share texture
		// offset 62,25, so they show the same image.
		Antenna.addOrReplaceChild("Antenna_r1", CubeListBuilder.create().texOffs(62, 25).addBox(-1.0F, -8.0F, 1.0F, 3.0F, 8.0F, 0.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(0.9F, 2.4F, 0.0F, -0.028F, -0.1525F, 0.0706F));

		Antenna.addOrReplaceChild("Antenna_r2", CubeListBuilder.create().texOffs(62, 25).addBox(-1.0F, -8.0F, 1.0F, 3.0F, 8.0F, 0.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.2714F, 0.0667F, 0.2352F));

		PartDefinition StorageTank = UtilityDrone.addOrReplaceChild("StorageTank", CubeListBuilder.create(), PartPose.offset(0.1F, -14.2F, 0.5F));

		// Inflating by 0.2 draws the rings slightly larger than the tank body. All three tank
		// cubes share the 0.2618 radian (15 degree) X tilt, so the rings stay aligned with it.
		StorageTank.addOrReplaceChild("TankRings_r1", CubeListBuilder.create().texOffs(60, 45).addBox(-4.0F, -2.0F, 5.0F, 8.0F, 5.0F, 2.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, 1.4F, -5.0F, 0.2618F, 0.0F, 0.0F));

		StorageTank.addOrReplaceChild("TankRings_r2", CubeListBuilder.create().texOffs(60, 37).addBox(-4.0F, -2.0F, 5.0F, 8.0F, 5.0F, 2.0F, new CubeDeformation(0.2F)), PartPose.offsetAndRotation(0.0F, 0.3F, -0.7F, 0.2618F, 0.0F, 0.0F));

		StorageTank.addOrReplaceChild("StorageTank_r1", CubeListBuilder.create().texOffs(0, 37).addBox(-4.0F, -2.0F, -1.0F, 8.0F, 5.0F, 8.0F, CubeDeformation.NONE), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.2618F, 0.0F, 0.0F));

		// UV coordinates are divided by these dimensions, so every texOffs value above is a pixel
		// position in a 128 by 128 grid.
		return LayerDefinition.create(meshdefinition, 128, 128);
	}

	/**
	 * Because nothing is posed here, each part keeps the rotation it was given in createBodyLayer
	 * on every frame.
	 */
	@Override
	public void setupAnim(AbstractDroneEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// No animation
	}

	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
		// Light, overlay and color are passed straight through to every part in the tree.
		UtilityDrone.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
	}
}
