package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * Java wrapper over static native search calls. Until init succeeds, every other public method
 * either does nothing or returns a fixed default (0, null, INVALID_INDEX, an empty array or false)
 * without reaching native code.
 */
public class FourServices {
		
	/**
	 * 四项服务搜索结果中，无效的序号
	 */
	public static final int INVALID_INDEX = -1;
	
	/**
	 * 查询结果的排序方式
	 */
	public class SortRule {
		/**
		 * 距离优先
		 */
		public static final int distance = 0;
		
		/**
		 * 按关键字优先
		 */
		public static final int keyword = 1;
	}
	
	private static final String TAG = "[FourServices]";
	
	private static FourServices mInstance = null;
	/**
	 * Static, so the initialized state belongs to the class rather than to any instance.
	 */
	private static boolean mInited = false;

	private FourServices() {}
	
	public static FourServices getInstance() {
		if (null == mInstance) {
			mInstance = new FourServices();
		}
		return mInstance;
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * 初始化四项服务
	 * @throws InitializationException
	 */
	public void init() throws Exception {
		// NativeEnv is checked before mInited, so init throws whenever NativeEnv is not
		// initialized, even if this service already is.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that FourService cann't be initialized!");
		}
		
		if (!mInited) {
			// On failure mInited stays false, so init may be called again. Once it is set, later
			// calls skip nativeInit.
			if (false == nativeInit()) {
				throw new InitializationException("FourServices native initialization failed!");
			}
			mInited = true;
		}
	}
	
	/**
	 * 释放四项服务资源
	 */
	public void cleanup() {
		if (!mInited) {
			return;
		}
		// Cleared before the native call, so from here on every wrapper returns its default
		// instead of reaching native code.
		mInited = false;
		nativeCleanup();
	}
	
	/**
	 * 获得车型类别数
	 * @return 车型类别数
	 */
	public int getCarTypeNumber() {
		if (!mInited) {
			return 0;
		}
		return nativeGetCarTypeNumber();
	}
	
	/**
	 * 根据车型编号获得车型的名称
	 * @param index 车型编号
	 * @return 车型名称
	 */
	public String getCarTypeByIndex(int index) {
		if (!mInited) {
			return null;
		}
		String name = nativeGetCarTypeByIndex(index);
		// An empty name from native code is reported as null, the same as when not initialized.
		if (TextUtils.isEmpty(name)) {
			return null;
		} else {
			return name;
		}
	}
	
	/**
	 * 请求查询品牌请求
	 * @param type 车型编号
	 * @param keyword 关键字
	 * @return 状态
	 */
	public int queryCarBrands(String type, String keyword) {
		if (!mInited) {
			return 0;
		}
		return nativeQueryCarBrands(type, keyword);
	}
	
	/**
	 * 获得品牌名
	 * @param index 品牌ID
	 * @return 品牌名称
	 */
	public String getCarBrandByIndex(int index) {
		if (!mInited) {
			return null;
		}
		String b = nativeGetCarBrandByIndex(index);
		return TextUtils.isEmpty(b) ? null : b;
	}
	
	/**
	 * 设置查询结果的排序方式
	 * @param rule 排序方式
	 */
	public void requestSort(int rule) {
		if (!mInited) {
			return;
		}
		nativeRequestSort(rule);
	}
	
	/**
	 * 提交搜索请求
	 * @param point 搜索位置
	 * @param sortRule 结果排序方式
	 * @param type 搜索类型
	 * @param keyword 搜索关键字
	 * @param brand 搜索品牌
	 */
	public void query(Point point, int sortRule, String type, String keyword, String brand) {
		if (!mInited) {
			return;
		}
		// point is dereferenced and must not be null. This overload passes -1 as the radius, and
		// the native boolean result is not returned.
		nativeQuery(point.x, point.y, sortRule, type, keyword, brand, -1);
	}
	
	/**
	 * 提交搜索请求
	 * @param point 搜索位置
	 * @param sortRule 结果排序方式
	 * @param type 搜索类型
	 * @param keyword 搜索关键字
	 * @param brand 搜索品牌
	 * @param radius 半径
	 */
	public void query(Point point, int sortRule, String type, String keyword, String brand, int radius) {
		if (!mInited) {
			return;
		}
		nativeQuery(point.x, point.y, sortRule, type, keyword, brand, radius);
	}
	
	/**
	 * 获得当前搜索结果的数量
	 * @return 搜索结果的数量
	 */
	public int getResultNumber() {
		if (!mInited) {
			return 0;
		}
		return nativeGetResultNumber();
	}
	
	/**
	 * 获得某一段范围内搜索结果信息
	 * @param start 起始序号
	 * @param end 结束序号
	 * @return 搜索结果信息，没有结果时为null
	 */
	public FourServicesInfo[] getResultByIndex(int start, int end) {
		// Rejects start > end, start < 0 and end <= 0. For example, start = end = 0 returns null,
		// while start = end = 3 reaches native code.
		if (!mInited || (start > end) || (start < 0) || end <= 0) {
			return null;
		}
		FourServicesInfo[] infos = nativeGetResultByIndex(start, end);
		// An empty array is turned into null, the same value returned when not initialized.
		if(infos.length ==0){
			return null;
		} else {
			return infos;
		}
	}
	
	/**
	 * 查询brand在搜索结果中的序号
	 * @param brand 品牌
	 * @return 品牌的序号，如没有找到，则为INVALID_INDEX
	 */
	public int getCarBrandIndex(String brand) {
		if (!mInited) {
			return INVALID_INDEX;
		}
		return nativeGetCarBrandIndex(brand);
	}
	
	/**
	 * 查询所有的品牌
	 * 当查询品牌请求结束后，可以调用该方法获得所有品牌，用于补充显示
	 * @return 品牌字符串
	 */
	public String[] getAllBrands() {
		if (!mInited) {
			// Returns an empty array rather than null when not initialized.
			return new String[0];
		}
		return nativeGetAllBrands();
	}
	
	/**
	 * 根据品牌在当前位置进行搜索
	 * @return 查询结果状态
	 */
	public boolean queryByBrand(Point point, int sortRule, String brand) {
		if (!mInited) {
			return false;
		}
		return nativeQueryByBrand(point.x, point.y, sortRule, brand, -1);
	}

	/**
	 * 根据品牌在当前位置进行搜索
	 * @return 查询结果状态
	 */
	public boolean queryByBrand(Point point, int sortRule, String brand, int radius) {
		if (!mInited) {
			return false;
		}
		return nativeQueryByBrand(point.x, point.y, sortRule, brand, radius);
	}

	
	private static native boolean nativeInit();	
	private static native void nativeCleanup();
	private static native int nativeGetCarTypeNumber();
	private static native String nativeGetCarTypeByIndex(int index);
	private static native int nativeQueryCarBrands(String type, String keyword);
	private static native String nativeGetCarBrandByIndex(int index);
	private static native void nativeRequestSort(int rule);
	private static native boolean nativeQuery(int x, int y, int sortRule, String type, String keyword, String brand, int radius);
	private static native int nativeGetResultNumber();
	private static native FourServicesInfo[] nativeGetResultByIndex(int start, int end);
	private static native int nativeGetCarBrandIndex(String brand);
	private static native String[] nativeGetAllBrands();
	private static native boolean nativeQueryByBrand(int x, int y, int sortRule, String brand, int radius);
}
