// Stand-in for Blaze3D: receives the vertices a model draws.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /**
     * Positions only; Blaze3D's interface also takes colour, UV, light and normal.
     */
    VertexConsumer addVertex(float x, float y, float z);
}
