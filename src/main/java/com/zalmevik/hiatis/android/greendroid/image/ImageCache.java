/*
 * An in-memory bitmap cache keyed by URL, sized in kilobytes. A null URL or bitmap is never
 * stored, and get with a null URL returns null.
 */
package com.zalmevik.hiatis.android.greendroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存, 以 url 为键 (LRU, 最多占用可用内存的 1/8).
 */
public class ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public ImageCache(Context context) {
		// The budget is one eighth of the heap limit in KB. A 64 MB limit gives 8192 KB, and a
		// 100x100 ARGB_8888 bitmap counts as 39 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A floor of 1 makes even a bitmap under 1 KB use part of the budget, so the entry
				// count stays bounded.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap get(String url) {
		return url == null ? null : mCache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null)
			mCache.put(url, bitmap);
	}

	public void flush() {
		mCache.evictAll();
	}
}
