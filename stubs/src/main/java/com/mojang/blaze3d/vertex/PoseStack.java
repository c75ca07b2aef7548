/*
 * Stand-in for Mojang's PoseStack (host code, not part of the mod): a stack of translations; text
 * drawn through Font is recorded with the current translation added.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[3]);
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(stack.peek().clone());
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("PoseStack popped more often than pushed");
        }
        stack.pop();
    }

    /** Stand-in: x of the current translation. */
    public double x() {
        return stack.peek()[0];
    }

    /** Stand-in: y of the current translation. */
    public double y() {
        return stack.peek()[1];
    }
}
