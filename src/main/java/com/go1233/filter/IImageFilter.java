/*
 * Contract for filters. The filters here edit the passed image in place and return it.
 */
package com.go1233.filter;

/**
 * 滤镜: 处理传入的图像并返回结果
 */
public interface IImageFilter {
	Image process(Image imageIn);
}
