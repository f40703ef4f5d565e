/*
 * Shifts brightness, then scales contrast around mid-gray for every pixel, in place.
 */
package com.go1233.filter;

public class BrightContrastFilter implements IImageFilter {

	public float BrightnessFactor = 0.25f;
	public float ContrastFactor = 0;

	public Image process(Image imageIn) {
		// The default 0.25 gives 0.25*255=63.75, truncated to a shift of 63.
		int brightness = (int) (BrightnessFactor * 255);
		float contrast = 1 + ContrastFactor;
		contrast *= contrast;
		// Q15 fixed point plus one: ContrastFactor 0 gives 1*32768+1=32769, which means scale 1.
		int contrasti = (int) (contrast * 32768) + 1;

		int r, g, b;

		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				r = imageIn.getRComponent(x, y);
				g = imageIn.getGComponent(x, y);
				b = imageIn.getBComponent(x, y);
				if (brightness != 0) {
					r += brightness;
					g += brightness;
					b += brightness;

					if (r > 255) {
						r = 255;
					} else if (r < 0) {
						r = 0;
					}
					if (g > 255) {
						g = 255;
					} else if (g < 0) {
						g = 0;
					}
					if (b > 255) {
						b = 255;
					} else if (b < 0) {
						b = 0;
					}
				}
				// 32769 is the no-change value, so with the default ContrastFactor this block is
				// skipped.
				if (contrasti != 32769) {
					r -= 128;
					g -= 128;
					b -= 128;
					// Multiply, then shift right by 15, which divides by 32768. With contrasti
					// 65537, r-128=50 becomes 100.
					r = (r * contrasti) >> 15;
					g = (g * contrasti) >> 15;
					b = (b * contrasti) >> 15;
					r += 128;
					g += 128;
					b += 128;

					if (r > 255) {
						r = 255;
					} else if (r < 0) {
						r = 0;
					}
					if (g > 255) {
						g = 255;
					} else if (g < 0) {
						g = 0;
					}
					if (b > 255) {
						b = 255;
					} else if (b < 0) {
						b = 0;
					}
				}
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}

		return imageIn;
	}

}
