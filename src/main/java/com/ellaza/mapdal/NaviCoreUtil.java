package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public class NaviCoreUtil {
	private final static String TAG = "[NaviCoreUtil]";
	/** 数据地理单位 */
	public class GisUnit {
		/** 无数据. */
		public final static int none = 0;
		/** 米. */
		public final static int m = 1;
		/** 千米. */
		public final static int km = 2;
		/** 英里(Mi). */
		public final static int mi = 3;
		/** 英尺(Ft). */
		public final static int ft = 4;
	};

	/** 距离单位. */
	public class DistanceUnit {
		/** 无距离. */
		public final static int none = 0;
		/** 正常距离. */
		public final static int normal = 1;
		/** 口语化距离. */
		public final static int cvh = 2;
		/** 英文. */
		public final static int english = 3;
	}

	/** 基础数据状态. */
	public class BaseDataState {
		/** 无. */
		public final static int none = 0;
		/** 在APK中. */
		public final static int inApk = 1;
		/** 在存储卡中. */
		public final static int inCard = 2;
	}

	/** 当只关注两点之间的长度，而不关注两点之间的角度时，使用此值 */
	public final static int JUST_ANY_ANGLE = Short.MAX_VALUE;

	/**
	 * 计算两个点之间的距离
	 * 
	 * @param p1
	 *            点1
	 * @param p2
	 *            点2
	 * @return 两点之间的距离
	 */
	public static int distance(Point p1, Point p2) {
		return nativeDistance(p1.x, p1.y, p2.x, p2.y);
	}

	/*
	 * 计算(经度,纬度)经过加密后的坐标
	 */
	public static Point encryptPoint(Point ori) {
		return nativeEncryptPoint(ori.x, ori.y);
	}

	/**
	 * 使一个点无效.
	 * 
	 * @param p
	 *            要无效的点
	 */
	public static void invalidatePoint(Point p) {
		// The point is invalid only when both coordinates hold Integer.MAX_VALUE. A point with
		// only one of them set to MAX_VALUE still counts as valid.
		p.x = Integer.MAX_VALUE;
		p.y = Integer.MAX_VALUE;
	}

	public static boolean isInvalidPoint(Point p) {
		return p.x == Integer.MAX_VALUE && p.y == Integer.MAX_VALUE;
	}

	/**
	 * 将一个点转换为K code.
	 * 
	 * @param p
	 *            具体的点
	 * @return 转换成功, 返回点对应的K code; 否则， 返回null
	 */
	public static String point2KCode(Point p) {
		String kcode = nativePoint2KCode(p.x, p.y);
		// An empty native result is turned into null, so callers only need to test for null.
		return TextUtils.isEmpty(kcode) ? null : kcode;
	}

	/**
	 * 将一个K code转换为点
	 * 
	 * @param kcode
	 *            具体的点对应的K code
	 * @return 转换成功, 返回点; 否则， 返回nulll
	 */
	public static Point kcode2Point(String kcode) {
		Point p = nativeKCode2Point(kcode);
		// The native side signals failure with an invalidated point, which is turned into null
		// here.
		return isInvalidPoint(p) ? null : p;
	}

	/**
	 * 将距离值转换成字符串.
	 * 
	 * @param distance
	 *            距离值
	 * @param unit
	 *            单位 DistanceUnit
	 * @param isEnglishUS
	 *            是否为英文美国
	 * @return 转换成功返回DistanceStringInfo;否则返回null
	 */
	public static native DistanceStringInfo distance2String(int distance, int unit, boolean isEnglishUS);

	/*
	 * 判断给定地点在给定时间是否昼夜
	 * 
	 * @param localTime 本地时间.
	 * 
	 * @param p 要判断的地点
	 * 
	 * @return 如果是晚上,返回true. 参数为null时返回false
	 */
	public static boolean isNight(DateTime localTime, Point p) {
		if (localTime == null || p == null) {
			return false;
		} else {
			// The DateTime fields are passed in the order hours, minutes, seconds, year, month,
			// day, matching the native signature.
			return nativeIsNight(localTime.hours, localTime.minutes, localTime.seconds, localTime.year, localTime.month, localTime.day, p.x, p.y);
		}
	}

	/*
	 * 获取给定地点，给定时间当天的日出和日落时间
	 * 
	 * @param localTime 本地时间
	 * 
	 * @param p 要获取数据的地点
	 * 
	 * @return 包含日出和日落时间数据的数组. 参数为null时返回null
	 */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime localTime, Point p) {
		if (localTime == null || p == null) {
			return null;
		} else {
			// Returns null for a null argument, without calling into native code.
			return nativeGetSunriseSunsetTimeOfDay(localTime.hours, localTime.minutes, localTime.seconds, localTime.year, localTime.month, localTime.day, p.x,
					p.y);
		}
	}

	/**
	 * 获得基础数据状态，例如数据是从卡里读取的还是从APK中读取的.
	 * 
	 * @return 参考 BaseDataState
	 */
	public static native int getBaseDataState();

	private static native int nativeDistance(int x1, int y1, int x2, int y2);

	/**
	 * 计算加密后的坐标
	 * 
	 * @param ori_x
	 *            原始 x.
	 * @param ori_y
	 *            原始 y.
	 */
	private static native Point nativeEncryptPoint(int ori_x, int ori_y);

	private static native boolean nativeIsNight(short hour, short min, short sec, short year, short mon, short day, int longitude, int latitude);

	private native static DateTime[] nativeGetSunriseSunsetTimeOfDay(short curHour, short curMin, short curSec, short curYear, short curMon, short curDay,
			int longitude, int latitude);

	private native static String nativePoint2KCode(int x, int y);

	private native static Point nativeKCode2Point(String kcode);
}
