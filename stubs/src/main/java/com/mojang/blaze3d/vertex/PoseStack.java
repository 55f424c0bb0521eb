// Stand-in for Minecraft's PoseStack: a stack of 2D drawing transforms (translation and scale),
// used to place what GUI code draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Each pose: translation x, y, z then scale x, y, z. */
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    /** popPose */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("popPose without pushPose");
        poses.pop();
    }

    /** translate(x, y, z) */
    public void m_252880_(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += p[3] * x;
        p[1] += p[4] * y;
        p[2] += p[5] * z;
    }

    /** scale(x, y, z) */
    public void m_85841_(float x, float y, float z) {
        float[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** Host part: where a point drawn at x lands on the screen. */
    public float screenX(float x) {
        float[] p = poses.peek();
        return p[0] + p[3] * x;
    }

    /** Host part: where a point drawn at y lands on the screen. */
    public float screenY(float y) {
        float[] p = poses.peek();
        return p[1] + p[4] * y;
    }

    /** Host part: the current horizontal and vertical scale. */
    public float scaleX() {
        return poses.peek()[3];
    }

    public float scaleY() {
        return poses.peek()[4];
    }
}
