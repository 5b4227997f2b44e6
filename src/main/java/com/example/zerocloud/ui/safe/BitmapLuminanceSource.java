/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by turning every pixel into one greyscale
 * byte, once, in the constructor. Later getRow and getMatrix calls only copy or hand out that
 * precomputed array.
 */
package com.example.zerocloud.ui.safe;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Get the pixel array from the source
		int[] pixels = new int[width * height];
		// Pixels are read row-major with stride width, so pixel (x, y) sits at y * width + x, the
		// same index the luminance array uses.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = pixels[offset + x];
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = pixel & 0xff;
				// Alpha is ignored. Example of the mixed case: r=100, g=200, b=40 gives
				// (100+200+200+40)>>2 = 135.
				if (r == g && g == b) {
					// Image is already greyscale, so pick any channel.
					luminances[offset + x] = (byte) r;
				} else {
					// Calculate luminance cheaply, favoring green.
					luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
				}
			}
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException(
					"Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A null or too-short buffer is replaced, so callers must use the returned array.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// The internal array itself is returned, so a caller that writes to it changes later
		// getRow results.
		return luminances;
	}

}
