/*
 * Static wrappers that let the download code turn days into milliseconds, take a file name from a
 * URL or path, and check network availability through the app's shared utility classes.
 */
package com.zalmevik.hiatis.android.map.download.util;

import android.content.Context;

import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.PathOperator;
import com.zalmevik.hiatis.android.utils.SysUtils;

/**
 * 下载相关工具
 */
public class Tools {
	private Tools() {
	}

	/** 天数转为毫秒 */
	public static long getMillisByDay(int day) {
		return DateTimeUtils.getMillisByDay(day);
	}

	/** url/路径中的文件名 */
	public static String getPathFileName(String path) {
		return PathOperator.getNameFromFilepath(path);
	}

	/** 网络是否可用 */
	public static boolean getNetworkStatus(Context context) {
		return SysUtils.isOpenNet(context);
	}
}
