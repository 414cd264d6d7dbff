/*
 * Formats seconds and metres as short Chinese display text, rounding distances to tenths of a
 * kilometre.
 */
package com.zalmevik.hiatis.android.utils;

public class StringUtils {

	/**
	 * 将秒转换为 hh:mm形式的中文描述
	 */
	public static String formatTime(int sec) {
		String formatTime;
		// Anything up to 60 seconds, including zero or negative input, shows as one minute.
		if (sec <= 60) {
			formatTime = "1分钟";
		} else if (sec <= 3600) {

			int m = sec / 60;
			formatTime = m  + "分钟";
		} else {

			int h = sec / 3600;
			int m = sec % 3600 / 60;
			formatTime = h + "小时" + m + "分";
		}
		return formatTime;
	}

	/**
	 * 将米转换为 xx.x公里形式的中文描述
	 */
	public static String formatKM(int m) {
		if (m < 1000) {
			return m + "米";
		} else {
			double km = m * 10.0 / 1000;
			// E.g. 1250 m gives 12.5, which rounds to 13 and prints 1.3; 2000 m gives 20 and
			// prints 2 with no decimal.
			int km2 = (int) Math.round(km);
			if (km2 % 10 == 0) {
				return km2 / 10 + "公里";
			}
			return km2 / 10.0 + "公里";
		}
	}
	
}
