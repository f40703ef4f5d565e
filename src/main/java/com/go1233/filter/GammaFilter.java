/*
 * Builds a 256-entry lookup table once in the constructor, then maps every channel of every pixel
 * through it.
 */
package com.go1233.filter;

/**
 * 伽马调整: gamma 以百分之一为单位(100 不变), 输出 = 255 * (输入/255)^(gamma/100);
 * 小于 100 时暗部和中间调提亮、画面柔和, 大于 100 时变暗
 */
public class GammaFilter implements IImageFilter {
	private final int[] table = new int[256];

	public GammaFilter(int gamma) {
		// Gamma below 1 is raised to 1 so the exponent stays positive. Gamma 50 gives exponent
		// 0.5, which maps input 64 to round(255*sqrt(64/255)) = 128.
		double exponent = Math.max(1, gamma) / 100.0;
		for (int i = 0; i < 256; i++) {
			table[i] = (int) Math.round(255 * Math.pow(i / 255.0, exponent));
		}
	}

	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				imageIn.setPixelColor(x, y, table[imageIn.getRComponent(x, y)], table[imageIn.getGComponent(x, y)],
						table[imageIn.getBComponent(x, y)]);
			}
		}
		return imageIn;
	}
}
