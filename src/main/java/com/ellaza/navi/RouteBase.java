package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;

/**
 * 路径的“基类”。其主要作用是代替RouteSet的“索引器”。
 */
public class RouteBase {

	private final static String TAG = "[RouteBase]";

	/**
	 * Native route handle. 0 means no route: every accessor then skips native code and returns its
	 * fallback (0, false, null, offline or TmcStyle.normal).
	 */
	private long mRouteBase = 0;
	
	/** 不使用当前位置的偏移（默认）*/
	public final static int NO_USE_CURRENT_DISTANCE	= 0x7fffffff;
	
	/**
	 * 路径类型。
	 */
	public class Type {

		/**离线路径。*/
		public static final int offline = 1;
		
		/**在线路径。*/
		public static final int online = 2;
	}
	
	public class DirectionsFlag {

		/** 不合并 */		
		public static final int origin = 0;
		
		/** 合并 */		
		public static final int merged = 1;

		/** 扩展 */		
		public static final int expand = 2;
	}
	
	public class TmcStyle {
		
		/** 标准模式，以4个级别的色块标识拥堵路段。*/
		public static final int normal = 1;

		/** 弱化模式，以2个级别的色块标识拥堵路段 */
		public static final int weaker = 2;
	}

	/**
	 * A non-zero handle gets one native reference here, released once in finalize, so each wrapper
	 * owns exactly one reference. A 0 handle yields an empty wrapper that makes no native calls.
	 */
	public RouteBase(long base) {
		mRouteBase = base;
		if (mRouteBase != 0){
			nativeAddRef(mRouteBase);
		}
	}
	
	
	/**
	 * Returns the raw handle without adding a reference; it may be released once this wrapper is
	 * finalized.
	 */
	public long getRouteBase(){
		return mRouteBase;
	}

	/**
	 * Equal when both wrap the same native handle, so two wrappers of one route are equal, and all
	 * empty wrappers are equal to each other.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof RouteBase)) {
			return false;
		}
		RouteBase other = (RouteBase) object;
		return mRouteBase == other.getRouteBase();
	}

	/**
	 * Drops the reference taken in the constructor. Zeroing the handle stops a repeated finalize
	 * from releasing it twice.
	 */
	@Override
	public void finalize() {
		// 删除Route。
		if (mRouteBase != 0) {
			nativeRelease(mRouteBase);
			mRouteBase = 0;
		}
	}

