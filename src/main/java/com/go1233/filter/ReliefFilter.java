/*
 * Embosses the image. Each pixel becomes its lower-right neighbour minus its upper-left neighbour
 * plus 128, per channel, and the neighbours are read from a copy of the image.
 */
package com.go1233.filter;

/**
 * 浮雕: 每个分量取右下邻点减左上邻点再加 128, 平坦处成灰色, 边缘凸起或凹下
 */
public class ReliefFilter implements IImageFilter {

	public Image process(Image imageIn) {
		// The loop overwrites pixels that later pixels still read as neighbours, so it reads from
		// this snapshot.
		Image source = imageIn.copy();
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		for (int x = 0; x < width; x++) {
			int left = Math.max(x - 1, 0), right = Math.min(x + 1, width - 1);
			for (int y = 0; y < height; y++) {
				int top = Math.max(y - 1, 0), bottom = Math.min(y + 1, height - 1);
				// Lower-right 200 and upper-left 100 give 228. Results outside 0 to 255 are
				// clamped by setPixelColor.
				imageIn.setPixelColor(x, y,
						source.getRComponent(right, bottom) - source.getRComponent(left, top) + 128,
						source.getGComponent(right, bottom) - source.getGComponent(left, top) + 128,
						source.getBComponent(right, bottom) - source.getBComponent(left, top) + 128);
			}
		}
		return imageIn;
	}
}
