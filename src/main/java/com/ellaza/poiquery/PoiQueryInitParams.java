/*
 * Carries the eight values that PoiQuery.init passes, field by field and in this order, to the
 * native engine. Either the caller supplies every value to the full constructor, or the
 * no-argument constructor lets native code fill in defaults. Because the fields are public, they
 * can be changed before init reads them.
 */
package com.ellaza.poiquery;

/**
 * @category Native初始化参数
 */
public class PoiQueryInitParams{
	public int desiredMemorySize;	// [原始]所需的内存大小（单位：M）
	public int maxResultNumber;		// [原始]最大结果数
	public int searchRange;			// [原始]查询范围，单位为km
	public int mode;				// [原始]查询模式，见PoiQuery.Mode
	public PoiQuery.EventHandler callback;	// [原始]事件通知回调
	public int pageSize;			// [原始]页面大小
	public int maxOrthogonalDistance;	// [原始]字串查询中偏移路径的最大距离，单位为km
	public int maxQueryDistance;	// [原始]路线查询中的最大偏移路径值，单位为km
	
	/**
	 * 用于指定需要初始化的参数信息
	 * @param desiredMemorySize 所需内存大小（单位：M）
	 * @param maxResultNumber 最大结果数
	 * @param searchRange 查询范围，单位为km
	 * @param mode 查询模式。主要分为两种模式：联网模式和离线模式。具体参见：PoiQuery.Mode
	 * @param callback 事件回调接口
	 * @param pageSize 页面大小
	 * @param maxOrthogonalDistance 字符串查询中偏移路径的最大距离
	 * @param maxQueryDistance 路线查询中的最大偏移路径值
	 */
	public PoiQueryInitParams(int desiredMemorySize, int maxResultNumber,
			int searchRange, int mode, PoiQuery.EventHandler callback, int pageSize,
			int maxOrthogonalDistance, int maxQueryDistance) {
		this.desiredMemorySize = desiredMemorySize;
		this.maxResultNumber = maxResultNumber;
		this.searchRange = searchRange;
		this.mode = mode;
		this.callback = callback;
		this.pageSize = pageSize;
		this.maxOrthogonalDistance = maxOrthogonalDistance;
		this.maxQueryDistance = maxQueryDistance;
	}
	
	/**
	 * Native setDefault writes the defaults into this object. The callback is cleared afterwards,
	 * so a handler never comes from the defaults; assign one before calling PoiQuery.init.
	 */
	public PoiQueryInitParams() {
		setDefault(this);
		this.callback = null;
	}
	
	/**
	 * The method is static and receives the object it should fill, rather than returning a new
	 * one.
	 */
	private static native void setDefault(PoiQueryInitParams params);
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("PoiQueryInitParams [desiredMemorySize=");
		b.append(desiredMemorySize);
		b.append(", maxResultNumber=");
		b.append(maxResultNumber);
		b.append(", searchRange=");
		b.append(searchRange);
		b.append(", mode=");
		b.append(mode);
		b.append(", callback=");
		b.append(callback);
		b.append(", pageSize=");
		b.append(pageSize);
		b.append(", maxOrthogonalDistance=");
		b.append(maxOrthogonalDistance);
		b.append(", maxQueryDistance=");
		b.append(maxQueryDistance);
		b.append("]");
		return b.toString();
	}
}