	/**
	 * 获取路径类型。
	 * 
	 * @return 见{@linkplain #Type 路径类型。}
	 */
	public int getType() {

		int result = Type.offline;
		if (mRouteBase != 0) {
			result = nativeGetType(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径总长度(单位：米)。
	 * 
	 * @return 路径总长度(单位：米)。
	 */
	public int getLength() {

		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetLength(mRouteBase);
		}

		return result;
	}

	/**
	 * 得到从当前坐标点到目的地的剩余时间。
	 * 
	 * @param speed
	 *            车辆速度，KM/H
	 * @return 从当前坐标点到目的地的剩余时间。
	 */
	public int getRemainingTime(int distance, float speed) {

		// Per the native doc, distance is the offset in meters from the current position and speed
		// is in km/h. An empty route reports 0 seconds.
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetRemainingTime(mRouteBase, distance, speed);
		}

		return result;
	}

	/**
	 * 获取起始点到目的地的预计到达时间。
	 * 
	 * @return 起始点到目的地的预计到达时间(单位：秒)。
	 */
	public int getEstimatedTime() {

		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetEstimatedTime(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径计算方案。
	 * 
	 * @return 路径计算方案。
	 */
	public RoutePlan getPlan() {

		RoutePlan result = null;

		if (mRouteBase != 0) {
			result = nativeGetPlan(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径起始方向。
	 * <p>
	 * 偏西为负。
	 * <p>
	 * 角度的取值范围为: (-180,180]。
	 * 
	 * @return 起始点处的角度(单位：度)。
	 */
	public int getStartDirection() {

		int result = 0;

		if (mRouteBase != 0) {
			result = nativeGetStartDirection(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径的包围盒。
	 * 
	 * @return 路径的包围盒，单位：像素。
	 */
	public Rect getBoundingBox() {
		
		
		Rect result = null;
		
		if (mRouteBase != 0) {
			result = nativeGetBoundingBox(mRouteBase);
		}
		
		return result;
	}

	/**
	 * 获取路径起始点(墨卡托)。
	 * 
	 * @return 路径起始点。
	 */
	public Point getFirstShapePoint() {
		Point result = null;
		if (mRouteBase != 0) {
			result = nativeGetFirstShapePoint(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径结束点(墨卡托)。
	 * 
	 * @return 路径结束点。
	 */
	public Point getLastShapePoint() {
		Point result = null;

		if (mRouteBase != 0) {
			result = nativeGetLastShapePoint(mRouteBase);
		}

		return result;
	}
	
	/**
	 * 设置路径里程碑展开模式。
	 */
	public void setDirectionsFlag(int flag) {
		if (mRouteBase != 0) {
			nativeSetDirectionsFlag(mRouteBase, flag);
		}
	}

	/**
	 * 得到当前点的index。
	 */
	public int getCurrentIndexInDescriptions(int offset) {
		// 0 is also a real index, so here an empty route cannot be told apart from the first item.
		int result = 0;

		if (mRouteBase != 0) {
			result = nativeGetCurrentIndexInDescriptions(mRouteBase, offset);
		}

		return result;
	}

	/**
	 * 获取路径描述条目数。
	 * 
	 * @return 路径描述条目数.
	 */
	public int getDescriptionNumber() {

		int result = 0;

		if (mRouteBase != 0) {
			result = nativeGetDescriptionNumber(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取指定下标的路径描述条目。
	 * 
	 * @param index
	 *            描述条目下标。
	 * @return 路径描述条目。
	 */
	public RouteDescriptionItem getDescriptionItem(int flag, int index) {

		RouteDescriptionItem result = null;

		if (mRouteBase != 0) {
			result = nativeGetDescriptionItem(mRouteBase, flag,index);
		}
		
		return result;
	}
	
	public TmcSections getDescriptionItemTmcSection(int index){
		// Negative indexes return null without reaching native code; the upper bound is left to
		// the native side.
		if (mRouteBase != 0 && index >= 0) {
			return nativeGetDescriptionItemTmcSection(mRouteBase, index);
		} else {
			return null;
		}
		
	}

	/**
	 * 获取TMC更新时间。
	 * 
	 * @return TMC更新时间。
	 */
	public DateTime getTmcTime() {
		DateTime result = null;

		if (mRouteBase != 0) {
			result = nativeGetTmcTime(mRouteBase);
		}

		return result;
	}

	/**
	 * 获取路径中的TMC色块的集合。
	 * 
	 * @param style
	 * @return TMC色块的集合。
	 */
	public TmcSections getTmcSections(int style) {
		// style is passed on unchanged as the native factor argument.
		return mRouteBase != 0 ? nativeGetTmcSections(mRouteBase, style) : null;
	}
	
	/**
	 * 获取路径中的TMC色块的集合。
	 * 
	 * @param style
	 * @return TMC色块的集合。， 过滤了宽度较小的色块（像素宽度低于2个像素），此外被过滤的色块颜色被蔚蓝色代替
	 *         , 可以直接用于地图画色块接口 {@link #AnnotationView.annotationSetMultiColorLine}
	 */
	public TmcSections getTmcBar(int style) {
		// Same input as getTmcSections; per its doc the result drops blocks narrower than 2 pixels
		// and recolors them, ready for drawing.
		return mRouteBase != 0 ? nativeGetTmcBar(mRouteBase, style) : null;
	}

	/**
	 * @return 路径中段的数目。
	 */
	public int getSegmentNumber() {
		return mRouteBase != 0 ? nativeGetSegmentNumber(mRouteBase) : 0;
	}

	/**
	 * Get route segment points
	 * 
	 * @param id
	 *            segment index value from 0 to (getSegmentNumber() - 1)
	 * @return Route segment points
	 */
	public Point[] getSegmentFinePoints(int id) {
		// No Java bounds check on id; keep it within 0 to getSegmentNumber() - 1.
		return mRouteBase != 0 ? nativeGetSegmentFinePoints(mRouteBase, id)
				: null;
	}
	
	/**
	 * 设置TMC可否上色。
	 */
	public void enableTmcColors(boolean flag) {
		if (mRouteBase != 0) {
			nativeEnableTmcColors(mRouteBase, flag);
		}
	}
	
	/**
	 * TMC是否上色。默认为开启
	 */
	public boolean isTmcColorsEnabled() {
		// An empty route reports false, even though the default for a real route is on.
		return mRouteBase != 0 ? nativeIsTmcColorsEnabled(mRouteBase) : false;
	}
	
	/**
	 * 设置TMC风格。
	 */
	public void setTmcStyle(int tmcStyle) {
		if (mRouteBase != 0) {
			nativeSetTmcStyle(mRouteBase,tmcStyle);
		}
	}

	public int getTmcStyle() {
		return mRouteBase != 0 ? nativeGetTmcStyle(mRouteBase) : TmcStyle.normal;
	}

	/**
	 * 判断TMC是否有色块
	 */
	public boolean isTmcSupported() {
		return mRouteBase != 0 ? nativeIsTmcSupported(mRouteBase) : false;
	}
	
	/**
	 * 判断是否是渡轮
	 */
	public boolean hasSailingRoute() {
		return mRouteBase != 0 ? nativeHasSailingRoute(mRouteBase) : false;
	}
	
	/**
	 * 判断是否包含收费路段
	 */
	public boolean hasToll() {
		return mRouteBase != 0 ? nativeHasToll(mRouteBase) : false;
	}
	public String getDescription() {
		if(mRouteBase != 0)
		{
			String result = nativeGetDescription(mRouteBase);
			// An empty native string becomes null, so callers need to test only for null.
			return TextUtils.isEmpty(result)? null: result;
		}else
			return null;
	}
	
	public boolean testPoint(Point point,int delta){
		if (mRouteBase != 0 ) {
			// point is read only for a non-empty route; a null point there throws
			// NullPointerException, while an empty route returns false for any point.
			return nativeTestPoint(mRouteBase, point.x, point.y, delta);
		} else
			return false;
	}
	
	public long getNavInfoId(int index) {
		if (mRouteBase != 0) {
			return nativeGetNavInfoId(mRouteBase, index);
		} else {
			// 0 doubles as the result for an empty route.
			return 0L;
		}
	}
	
	public long[] getNaviInfoIds(){
		// An empty route yields null, not an empty array.
		return mRouteBase != 0 ? nativeGetNavInfoIds(mRouteBase) : null;
	}
	
	public int getLengthByTmcState(int tmcstate){
		return mRouteBase != 0 ? nativeGetLengthByTmcState(mRouteBase, tmcstate) : 0;
	}
	
	/**
	 * Each nativeAddRef must be matched by exactly one nativeRelease on the same handle.
	 */
	private static native void nativeAddRef(long ptr);
	
	private static native void nativeRelease(long ptr);
	
	/**
	 * 获取路径类型。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径类型。请参照{@linkplain #Type 路径类型。}
	 */
	private static native int nativeGetType(long baseAddr);
	
	/**
	 * 获取路径总长度(单位：米)。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径总长度(单位：米)。
	 */
	private static native int nativeGetLength(long baseAddr);
	
	/**
	 * 得到从指定偏移值到目的地的剩余时间。
	 * 
	 * @param baseAddr 对象地址。
	 * @param distance 从当前位置到当前行驶点的偏移（米）。
	 * @param speed 车辆速度，KM/H
	 * @return 从指定偏移值到目的地的剩余时间。
	 */
	
	private static native int nativeGetRemainingTime(long baseAddr,int distance,float speed);
	
	/**
	 * 获取起始点到目的地的预计到达时间。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 起始点到目的地的预计到达时间(单位：秒)。
	 */

	private static native int nativeGetEstimatedTime(long baseAddr);
	
	/**
	 * 获取路径计算方案。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径计算方案。
	 */

	private static native RoutePlan nativeGetPlan(long baseAddr);
	
	/**
	 * 获取路径起始方向。
	 * <p>
	 * 偏西为负。
	 * <p>
	 * 角度的取值范围为: (-180,180]。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 起始点处的角度(单位：度)。
	 */

	private static native int nativeGetStartDirection(long baseAddr);
	
	/**
	 * 获取路径的包围盒。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径的包围盒，单位：像素。
	 */

	private static native Rect nativeGetBoundingBox(long baseAddr);
	
	/**
	 * 获取路径起始点(墨卡托)。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径起始点。
	 */

	private static native Point nativeGetFirstShapePoint(long baseAddr);

	/**
	 * 获取路径结束点(墨卡托)。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径结束点。
	 */
	
	private static native Point nativeGetLastShapePoint(long baseAddr);
	
	/**
	 * 设置路径里程碑展开模式。
	 * 
	 * @param baseAddr 对象地址。
	 */
	
	private static native void nativeSetDirectionsFlag(long baseAddr, int flag);
	
	/**
	 * 得到当前点的index。
	 * 
	 * @param baseAddr 对象地址。
	 * @param length 偏移长度（米）。
	 */
	
	private static native int nativeGetCurrentIndexInDescriptions(long baseAddr,int length);
	
	/**
	 * 获取路径描述条目数。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径描述条目数.
	 */
	
	private static native int nativeGetDescriptionNumber(long baseAddr);
	
	/**
	 * 获取指定下标的路径描述条目。
	 * 
	 * @param baseAddr 对象地址。
	 * @param index 描述条目下标。
	 * @return 路径描述条目。
	 */

	private static native RouteDescriptionItem nativeGetDescriptionItem(long baseAddr,int flag,int index);
	
	/**
	 * 获取指定下标的路径描述的交通信息色块。
	 * 
	 * @param baseAddr 对象地址。
	 * @param index 描述条目下标。
	 * @return 路径描述条目的交通信息色块。
	 */

	private static native TmcSections nativeGetDescriptionItemTmcSection(long base,int index);
	
	/**
	 * 获取TMC更新时间。
	 * 
	 * @param baseAddr 对象地址。
	 * @return TMC更新时间。
	 */
	private static native DateTime nativeGetTmcTime(long baseAddr);
	
	/**
	 * 获取路径中的TMC色块的集合。
	 * 
	 * @param baseAddr 对象地址。
	 * @param factor 压缩因子。
	 * @return TMC色块的集合。
	 */
	private static native TmcSections nativeGetTmcSections(long baseAddr,int factor);
	
	/**
	 * 获取路径中的TMC色块的集合。
	 * 
	 * @param baseAddr 对象地址。
	 * @param factor 压缩因子。
	 * @return TMC色块的集合。， 过滤了宽度较小的色块（像素宽度低于2个像素），此外被过滤的色块颜色被蔚蓝色代替
	 *         , 可以直接用于地图画色块接口 {@link #AnnotationView.annotationSetMultiColorLine}
	 */
	private static native TmcSections nativeGetTmcBar(long baseAddr, int factor);
	
	/**
	 * 获取路径中交通信息色块的数量。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 交通信息色块的数量。
	 */
	private static native int nativeGetSegmentNumber(long baseAddr);
	
	/**
	 * 获取路径中指定交通信息色块包含的Fine点。
	 * 
	 * @param baseAddr 对象地址。
	 * @param index 交通信息色块的下标。
	 * @return 路径中交通信息色块包含的Fine点。
	 */
	private static native Point[] nativeGetSegmentFinePoints(long baseAddr,int index);
	
	/**
	 * 渡轮路径。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 渡轮路径。
	 */
	private static native boolean nativeHasSailingRoute(long baseAddr);
	
	/**
	 * 路径是否包含收费路段（true : 表示包含收费路段，可以显示；false : 不包含收费路段，不应该显示）。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 是否包含收费路段。
	 */
	private static native boolean nativeHasToll(long baseAddr);
	
	/**
	 * 路径描述。
	 * 
	 * @param baseAddr 对象地址。
	 * @return 路径描述。
	 */
	private static native String nativeGetDescription(long baseAddr);
	
	/**
	 * Unlike the static natives above, these are instance methods, so the native side receives the
	 * object rather than the class; switching between the two requires matching native changes.
	 */
	private native boolean nativeIsTmcSupported(long mRouteBase);
	
	private native void nativeEnableTmcColors(long mRouteBase, boolean flag);
	
	private native boolean nativeIsTmcColorsEnabled(long mRouteBase);
	
	private native void nativeSetTmcStyle(long mRouteBase, int tmcStyle);
	
	private native int nativeGetTmcStyle(long mRouteBase);
	
	private native boolean nativeTestPoint(long mRouteBase,int x,int y,int offset);
	
	private static native long nativeGetNavInfoId(long mRouteBase,int pos);
	private static native long[] nativeGetNavInfoIds(long mRouteBase);
	
	private static native int nativeGetLengthByTmcState(long mRouteBase,int tmcState);

}
