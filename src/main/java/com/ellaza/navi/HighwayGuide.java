/*
 * Exposes the native highway guidance data. The Mode constants are values for setMode, and the
 * Type constants label the type field of each HighwayGuideItem. getItems returns the native list
 * for the route ahead, and getNextServiceArea wraps its native call so that an empty result comes
 * back as null.
 */
package com.ellaza.navi;

import android.text.TextUtils;

public class HighwayGuide {
	
	public class Mode {
		/**
		 * 高速播报模式
		 */
		public static final int stardard = 0;
		
		/**
		 * 有车模式，即排除服务区播报模式
		 */
		public static final int excludeServiceArea = 1;
	}
	
	public class Type {
		/**
		 * 无效类型
		 */
		public static final int invalid = 0;
		
		/**
		 * 入口
		 */
		public static final int IC = 1;
		
		/**
		 * 出口
		 */
		public static final int JC = 2;
		
		/**
		 * 服务区
		 */
		public static final int SA = 3;
		
		/**
		 * 停车区
		 */
		public static final int PA = 4;
		
		/**
		 * 收费站
		 */
		public static final int TG = 5;
	}
	
	/**
	 * 设置高速播报模式
	 * @param mode 模式
	 */
	public static native void setMode(int mode);

	/**
	 * 高速播报模式
	 * @return 模式
	 */
	public static native int getMode();
	
	/**
	 * 获得从当前车辆附近到终点路径的高速播报信息列表
	 * @return 信息列表
	 */
	public static native HighwayGuideItem[] getItems();
	
	/**
	 * 获得车辆前的服务区信息
	 * @return 信息
	 */
	public static HighwayGuideItem getNextServiceArea() {
		// The native call returns an item object even when there is no service area ahead, so the
		// check below tells an empty result apart from a real one.
		HighwayGuideItem item = nativeGetNextServiceArea();
		// The item counts as empty only when both tests hold: a name that is null or empty and
		// type Type.invalid (0). An unnamed item of type 3 is still returned.
		if (TextUtils.isEmpty(item.name) && item.type == Type.invalid) {
			return null;
		} else {
			return item;
		}
	}
	
	private static native HighwayGuideItem nativeGetNextServiceArea();
}
