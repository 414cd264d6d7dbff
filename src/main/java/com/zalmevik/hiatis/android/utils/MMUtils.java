/*
 * Reaches app-wide objects, the executor and the image cache, through the MMApplication instance
 * behind any Context.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;

import com.zalmevik.hiatis.android.MMApplication;
import com.zalmevik.hiatis.android.greendroid.image.ImageCache;

import java.util.concurrent.ExecutorService;

public class MMUtils {
	private MMUtils() {
	}

	/**
	 * get MMApplication
	 */
	public static MMApplication getMMApplication(Context context) {
		// The cast throws ClassCastException if the application context is not an MMApplication.
		return (MMApplication) context.getApplicationContext();
	}

	/**
	 * get Executor 異步工作線程池
	 */
	public static ExecutorService getExecutor(Context context) {
		return getMMApplication(context).getExecutor();
	}

	/**
	 * get imageCache image緩存
	 */
	public static ImageCache getImageCache(Context context) {
		return getMMApplication(context).getImageCache();
	}
}
