/*
 * Turns a view through one full revolution about a vertical axis at (centerX, centerY), at
 * constant speed over 1000 ms. On each frame, applyTransformation turns the elapsed fraction into
 * an angle and has the Camera build the 3D rotation into the Transformation's matrix. It then
 * shifts that matrix so the turn happens about the given centre instead of the view's left edge.
 */
package com.go1233.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 绕经过 (centerX, centerY) 的竖直轴翻转一整圈（3D 效果），用于加载图标。reverse 为 true 时反方向转
 */
public class RotateAnimation extends Animation {

    private static final long DURATION = 1000;
    private final float centerX;
    private final float centerY;
    private final boolean reverse;
    private final Camera camera = new Camera();

    public RotateAnimation(float centerX, float centerY, boolean reverse) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        setDuration(DURATION);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime runs from 0 to 1, so 0.25 gives 90°, or -90° when reverse is set.
        float degrees = 360f * interpolatedTime * (reverse ? -1 : 1);
        Matrix matrix = t.getMatrix();
        // save and the later restore leave the Camera unchanged between frames. Each frame
        // therefore applies its angle from zero instead of adding to the previous frame's angle.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before the rotation and back after it makes (centerX,
        // centerY) the pivot.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
