/*
 * Holds a copy of a bitmap's pixels. Filters read and write its red, green and blue channels by
 * coordinate, and toBitmap creates a new bitmap from the result.
 */
package com.go1233.filter;

import android.graphics.Bitmap;

/**
 * 滤镜处理的图像: 位图像素的一份拷贝, 滤镜按坐标读写红绿蓝分量(透明度不变),
 * 处理完用 toBitmap() 生成新位图, 原位图不受影响
 */
public class Image {
	private final int width;
	private final int height;
	/**
	 * ARGB ints stored row by row. A pixel's index is y * width + x, so out-of-range coordinates
	 * read or write the wrong pixel or throw.
	 */
	private final int[] colors;

	public Image(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		colors = new int[width * height];
		bitmap.getPixels(colors, 0, width, 0, 0, width, height);
	}

	private Image(Image image) {
		width = image.width;
		height = image.height;
		// The array is cloned, so writes to the copy never reach the source.
		colors = image.colors.clone();
	}

	/** 当前像素的拷贝, 给要读取邻近像素的滤镜用 */
	public Image copy() {
		return new Image(this);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		return (colors[y * width + x] >> 16) & 0xFF;
	}

	public int getGComponent(int x, int y) {
		return (colors[y * width + x] >> 8) & 0xFF;
	}

	public int getBComponent(int x, int y) {
		return colors[y * width + x] & 0xFF;
	}

	/** 分量超出 0~255 时取边界值 */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int i = y * width + x;
		// The existing alpha byte is kept, and each channel is clamped. For example, r = 300 is
		// stored as 255 and r = -5 as 0.
		colors[i] = (colors[i] & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The pixels are copied into a new ARGB_8888 bitmap, so later edits to this image do not
		// affect it.
		bitmap.setPixels(colors, 0, width, 0, 0, width, height);
		return bitmap;
	}

	static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
