/*
 * Darkens the image toward the corners by scaling each pixel's channels with a factor based on its
 * distance from the centre, relative to the distance from the centre to a corner.
 */
package com.go1233.filter;

/**
 * 暗角: 中心四成半径内不变, 往外按距离平方逐渐压暗, 四角只剩一成亮度
 */
public class VignetteFilter implements IImageFilter {
	private static final double INNER = 0.4;
	private static final double DARKEST = 0.9;

	public Image process(Image imageIn) {
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		double cx = (width - 1) / 2.0, cy = (height - 1) / 2.0;
		// The distance is floored at 1 so a 1x1 image, whose centre-to-corner distance is 0, does
		// not divide by zero.
		double maxDistance = Math.max(1, Math.sqrt(cx * cx + cy * cy));
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				double ratio = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDistance;
				if (ratio <= INNER) {
					continue;
				}
				double t = (ratio - INNER) / (1 - INNER);
				// The factor falls quadratically with t. Ratio 0.7 gives t 0.5 and factor 0.775; a
				// corner (ratio 1) gives factor 0.1.
				double factor = 1 - DARKEST * t * t;
				imageIn.setPixelColor(x, y, (int) (imageIn.getRComponent(x, y) * factor),
						(int) (imageIn.getGComponent(x, y) * factor), (int) (imageIn.getBComponent(x, y) * factor));
			}
		}
		return imageIn;
	}
}
