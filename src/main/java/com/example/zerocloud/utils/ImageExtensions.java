/*
 * Treats a name as an image when the text after its last dot exactly matches jpg, png, jpeg or
 * bmp. The match is case-sensitive, so photo.JPG is rejected, and a name without a dot returns
 * false.
 */
package com.example.zerocloud.utils;

import java.util.ArrayList;

/**
 * 提供文件后缀相关工具方法
 * 
 */
public class ImageExtensions {
	static ArrayList<String> imageSuffixes = new ArrayList<String>();

	static {
		imageSuffixes.add("jpg");
		imageSuffixes.add("png");
		imageSuffixes.add("jpeg");
		imageSuffixes.add("bmp");

	}

	public static boolean isImageFile(String fileName) {
		int dotIndex = fileName.lastIndexOf(".");
		if (dotIndex == -1) {
			return false;
		}
		String suffix = fileName.substring(dotIndex + 1);
		return imageSuffixes.contains(suffix);
	}
}
