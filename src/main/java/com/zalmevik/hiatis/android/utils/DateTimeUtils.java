/*
 * Converts day counts to milliseconds and turns second-based Unix timestamps into short relative
 * display strings. Both formatting methods follow one path: parse seconds into milliseconds, use
 * elapsed time for the under-one-minute and under-thirty-minute cases, then compare calendar
 * fields with today and yesterday in the default time zone, and finally fall back to a date
 * pattern.
 */
package com.zalmevik.hiatis.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtils {

	/**
	 * 将天数转换为毫秒
	 */
	public static long getMillisByDay(int day){  
		// The 24L literal makes the whole product long arithmetic, so large day counts do not wrap
		// around as int; for example, 1 day gives 86,400,000.
		return day*24L*60*60*1000;  
	}  

	/**
	 * 根据时间戳与当前真实时间比较转化为时间
	 * @param date2 秒级时间戳
	 */
	public static String fixTime(String date2) {
		String mDate = "";
		if (null == date2 || "".equals(date2)) {
			return "";
		}
		try {
			// Seconds times 1000 gives epoch milliseconds; non-numeric input throws
			// NumberFormatException, which the catch below absorbs.
			long l = Long.parseLong(date2) * 1000;
			// A timestamp in the future makes the difference negative, so it also lands in this
			// first branch.
			if (System.currentTimeMillis() - l < 60 * 1000) {
				mDate = "刚刚";
			} else if (System.currentTimeMillis() - l < 30 * 60 * 1000) {
				// Integer division floors the count; for example, 150,000 ms elapsed yields 2.
				mDate = (System.currentTimeMillis() - l) / 1000 / 60 + "分钟前";
			} else {
				Calendar now = Calendar.getInstance();
				Calendar yesterday = Calendar.getInstance();
				// Calendar.add rolls month and year boundaries, so on January 1 this is December
				// 31 of the prior year.
				yesterday.add(Calendar.DAY_OF_MONTH, -1);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(l);
				SimpleDateFormat sdf;
				// Year, month and day must all match, since day-of-month alone would match the
				// same date in other months.
				if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
						&& c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
					sdf = new SimpleDateFormat("今天 HH:mm");
					mDate = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
						&& c.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
					sdf = new SimpleDateFormat("昨天 HH:mm");
					mDate = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
					sdf = new SimpleDateFormat("M月d日 HH:mm:ss");
					mDate = sdf.format(c.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
					mDate = sdf.format(c.getTime());
				}

			}
		} catch (Exception e) {
			// Any failure leaves mDate as the empty string, which is what the caller receives.
			e.printStackTrace();
		}

		return mDate;
	}

	/**
	 * Same decision path as fixTime, but dates older than yesterday drop the time of day.
	 */
	public static String fixTime2(String date2) {
		String mDate = "";
		if (null == date2 || "".equals(date2)) {
			return "";
		}
		try {
			long l = Long.parseLong(date2) * 1000;
			if (System.currentTimeMillis() - l < 60 * 1000) {
				mDate = "刚刚";
			} else if (System.currentTimeMillis() - l < 30 * 60 * 1000) {
				mDate = (System.currentTimeMillis() - l) / 1000 / 60 + "分钟前";
			} else {
				Calendar now = Calendar.getInstance();
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.DAY_OF_MONTH, -1);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(l);
				SimpleDateFormat sdf;
				if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
						&& c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
					sdf = new SimpleDateFormat("今天 HH:mm");
					mDate = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
						&& c.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
					sdf = new SimpleDateFormat("昨天 HH:mm");
					mDate = sdf.format(c.getTime());
				} else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
					sdf = new SimpleDateFormat("M月d日");
					mDate = sdf.format(c.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyy年M月d日 ");
					mDate = sdf.format(c.getTime());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mDate;
	}
}
