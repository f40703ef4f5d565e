/*
 * Turns an image into a sketch. A first pass stores each pixel's luminance in its own array, and a
 * second pass applies the 3x3 Sobel operators to that array. It writes 255 minus the gradient
 * magnitude back as gray, so edges come out dark on white.
 */
package com.go1233.filter;

/**
 * 素描: 按亮度做 Sobel 边缘检测, 白底上画出深色的边缘线
 */
public class EdgeFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		// The luminance is kept in a separate buffer because the second pass overwrites pixels
		// whose original values its neighbours still need.
		int[] gray = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				gray[y * width + x] = (imageIn.getRComponent(x, y) * 30 + imageIn.getGComponent(x, y) * 59
						+ imageIn.getBComponent(x, y) * 11) / 100;
			}
		}
		for (int x = 0; x < width; x++) {
			// Neighbours beyond the border are clamped to the edge pixel, so border pixels reuse
			// themselves.
			int left = Math.max(x - 1, 0), right = Math.min(x + 1, width - 1);
			for (int y = 0; y < height; y++) {
				int top = Math.max(y - 1, 0) * width, bottom = Math.min(y + 1, height - 1) * width, row = y * width;
				int gx = gray[top + right] + 2 * gray[row + right] + gray[bottom + right] - gray[top + left]
						- 2 * gray[row + left] - gray[bottom + left];
				int gy = gray[bottom + left] + 2 * gray[bottom + x] + gray[bottom + right] - gray[top + left]
						- 2 * gray[top + x] - gray[top + right];
				// Gradients of 255 or more saturate to black, and flat areas give 0 and stay
				// white.
				int value = 255 - (int) Math.min(255, Math.sqrt(gx * gx + gy * gy));
				imageIn.setPixelColor(x, y, value, value, value);
			}
		}
		return imageIn;
	}
}
