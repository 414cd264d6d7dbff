/*
 * Holds one highway guidance entry: a type from HighwayGuide.Type, two distances and a name. It
 * has no public constructor, so callers get instances from HighwayGuide, and toString prints all
 * four fields.
 */
package com.ellaza.navi;

public class HighwayGuideItem {
	/**
	 * 类型，只可取HighwayGuide.Type里的值，其它值为无效值
	 */
	public int type;
	
	/**
	 * 车辆到目标的绝对距离
	 */
	public int absDistance;
	
	/**
	 * 车辆到目标的路径距离
	 */
	public int distance;
	
	/**
	 * 名称
	 */
	public String name;
	
	private HighwayGuideItem(int type, int absDistance, int distance, String name) {
		this.type = type;
		this.absDistance = absDistance;
		this.distance = distance;
		this.name = name;
	}
	
	@Override
	public String toString() {
		return "{type:" + type + "; name:" + name + "; absDistance:" + absDistance + "; distance:" + distance + "}";
	}
}
