/*
 * Wraps one node of a native hierarchy of administrative regions, identified by an int id. The
 * constructor hands the id and this object to nativeCreate, and each accessor forwards the id to a
 * static native method to find relatives, children, codes, borders or names. An object built with
 * INVALID_ID never calls native code, and its accessors return INVALID_ID, 0 or null instead.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	
	public static final int INVALID_ID = -1;
	
	private static final String TAG = "[WmrObject]";
	
	/**
	 * Stays INVALID_ID (-1) unless the constructor received another value; every accessor checks
	 * it before calling native code.
	 */
	private int mWmrObjId = INVALID_ID;
	
	public String	chsName;	//!< 中文名
	public short	level;  //!< 行政区划节点的级别
	public boolean	specialAdmin; //!< 是否为特殊行政区划
	public Rect		area; //行政区域的包络矩形，图廓坐标
	public Point	pos; //行政区域名称对应的位置
	public String	adminCode;
	public boolean	isVirtualObj; //虚拟的Wmr节点对象，指某些虚拟分级逻辑，本身没有数据，只是一个逻辑节点

	/**
	 * The boolean result of nativeCreate is ignored, so a failed native lookup still leaves
	 * mWmrObjId set to the given id.
	 */
	public WmrObject(int wmrObjId) {
		if (wmrObjId != INVALID_ID) {
			mWmrObjId = wmrObjId;
			nativeCreate(mWmrObjId, this);
		}
	}

	public int getId()
	{
		return mWmrObjId;
	}	
	
	public int getNextSiblingId()
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetNextSibling(mWmrObjId) : INVALID_ID;		
	}
	
	public int getFirstChildId()
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetFirstChild(mWmrObjId) : INVALID_ID;		
	}
	
	/**
	 * Returns INVALID_ID for an invalid object without consulting bSkipVirtual; otherwise the flag
	 * goes to native code unchanged.
	 */
	public int getFirstChildIdWithVisualNode(boolean bSkipVirtual)
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetFirstChildWithVisualNode(mWmrObjId, bSkipVirtual) : INVALID_ID;		
	}
	
	public int getParentId()
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetParent(mWmrObjId) : INVALID_ID;		
	}
	
	/**
	 * Unlike the public String field adminCode, this returns an int fetched from native code, or
	 * -1 (INVALID_ID) for an invalid object.
	 */
	public int getAdminCode()
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetAdminCodeByWmrId(mWmrObjId) : INVALID_ID;		
	}
	
	public int getChildIdByName(String name)
	{
		return (mWmrObjId != INVALID_ID) ? nativeFindChild(mWmrObjId, name) : INVALID_ID;		
	}
	
	/**
	 * Returns 0 rather than INVALID_ID for an invalid object, so a loop bounded by this count runs
	 * zero times.
	 */
	public int getChildrenNumber()
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetChildrenNumber(mWmrObjId) : 0;		
	}
	
	public int getChildrenNumberWithVisualNode(boolean bSkipVirtual)
	{
		return (mWmrObjId != INVALID_ID) ? nativeGetChildrenNumberWithVisualNode(mWmrObjId, bSkipVirtual) : 0;	
	}
	
	/**
	 * Returns null for an invalid object, so callers must check the result before using the
	 * border.
	 */
	public AdminBorder getAdminBorder() {
		return (mWmrObjId != INVALID_ID) ? nativeGetBorderById(mWmrObjId) : null;
	}
	
	public String getRegionName(int adminLevel) {
		return (mWmrObjId != INVALID_ID) ? nativeGetRegionNameById(mWmrObjId, adminLevel) : null;
	}
	
	/**
	 * Calls area.toString() and pos.toString() directly, so both fields must be non-null before
	 * this is called.
	 */
	@Override
	public String toString()
	{
		// 输出返回结果
		String resultString = "{" +
							  "WmrId: " + mWmrObjId + 
							  "; level: " + level + 
							  "; specialAdmin: " + specialAdmin + 
							  "; rect: " + area.toString() +
							  "; pos: " + pos.toString() +
							  "; chsName: " + chsName +
							  "; adminCode: " + adminCode +
							  "; isVirtualObj: " + isVirtualObj +
							  "}";
		return resultString;
	}

	//初始化WmrObject数据
	private static native boolean nativeCreate(int wmrObjId, WmrObject wmrObject);

	private static native int nativeGetNextSibling(int wmrobjId); // 获取下一个兄弟结点

	private static native int nativeGetFirstChild(int wmrobjId); // 获取第一个子节点

	private static native int nativeGetFirstChildWithVisualNode(int wmrobjId, boolean bSkipVirtual); // 获取第一个子节点（过滤虚拟节点）

	private static native int nativeGetParent(int wmrobjId); // 获取父节点

	private static native int nativeGetAdminCodeByWmrId(int wmrobjId);

	private static native int nativeFindChild(int wmrobjId, String name); //查找子节点

	private static native int nativeGetChildrenNumber(int wmrobjId); // 获取子节点的个数

	private static native int nativeGetChildrenNumberWithVisualNode(int wmrobjId, boolean bSkipVirtual); // 获取子节点的个数（过滤虚拟节点）
	
	private static native String nativeGetRegionNameById(int wmrobjId, int adminLevel); //查找行政区划名称
	
	private static native AdminBorder nativeGetBorderById(int wmrobjId);  //查找行政区划边界
}
