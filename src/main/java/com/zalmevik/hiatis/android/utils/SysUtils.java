/*
 * Small static queries on the device: its ANDROID_ID, whether the app's process is in the
 * foreground, whether a string holds CJK ideographs, and whether an active network is available.
 */
package com.zalmevik.hiatis.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.List;

/**
 * 系统相关工具
 */
public class SysUtils {
	private SysUtils() {
	}

	/**
	 * 设备标识 (ANDROID_ID)
	 */
	public static String getDeiviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as not being in the foreground.
		if (processes == null)
			return false;
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the process named after the package is checked, and its importance must be
			// exactly FOREGROUND, so a process that is merely visible returns false.
			if (packageName.equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isChinese(String str) {
		if (str == null)
			return false;
		for (int i = 0; i < str.length(); i++) {
			// Works per char, so ideographs outside the Basic Multilingual Plane arrive as
			// surrogate halves and match none of the three blocks; null or empty input returns
			// false.
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isOpenNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null and the result is false.
		return (info != null ? info.isAvailable() : false);
	}
}
