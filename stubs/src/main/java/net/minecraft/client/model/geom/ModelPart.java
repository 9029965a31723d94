// Stand-in for Minecraft: a baked model part with its boxes and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    /** Emits the 8 corners of each box, in blocks (16 model units), moved by the pose; then the children. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        // Rotation is ignored; the game also applies the part's rotations.
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        for (Cube c : cubes) {
            for (int i = 0; i < 8; i++) {
                float[] p = poseStack.transform(((i & 1) == 0 ? c.minX : c.maxX) / 16f,
                        ((i & 2) == 0 ? c.minY : c.maxY) / 16f, ((i & 4) == 0 ? c.minZ : c.maxZ) / 16f);
                // Light, overlay and color are not passed on.
                consumer.addVertex(p[0], p[1], p[2]);
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, consumer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    /** A box in model units, already grown (or shrunk) by its deformation. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {}
}
