// Stand-in for Blaze3D: a stack of poses; here a pose is only a translation (rotations are not kept).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[3]);
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += x;
        p[1] += y;
        p[2] += z;
    }

    /** The point (x, y, z) moved by the current pose. */
    public float[] transform(float x, float y, float z) {
        float[] p = poses.peek();
        return new float[] {p[0] + x, p[1] + y, p[2] + z};
    }
}
