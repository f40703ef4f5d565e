/*
 * Reduces each color channel to six evenly spaced values in place.
 */
package com.go1233.filter;

public class ColorQuantizeFilter implements IImageFilter {

	private float levels=5f;	
	public ColorQuantizeFilter(){
	}
	public Image process(Image imageIn) {
		int r, g, b;
				
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				r = imageIn.getRComponent(x, y);
				g = imageIn.getGComponent(x, y);
				b = imageIn.getBComponent(x, y);
				
				// 0.003921569 is about 1/255. For r=200: 200/255*5=3.92, truncated to 3, then
				// 3/5*255=153. Inputs 0..255 map to 0, 51, 102, 153, 204 or 255.
				float fr=((int)(r*0.003921569f*levels))/levels*255f;
				float fg=((int)(g*0.003921569f*levels))/levels*255f;
				float fb=((int)(b*0.003921569f*levels))/levels*255f;
				
				if (fr > 255) {
					r = 255;
				} else if (fr < 0) {
					r = 0;
				}
				else r=(int)fr;
				if (fg > 255) {
					g = 255;
				} else if (fg < 0) {
					g = 0;
				}else g=(int)fg;
				
				if (fb > 255) {
					b = 255;
				} else if (fb < 0) {
					b = 0;
				}
				else b=(int)fb;
				
				imageIn.setPixelColor(x, y, r, g, b);
			}
		}	
        return imageIn;
	}	
}
