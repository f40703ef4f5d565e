package com.go1233.widget;

import android.graphics.Color;

/**
 * The colours between two colours, each given as {alpha, red, green, blue} (0 to 255).
 */
public class ColorGradient {
    private final int[] startColor;
    private final int[] endColor;

    public ColorGradient(int[] startColor, int[] endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** The colour at fraction (0 = start colour, 1 = end colour). */
    public int getColor(float fraction) {
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) {
            c[i] = (int) (startColor[i] + (endColor[i] - startColor[i]) * fraction);
        }
        return Color.argb(c[0], c[1], c[2], c[3]);
    }
}
