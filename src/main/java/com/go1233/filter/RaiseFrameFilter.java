/*
 * Draws a raised frame inside the image edges. Each pixel's distance to the nearest edge decides
 * whether it is inside the frame. Pixels in the top or left part are lightened and those in the
 * bottom or right part are darkened, more strongly toward the outside.
 */
package com.go1233.filter;

/**
 * 凸起相框: 四周 size 像素宽的边框(最多短边的四分之一), 上边和左边提亮、下边和右边压暗,
 * 越靠外越明显, 看起来像浮起的画框
 */
public class RaiseFrameFilter implements IImageFilter {
	private final int size;

	public RaiseFrameFilter(int size) {
		this.size = size;
	}

	public Image process(Image imageIn) {
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		// The frame width is capped at a quarter of the shorter side. A 100x60 image with size 20
		// gets a frame of 15.
		int frame = Math.min(size, Math.min(width, height) / 4);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int lightSide = Math.min(x, y);
				int darkSide = Math.min(width - 1 - x, height - 1 - y);
				int d = Math.min(lightSide, darkSide);
				// A frame of 0 (a tiny image or size 0) skips every pixel, which also avoids
				// dividing by frame.
				if (d >= frame) {
					continue;
				}
				// 外缘 224, 内缘 64 (满 256)
				int amount = 64 + 160 * (frame - d) / frame;
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);
				// A pixel at least as close to the top or left edge as to the bottom or right edge
				// is lightened. With amount 224, r = 0 becomes 223.
				if (lightSide <= darkSide) {
					imageIn.setPixelColor(x, y, r + (255 - r) * amount / 256, g + (255 - g) * amount / 256,
							b + (255 - b) * amount / 256);
				} else {
					imageIn.setPixelColor(x, y, r * (256 - amount) / 256, g * (256 - amount) / 256,
							b * (256 - amount) / 256);
				}
			}
		}
		return imageIn;
	}
}
