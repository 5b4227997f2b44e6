package com.example.zerocloud.cache;

import android.graphics.Bitmap;

/**
 * 本地缓存的头像：所属id、图片与更新时间
 */
public class AvatarCache {
	private final long id;
	private final Bitmap bitmap;
	private final long lastModified;

	public AvatarCache(long id, Bitmap bitmap, long lastModified) {
		this.id = id;
		this.bitmap = bitmap;
		this.lastModified = lastModified;
	}

	/**
	 * Null when the stored blob could not be decoded.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public long getLastModified() {
		return lastModified;
	}
}
