/*
 * Turns every pixel to gray in place and returns the same Image.
 */
package com.go1233.filter;

public class BlackWhiteFilter implements IImageFilter
{
	public BlackWhiteFilter(){
	}
	public Image process(Image imageIn) {
		for(int x = 0; x < imageIn.getWidth(); x ++){
			for(int y=0;y<imageIn.getHeight();y++){
				int r=imageIn.getRComponent(x, y);
				int g=imageIn.getGComponent(x, y);
				int b=imageIn.getBComponent(x, y);
				// Weighted luminance, truncated: r=200, g=100, b=50 gives 60+59+5.5=124.5, so 124.
				int gray = (int) (0.3 * r + 0.59 * g + 0.11 * b);
				imageIn.setPixelColor(x, y, gray, gray, gray);
			}
		}	
        return imageIn;
	}	
}
