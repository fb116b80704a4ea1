/*
 * Keeps decoded bitmaps in memory by URL in an LRU cache limited to a quarter of the app's memory
 * class, measured in bytes.
 */
package com.zalvidor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，占应用可用内存的四分之一
 */
public class ImageMemoryCache {
	private LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes; for example 64 gives 1024 * 1024 * 64 / 4 = 16777216
		// bytes.
		int cacheSize = 1024 * 1024 * memClass / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry's real pixel bytes, so the limit above is a byte budget and
				// not an entry count.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return mLruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		// LruCache does not accept null values, so a failed decode is skipped here.
		if (bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
