/*
 * Provides one shared entry point to a native world database of administrative regions, points of
 * interest and data files. getInstance creates the instance lazily, init starts the native side
 * once, and cleanup releases it and drops the instance so that a later getInstance builds a fresh
 * one. The init flag is static, and each query checks it first. Before init or after cleanup,
 * queries return INVALID_ID, null, false, -1 or DataState.uninitialized instead of calling native
 * code.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WorldManager {
	
	/**
	 * Bit flags combined with OR for adminLevel arguments; all (0xFF) sets every bit, including
	 * pedAdmin.
	 */
	public class DistrictLevel {
		public static final int all = 0xFF;
		public static final int province = 0x01;
		public static final int city = 0x02;
		public static final int village = 0x04;
		public static final int pedAdmin = 0x08;
	}
	
	/**
	 * Values returned by getDataState; uninitialized is produced on the Java side when init has
	 * not run, and the others come from native code.
	 */
	public class DataState {
		public static final int uninitialized = -1; 	//未初始化
		public static final int ok = 0; 				//正常
		public static final int invalidWmrObjId = 1;
		public static final int notExists = 2; 			//数据不存在
		public static final int invalid = 3; 			//数据无效
		public static final int notAuthorized = 4; 		//未授权
		public static final int guidMissmatch = 5; 		//guid不匹配	
	}
	
	private static final String TAG = "[WorldManager]";

	private static WorldManager mWorldManager = null;
	/**
	 * Static, so it is shared by whichever instance getInstance returns and is reset together with
	 * mWorldManager in cleanup.
	 */
	private static boolean mInited = false;

	private WorldManager(){}; //!< 禁止创建实例，必须使用静态函数getInstance
	
	public static WorldManager getInstance()
	{
		// The first call builds the instance, and later calls return that same object until
		// cleanup sets it back to null.
		if (mWorldManager == null) {
			mWorldManager = new WorldManager();
		}

		return mWorldManager;
	}

	public boolean isInited() {
		return mInited;
	}

	// 初始化资源
	public void init()
	{
		// Repeated calls do nothing, so nativeInit runs only once per init and cleanup cycle.
		if(!mInited) {
			nativeInit();
			mInited = true;
		}
	}

	// 清除资源
	public void cleanup()
	{
		// Does nothing unless initialized; otherwise it releases the native side, and the new
		// object from the next getInstance must be initialized again.
		if(mInited) {
			nativeCleanup();
			mWorldManager = null;
			mInited = false;
		}
	}

	// 获取根结点ID
	public int getRoot()
	{
		return mInited ? nativeGetRoot() : WmrObject.INVALID_ID;
	}
	
	public int getIdByAdminCode(int adCode)
	{
		return mInited ? nativeGetIdByAdminCode(adCode) : WmrObject.INVALID_ID;
	}
	
	/**
	 * The Rect is unpacked into separate left, top, right and bottom ints for native code, and
	 * range is dereferenced only when initialized.
	 */
	public int[] queryAvfObjectIds(Rect range, int adminLevel)
	{
		return mInited ? nativeQueryAvfObjects(
									range.left, 
									range.top, 
									range.right, 
									range.bottom, 
									adminLevel) : null;
	}
	
	public int[] queryPoiObjectIds(Rect range, int adminLevel)
	{
		return mInited ? nativeQueryPoiObjects(
									range.left, 
									range.top, 
									range.right, 
									range.bottom, 
									adminLevel) : null;
	}
	
	public PoiWmrObj[] queryPoiWmrObj(Point pos, int range, int maxCount)
	{
		return mInited ? nativeQueryPoiWmrObj(pos.x, pos.y, range, maxCount) : null;
	}
	
	public String getCompleteRegionName(Point pos, int adminLevel) {
		return mInited ? nativeGetCompleteRegionName(pos.x, pos.y, adminLevel) : null;
	}
	
	public String getDataFileWithoutExt(int wmrObjId) {
		return mInited ? nativeGetDataFileWithoutExt(wmrObjId) : null;
	}
	
	public Rect getWorldBound() {
		return mInited ? nativeGetWorldBound() : null;
	}
	
	public int getIdByPosition(Point pos) {
		return mInited ? nativeGetIdByPosition(pos.x, pos.y) : WmrObject.INVALID_ID;
	}
	
	public boolean dataExist(int wmrObjId) {
		return mInited ? nativeDataExits(wmrObjId) : false;
	}
	
	/**
	 * Returns -1 before init; otherwise the native result is passed through unchanged.
	 */
	public int has0achinaNode() {
		return mInited ? nativeHas0achinaNode() : -1;
	}
	
	public int[] queryByKeywordOrPY(int adminLevel, String key, int mode, int maxCount) {
		return mInited ? nativeQueryByKeywordOrPY(adminLevel, key, mode, maxCount) : null;
	}
	
	/**
	 * Takes the pedAdmin lookup whenever that bit is set and ignores the other bits: 0x0A (city |
	 * pedAdmin) gives 0x0A & 0x08 = 0x08 and calls nativeGetPedAdminRegionName, as does all
	 * (0xFF). A level such as 0x03 gives 0 and goes to nativeGetRegionName with the full level.
	 */
	public String getRegionNameByPosition(Point pos, int adminLevel) {
		return mInited ? (((adminLevel & DistrictLevel.pedAdmin) == DistrictLevel.pedAdmin) ?
				nativeGetPedAdminRegionName(pos.x, pos.y) : nativeGetRegionName(pos.x, pos.y, adminLevel)
				) : null;
	}
	
	public int getIdByAdminCodeStr(String adCode) {
		return mInited ? nativeGetWmrIdByAdminCodeStr(adCode) : WmrObject.INVALID_ID;
	}
	
	public DistrictInfo getPedObjArray(int pedId) {
		return mInited ? nativeGetPedObjArray(pedId) : null;
	}

	public int getPedIdByPosition(Point pos) {
		return mInited ? nativeGetPedIdByPosition(pos.x, pos.y) : WmrObject.INVALID_ID;
	}
	
	/**
	 * Returns DataState.uninitialized (-1) before init, which is distinct from the other listed
	 * states.
	 */
	public int getDataState(int wmrObjId) {
		return mInited ? nativeGetDataState(wmrObjId) : DataState.uninitialized;
	}
	
 	//初始化WorldManager数据
	private static native void nativeInit();

	//清除资源
	private static native void nativeCleanup();

	//获取根结点ID
	private static native int nativeGetRoot();
	
	private static native int nativeGetIdByAdminCode(int adCode);

	private static native int[] nativeQueryAvfObjects(int left, int top, int right, int bottom, int adminLevel);
	
	private static native int[] nativeQueryPoiObjects(int left, int top, int right, int bottom, int adminLevel);
	
	private static native PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y, int range, int maxCount);
	
	private static native String nativeGetDataFileWithoutExt(int wmrObjId);
	
	private static native String nativeGetCompleteRegionName(int x, int y, int adminLevel);
	
	private static native Rect nativeGetWorldBound();
	
	private static native int nativeGetIdByPosition(int x, int y);
	
	private static native boolean nativeDataExits(int wmrObjId);
	
	private static native int nativeHas0achinaNode();

	private static native int[] nativeQueryByKeywordOrPY(int adminLevel, String key, int mode, int maxCount);
	
	private static native String nativeGetRegionName(int x, int y, int adminLevel);
	
	private static native int nativeGetWmrIdByAdminCodeStr(String adCode);
	
	private static native DistrictInfo nativeGetPedObjArray(int pedId);
	
	private static native String nativeGetPedAdminRegionName(int x, int y);
	
	private static native int nativeGetPedIdByPosition(int x, int y);
	
	private static native int nativeGetDataState(int wmrObjId);
}
