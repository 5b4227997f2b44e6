/*
 * Decodes image files, byte arrays and raw resources into bitmaps sized toward fixed targets,
 * encodes bitmaps to JPEG under a size limit, and keeps a path-keyed cache of video thumbnails.
 * Most decoders make two passes with one Options object. The first pass reads bounds only and
 * fills outWidth and outHeight. The second pass decodes for real, with inSampleSize set from the
 * longer side. Every method writes the static tempBitmap and resultBitmap fields, so each call
 * overwrites what the previous call left there. loadCachedThumbnail checks bitmapCache before
 * calling createVideoThumbnail and stores only non-null results.
 */
package com.example.zerocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;

import com.example.zerocloud.application.UILApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	/**
	 * Holds the bounds-only decode result or the raw video frame. Methods recycle it before
	 * returning when it is non-null and not the returned bitmap.
	 */
	static Bitmap tempBitmap = null;
	/**
	 * Shared output slot: each decoding method assigns its bitmap here and returns the field.
	 */
	static Bitmap resultBitmap = null;
	/**
	 * Reused by rawResourceDrawable, which sets RGB_565 and the purgeable flags on it on every
	 * call.
	 */
	static Options decodeOptions = new Options();
	// 缓存图片信息
	private static Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Decodes the file at url so its longer side ends at 200 pixels with the aspect ratio kept. It
	 * subsamples first and then finishes with an exact Matrix scale. Exceptions are printed and
	 * logged, and the field's current value is returned.
	 */
	public static Bitmap loadScaledBitmap(String url, int scale) {
		Options options = new Options();
		// With inJustDecodeBounds set, the decoder only reports the file's full width and height
		// and allocates no pixels. The sample size of 2 is replaced before the real decode.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		try {
			tempBitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int origialY = options.outHeight;
		int originalX = options.outWidth;
		/* 以预定义的高度为基准进行缩放 */
		int standardHeight = 200;
		int standardWidth = 200;
		int sampleSize = 1;
		// Sample by the longer side, for example 1000x600 gives 1000/200 = 5.
		if (originalX > origialY && originalX > standardWidth) {
			sampleSize = (int) (originalX / (float) standardWidth);
		} else if (origialY > standardHeight) {
			sampleSize = (int) (origialY / (float) standardHeight);
		}
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		try {
			resultBitmap = BitmapFactory.decodeFile(url, options);
			int newWidth;
			int newHeight;
			// A 600x1200 file gives newWidth 200*600/1200 = 100 and newHeight 200, using integer
			// division.
			if (origialY > originalX) {
				newWidth = standardWidth * originalX / origialY;
				newHeight = standardHeight;
			} else {
				newHeight = standardHeight * origialY / originalX;
				newWidth = standardWidth;
			}
			// BitmapFactory rounds inSampleSize down to a power of two. A 1000x600 file sampled by
			// 5 therefore decodes by 4 to 250x150, and factors 200/250 and 120/150 bring it to
			// 200x120.
			float scaleWidth = (float) newWidth / resultBitmap.getWidth();
			float scaleHeight = (float) newHeight / resultBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// filter false scales without bilinear smoothing. The scaled copy replaces the sampled
			// bitmap in the field.
			resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
					resultBitmap.getWidth(), resultBitmap.getHeight(), matrix,
					false);
			Logger.logDebug("压缩", "ok-放小");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logDebug("BitmapUtils", "文件-" + url);
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
		}
		return resultBitmap;
	}

	/**
	 * 加载按目标宽度和高度压缩
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap loadSampledBitmap(String url, int width, int height) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		try {
			tempBitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The box bounds only the longer side: landscape images are sampled by width alone, all
		// others by height.
		float standardWidth = width;
		float standardHeight = height;
		int originalY = options.outHeight;
		int originalX = options.outWidth;
		int sampleSize = 1;
		// Only subsampling is done here, with no exact rescale. A 3000x2000 file with width 500
		// uses sample size 6.
		if (originalX > originalY) {
			if (originalX > standardWidth) {
				sampleSize = (int) (originalX / standardWidth);
			}
		} else {
			if (originalY > standardHeight) {
				sampleSize = (int) (originalY / standardHeight);
			}
		}
		// The decoder rounds this down to a power of two. The 3000x2000 case therefore decodes by
		// 4 to 750x500, and no Matrix step follows.
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		try {
			resultBitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
		}
		return resultBitmap;
	}

	/**
	 * 加载缩略图
	 * 
	 * @param url
	 * @param mode
	 * @return
	 */
	public static Bitmap loadThumbnail(String url, int mode) {

		// Same two-pass sampling against a 100-pixel box.
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 8;
		try {
			tempBitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int origialY = options.outHeight;
		int originalX = options.outWidth;
		/* 以预定义的高度为基准进行缩放 */
		float standardHeight = 100;
		float standardWidth = 100;
		int sampleSize = 1;
		if (originalX > origialY) {
			if (originalX > standardWidth) {
				sampleSize = (int) (originalX / standardWidth);
			}
		} else {
			if (origialY > standardHeight) {
				sampleSize = (int) (origialY / standardHeight);
			}
		}
		sampleSize = sampleSize > 0 ? sampleSize : 1;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		try {
			resultBitmap = BitmapFactory.decodeFile(url, options);
			// The exact rescale runs only for mode -1 when sampling applied. A 150x100 file gets
			// sampleSize (int)1.5 = 1 and is returned at full size. A 640x480 file gets 6, decodes
			// by 4 to 160x120, and is scaled to 100x75.
			if (mode == -1 && sampleSize != 1) {
				int newHeight;
				int newWidth;
				if (origialY > originalX) {
					// 如果高度大于宽度
					newHeight = 100;
					newWidth = originalX * 100 / origialY;
				} else {
					newHeight = origialY * 100 / originalX;
					newWidth = 100;
				}
				float scaleWidth = (float) newWidth / resultBitmap.getWidth();
				float scaleHeight = (float) newHeight / resultBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// filter true applies bilinear smoothing, unlike loadScaledBitmap.
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
						resultBitmap.getWidth(), resultBitmap.getHeight(),
						matrix, true);
				Logger.logDebug("yasuo", "en");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
		}
		return resultBitmap;
	}

	/**
	 * Decodes in-memory image bytes to roughly 100 pixels on the longer side with the same
	 * bounds-then-sample passes. There is no exact rescale afterwards.
	 */
	public static Bitmap decodeBytes(byte[] bytes) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		try {
			tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 以预定义的高度为基准进行缩放 */
		int origialY = options.outHeight;
		int originalX = options.outWidth;
		float standardHeight = 100;
		float standardWidth = 100;
		int sampleSize = 1;
		if (originalX > origialY) {
			if (originalX > standardWidth) {
				sampleSize = (int) (originalX / standardWidth);
			}
		} else {
			if (origialY > standardHeight) {
				sampleSize = (int) (origialY / standardHeight);
			}
		}
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		try {
			resultBitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
		}
		return resultBitmap;
	}

	public static byte[] toJpegBytes(Bitmap bitmap) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 98 keeps near-full detail; the whole encoded image is returned as one array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 98, stream);
		return stream.toByteArray();
	}

	public static Bitmap decodeBytesOrNull(byte[] bytes) {
		// An empty array yields null without calling the decoder. Undecodable bytes also come back
		// as null from BitmapFactory.
		return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes,
				0, bytes.length);
	}

	/**
	 * Full-size decode of a raw resource, with no sampling and no config override.
	 */
	public static Bitmap decodeRawResource(Context context, int id) {
		final Options options = new Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		final Bitmap b = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(id), null, options);
		return b;
	}

	/**
	 * Decodes in RGB_565 (2 bytes per pixel, no alpha) and wraps the result in a BitmapDrawable.
	 * If close throws, the decoded bitmap is still wrapped, because b is assigned first.
	 */
	public static BitmapDrawable rawResourceDrawable(Context context, int id) {
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(id);
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeStream(is, null, decodeOptions);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(context.getResources(), b);
	}

	/**
	 * kind selects the ThumbnailUtils frame size. The frame is then center-cropped to width x
	 * height. Any exception leaves the field as it was.
	 */
	public static Bitmap createVideoThumbnail(String filePath, int width,
			int height, int kind) {
		try {
			tempBitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
			// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the source frame itself.
			resultBitmap = ThumbnailUtils.extractThumbnail(tempBitmap, width,
					height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
		}
		// The identity check keeps the bitmap being returned from being recycled.
		if (tempBitmap != null && tempBitmap != resultBitmap) {
			tempBitmap.recycle();
		}
		return resultBitmap;
	}

	/**
	 * A null thumbnail is not cached, so a path that fails is retried on every call.
	 */
	public static Bitmap loadCachedThumbnail(String path, int width,
			int height, int kind) {
		resultBitmap = BitmapUtils.getCachedBitmap(path);
		if (resultBitmap != null) {
			// 缓存中已有则直接返回
			return resultBitmap;
		} else {
			resultBitmap = BitmapUtils.createVideoThumbnail(path, width, height,
					kind);
		}
		if (resultBitmap != null) {
			bitmapCache.put(path, resultBitmap);
		}
		return resultBitmap;
	}

	public static Bitmap getCachedBitmap(String path) {
		if (bitmapCache.containsKey(path)) {
			return bitmapCache.get(path);
		} else {
			return null;
		}
	}

	/**
	 * Only drops the map entry; the bitmap is not recycled, so holders can keep drawing it.
	 */
	public static void removeCachedBitmap(String path) {
		bitmapCache.remove(path);
	}

	public static void clearCache() {
		bitmapCache.clear();
	}

	/**
	 * 压缩bitmap至指定大小(单位为kb)
	 * 
	 * @param image
	 * @return
	 */
	public static byte[] compressAndResample(Bitmap image, int size) {

		// The first encode is at quality 100. Anything over 300 KB is re-encoded at 50 before the
		// size check and sampling below.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if ((baos.toByteArray().length / 1024) > 300) { // 判断如果图片大于300KB,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		// The JPEG bytes are decoded back instead of using image directly, so the pixels pass
		// through one lossy encode before compressToKb encodes again.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 100f;// 这里设置高度为100f
		float ww = 100f;// 这里设置宽度为100f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// A 640x480 image gives be = 6, which the decoder rounds down to 4, giving 160x120.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		// 压缩好比例大小后再进行质量压缩
		return compressToKb(bitmap, size);
	}

	/**
	 * 按指定大小压缩byte数组（图片）
	 * 
	 * @param bImage
	 *            需要压缩的图片
	 * @param maxSize
	 *            压缩后的大小（单位kb）
	 * @return
	 */
	public static byte[] compressToKb(Bitmap bImage, int maxSize) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		bImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		// The length divides as int before widening, so sizes are whole kilobytes: 2047 bytes
		// counts as 1.
		double byImageSize = stream.toByteArray().length / 1024;
		double rate = byImageSize / maxSize;
		Bitmap newBm = bImage;
		if (byImageSize > maxSize) { // 如果图片大于指定的大小（单位kb），则进行缩放
			// With 400 KB at quality 100 and maxSize 100, rate is 4. Each side is divided by
			// sqrt(4) = 2, which quarters the pixel count to aim at about a quarter of the bytes.
			float newWidth = (float) (bImage.getWidth() / Math.sqrt(rate));
			float newHeight = (float) (bImage.getHeight() / Math
					.sqrt(rate));
			Matrix matrix = new Matrix();
			// 计算缩放比例
			float scaleWidth = newWidth
					/ (float) bImage.getWidth();
			float scaleHeight = newHeight
					/ (float) bImage.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);
			newBm = Bitmap.createBitmap(bImage, 0, 0, bImage.getWidth(),
					bImage.getHeight(), matrix, true);
		}

		int options = 100;

		// The first check measures the quality-100 encoding of the unscaled bImage. The scaled
		// newBm is only measured after its first encode inside the loop. If no scaling happened,
		// the loop never runs and those bytes are returned.
		while (stream.toByteArray().length / 1024 > maxSize) {

			stream.reset();
			// The qualities tried run 100, 50, 30, 10, 5, 4, 3, 2, 1. The loop ends once the
			// output fits or right after the quality-1 encode.
			newBm.compress(Bitmap.CompressFormat.JPEG, options, stream);
			if (options > 50) {
				options -= 50;// 每次都减少50
			} else if (options > 20) {
				options -= 20;// 每次都减少20
			} else if (options > 10) {
				options -= 10;// 每次都减少10
			} else if (options > 5) {
				options -= 5;// 每次都减少5
			} else if (options > 1) {
				options -= 1;// 每次都减少1
			} else {
				break;
			}
			try {
				Logger.logDebug("imageSize", "" + stream.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These are the last encode's bytes; after the quality-1 pass they can still exceed
		// maxSize.
		byte[] bytes = stream.toByteArray();
		try {
			stream.reset();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;

	}

	/**
	 * Files under 1048576 bytes are returned as they are. Larger ones are decoded at half size and
	 * capped at 1136 pixels on the longer side. The result is written as JPEG at quality into
	 * UILApplication.tempDir under the same name, and that file is returned.
	 */
	public static File compressImageFile(String url, int quality) {
		final int losslessCompressSize = 1048576 * 1;
		final int maxSize = 1136;
		File fileToSend = new File(url);
		if (fileToSend.length() < losslessCompressSize) {
			return fileToSend;
		}

		// out put file;
		File finalOutPutFile = new File(url);

		// Same-named files from different folders map to one temp file, and the write overwrites
		// it.
		File compressedFile = new File(UILApplication.tempDir,
				fileToSend.getName());
		if (!compressedFile.exists()) {
			try {
				compressedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		try {
			tempBitmap = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The inSampleSize of 2 from the bounds pass is kept, so a 4000x3000 photo decodes at
		// 2000x1500.
		options.inJustDecodeBounds = false;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			resultBitmap = BitmapFactory.decodeFile(url, options);
			int originalWidth = resultBitmap.getWidth();
			int originalHeight = resultBitmap.getHeight();
			// The 2000x1500 decode becomes 1136x852, since 1500*1136/2000 = 852.
			if (originalWidth >= maxSize || originalHeight >= maxSize) {
				int newHeight;
				int newWidth;
				if (originalWidth > originalHeight
						&& originalWidth > maxSize) {
					// 如果宽度大的话根据宽度固定大小缩放
					newWidth = maxSize;
					newHeight = originalHeight * newWidth / originalWidth;
				} else if (originalHeight > originalWidth
						&& originalHeight > maxSize) {
					// 如果高度高的话根据高度固定大小缩放
					newHeight = maxSize;
					newWidth = originalWidth * newHeight / originalHeight;
				} else {
					// Square bitmaps, and those whose longer side is exactly 1136, keep their
					// size. A 1500x1500 decode is written at 1500x1500.
					newWidth = originalWidth;
					newHeight = originalHeight;
				}

				float scaleWidth = (float) newWidth
						/ resultBitmap.getWidth();
				float scaleHeight = (float) newHeight
						/ resultBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
						resultBitmap.getWidth(), resultBitmap.getHeight(),
						matrix, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If decoding returned null, this throws and the original file is returned instead.
			resultBitmap.compress(CompressFormat.JPEG, quality, os);

		} catch (Exception e1) {
			e1.printStackTrace();
			return finalOutPutFile;
		}
		FileOutputStream fout = null;
		try {
			// 新建一个位图文件，准备写入
			fout = new FileOutputStream(compressedFile);
			fout.write(os.toByteArray());
			fout.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Each cleanup call has its own try, so one failure does not skip the rest.
				tempBitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				os.reset();
				os.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 文件大小超过，被压缩后输出的文件
		finalOutPutFile = compressedFile;
		return finalOutPutFile;
	}

}
