/*
 * Lazily creates one shared instance under the class lock and reports whether external storage is
 * mounted with read and write access.
 */
package com.zalmevik.hiatis.android.utils;

import android.os.Environment;

/**
 * SD 卡工具
 */
public class SdcardUtil {
	private static SdcardUtil mInstance;

	private SdcardUtil() {
	}

	public static synchronized SdcardUtil getInstance() {
		if (mInstance == null)
			mInstance = new SdcardUtil();
		return mInstance;
	}

	/**
	 * SD 卡是否存在 (已挂载可读写)
	 */
	public boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
