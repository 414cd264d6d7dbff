/*
 * Mutable holder for a POI's name and position; both fields start as null.
 */
package com.zalmevik.hiatis.android.map;

import android.graphics.Point;

/**
 * 地图上被选中/取消选中的 POI：名称和位置。
 */
public class PoiInfo {
	public String name;
	public Point point;

	public PoiInfo() {
	}
}
