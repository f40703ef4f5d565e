/*
 * Tints an image toward one RGB colour while keeping its light and dark areas. For each pixel it
 * takes a weighted luminance, overlay-blends that with each channel of the tone, and mixes the
 * result back with the original channel by the light weight. The pixels are changed in the image
 * that was passed in, and that same image is returned.
 */
package com.go1233.filter;

/**
 * 色调: 按亮度把图片染成给定颜色(叠加, 亮处仍亮暗处仍暗), light(0~255) 为染色的浓度
 */
public class ColorToneFilter implements IImageFilter {
	/**
	 * The tone's red, green and blue channels, each 0 to 255, taken from the low 24 bits of color;
	 * the alpha byte is ignored.
	 */
	private final int toneR, toneG, toneB;
	private final int light;

	public ColorToneFilter(int color, int light) {
		toneR = (color >> 16) & 0xFF;
		toneG = (color >> 8) & 0xFF;
		toneB = color & 0xFF;
		this.light = Image.clamp(light);
	}

	public Image process(Image imageIn) {
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int r = imageIn.getRComponent(x, y);
				int g = imageIn.getGComponent(x, y);
				int b = imageIn.getBComponent(x, y);
				int gray = (r * 30 + g * 59 + b * 11) / 100;
				imageIn.setPixelColor(x, y, mix(r, overlay(gray, toneR)), mix(g, overlay(gray, toneG)),
						mix(b, overlay(gray, toneB)));
			}
		}
		return imageIn;
	}

	private static int overlay(int base, int tone) {
		// Dark grays multiply and bright grays screen. For example, gray 64 with tone 200 gives
		// 2*64*200/255 = 100.
		return base < 128 ? 2 * base * tone / 255 : 255 - 2 * (255 - base) * (255 - tone) / 255;
	}

	private int mix(int origin, int toned) {
		// A light of 0 keeps the original channel, and 255 gives the fully toned value.
		return (toned * light + origin * (255 - light)) / 255;
	}
}
