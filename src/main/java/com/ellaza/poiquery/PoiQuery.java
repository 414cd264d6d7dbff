/*
 * Wraps a native place-search engine behind one shared instance whose initialised state lives in
 * the static flag mInited. A caller gets the instance, calls init with a PoiQueryInitParams, then
 * starts searches with the query methods, pages through results, and reads results by index. init
 * needs NativeEnv to be ready, brings up WorldManager if needed, and forwards every parameter to
 * nativeInit; cleanup undoes this. Apart from getInstance and isInited, each public method first
 * checks mInited; before init it does nothing or returns a fixed default (0, -1, false or null).
 * The EventHandler is handed to native code, and its onPoiQuery signature carries an event code, a
 * result count and the userData passed with a request.
 */
package com.ellaza.poiquery;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;

public class PoiQuery {	
	/**
	 * These inner classes only group int constants. The native calls take and return the raw ints,
	 * so nothing checks that a value belongs to the right group.
	 */
	public class Mode {
		public final static int online = 0;	// [原始]联网模式
		public final static int offline = 1;// [原始]离线模式
	}
	
	/**
	 * These codes differ from ReverseGeocoder.Event, where succ is 2 and failed is 3. Do not
	 * compare a value from one set against constants from the other.
	 */
	public class Event {
		public final static int none = 0;			// [原始]无
		public final static int start = 1;			// [原始]开始
		public final static int failed = 2;			// [原始]失败
		public final static int succ = 3;			// [原始]成功
		public final static int pageLoaded = 4;		// [原始]翻页成功
		public final static int pageFailed = 5;		// [原始]翻页失败
	}
	
	/**
	 * netError is 5 and noPermission is 6 here, but 4 and 5 in ReverseGeocoder.Error.
	 */
	public class Error {
		public final static int none = 0;			// [原始]无错误 
		public final static int canceled = 1;		// [原始]条件已改变，取消请求
		public final static int noResult = 2;		// [原始]无结果
		public final static int noData = 3;			// [原始]无数据
		public final static int notSupport = 4;		// [原始]不支持
		public final static int netError = 5;		// [原始]网络错误
		public final static int noPermission = 6;	// [原始]许可证不匹配
	}
	
	/**
	 * These are the codes for the first argument of setQueryParams. The second argument is a plain
	 * int in the unit noted against each code.
	 */
	public class PoiQueryParamsType {
		public final static int pageSize = 1;				// [原始]页面大小
		public final static int offlineMemorySize = 2;		// [原始]离线分配的内存,单位为M
		public final static int offlineMaxResultNumber = 3;	// [原始]离线查询结果的最大个数
		public final static int offlineRange = 4;			// [原始]离线兴趣点查询最大范围，单位为km
		public final static int offlineMaxOrthogonalDistance = 5;	// [原始]离线字串查询中偏移路径的最大值，单位为km
		public final static int offlineMaxQueryDistance = 6;		// [原始]离线路线查询中的最大偏移路径值，单位为km
		public final static int onlineRange = 7;			// [原始]在线兴趣点查询最大范围，单位为km 
		
		public final static int onlineMg = 8;			// [原始]在线目的地种类
		public final static int onlinePp = 9;			// [原始]在线目的地
		public final static int onlineVer = 10;			// [原始]在线版本
		public final static int onlineMe = 11;			// [原始]在线菜单
		public final static int onlineSbp = 12;			// [原始]在线盲敲
		public final static int onlineQas = 13;			// [原始]在线高级功能
		public final static int onlineSs = 14;			// [原始]在线服务
		public final static int onlineIsf = 15;			// [原始]在线滤车站功能开关
		public final static int onlineNavipoi = 16;		// [原始]在线是否请求交互点
		public final static int onlineAddress = 17;		// [原始]在线是否请求地址字符串
		public final static int onlineStr = 18;			// [原始]在线模糊查询字符串
	}
	
	public class KeywordType {
		public static final int normal = 0;		// [原始]普通关键字
		public static final int nearby = 1;		// [原始]附近关键字
	}
	
	/**
	 * These are the type codes for setHostUrl and getHostUrl.
	 */
	public class HostType {
		public static final int query = 1;		// [原始]主机类型，用于地点查询
		public static final int nearby = 2;		// [原始]主机类型，用于附近查询
		public static final int alongRoute = 3;	// [原始]主机类型，用于沿途查询
	}
	
	
	/**
	 * @category Native查询事件通知回调接口
	 */
	public interface EventHandler {
		/**
		 * The object is passed to nativeInit through PoiQueryInitParams.callback, or later to
		 * nativeSetCallback.
		 */
		public void onPoiQuery(int event, int nResultNumber, Object userData);		// [原始]查询事件通知回调
	}
	
	private static final String TAG = "[PoiQuery]";
	
	/**
	 * The instance is created lazily by getInstance and never reset. cleanup only clears mInited.
	 */
	private static PoiQuery mInstance = null;	// [原始]实例对象，单例模式
	/**
	 * The flag is static, so it is shared by every caller. It becomes true only after nativeInit
	 * has returned.
	 */
	private static boolean mInited = false;
	
	private PoiQuery() {
		
	}
	
	/**
	 * @category Native获取实例对象，单例模式
	 * @return PoiQuery实例对象
	 */
	public static PoiQuery getInstance() {
		// There is no locking, so the first call creates the instance.
		if (mInstance == null) {
			mInstance = new PoiQuery();
		}
		return mInstance;
	}
	
	/**
	 * @category Native初始化
	 * @param params：初始化参数
	 * @throws Exception
	 */
	public void init(PoiQueryInitParams params) throws Exception {
		// This check runs before the mInited test, so it applies to every call, including repeated
		// ones.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that PoiQuery cann't be initialized!");
		}
		// A second init returns at once, and the params it was given are ignored. To change
		// settings afterwards, use setMode, setQueryParams or setCallback.
		if (mInited) {
			return;
		}
		// WorldManager is started only if it is not running yet. cleanup later shuts it down
		// whenever it reports itself initialised.
		if (!WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().init();
		}
		// params must not be null. Its fields are passed in the order of the native signature.
		nativeInit(params.desiredMemorySize,
				params.maxResultNumber,
				params.searchRange,
				params.mode,
				params.callback,
				params.pageSize,
				params.maxOrthogonalDistance,
				params.maxQueryDistance);
		// If WorldManager.init or nativeInit throws, this line is never reached. mInited stays
		// false and init can be called again.
		mInited = true;
	}
	
	/**
	 * @category Native清理，在应用程序退出时调用
	 */
	public void cleanup() {
		if (!mInited) {
			return;
		}
		// The flag is cleared before native teardown. From here on, every wrapper returns its
		// default instead of calling into the engine.
		mInited = false;
		nativeCleanup();
		if (WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().cleanup();
		}
	}
	
	/**
	 * @category Native是否已经初始化
	 * @return
	 */
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * @category Native设置事件通知回调
	 * @param handler
	 */
	public void setCallback(EventHandler handler) {
		// Before init the handler is silently dropped. Supply it through
		// PoiQueryInitParams.callback instead.
		if (!mInited) {
			return;
		}
		nativeSetCallback(handler);
	}
	
	/**
	 * @category Native设置PoiQuery参数
	 * @param params：参数类型，见PoiQueryParamsType
	 * @param value：参数值
	 */
	public void setQueryParams(int params, int value) {
		if (!mInited) {
			return;
		}
		// The value is forwarded without range checks. The engine receives whatever int is given
		// for the chosen PoiQueryParamsType code.
		nativeSetQueryParams(params, value);
	}
	
	/**
	 * @category Native设置主机地址URL
	 * @param type：HostType中定义的主机地址的类型
	 * @param url：待设置的URL
	 */
	public void setHostUrl(int type, String url) {
		if (!mInited) {
			return;
		}
		nativeSetHostUrl(type, url);
	}
	
	/**
	 * @category Native获取主机地址URL
	 * @param type：HostType中定义的主机地址的类型
	 * @return
	 */
	public String getHostUrl(int type) {
		if (!mInited) {
			return null;
		}
		String url = nativeGetHostUrl(type);
		// Both null and "" are turned into null, so callers only need to test for null.
		if (url == null || TextUtils.isEmpty(url)) {
			return null;
		}
	    return url;
	}
	
	/**
	 * @category Native设置查询模式
	 * @param mode：具体可参考Mode中的描述
	 */
	public void setMode(int mode) {
		if (!mInited) return;
		
		nativeSetMode(mode);
	}
	
	/**
	 * @category Native获取查询模式
	 * @return 具体可参考Mode中的描述
	 */
	public int getMode() {
		// The default 0 equals Mode.online, so this value alone cannot tell an uninitialised query
		// from online mode.
		if (!mInited) return 0;
		
		return nativeGetMode();
	}
	
	/**
	 * @category Native是否有下一页
	 * @return 
	 */
	public boolean hasNextPage() {
		if (!mInited) return false;
		
		return nativeHasNextPage();
	}
	
	/**
	 * @category Native重新加载下一页
	 * @param userData：用户数据
	 */
	public void loadNextPage(Object userData) {
		if (!mInited) return;
		
		// userData is handed to the native call unchanged.
		nativeLoadNextPage(userData);
	}
	
	/**
	 * @category Native重新加载上一页
	 * @param userData：用户数据
	 */
	public void loadPreviousPage(Object userData) {
		if (!mInited) return;
		
		// This forwards to the native method spelled nativeLoadPreviousePage.
		nativeLoadPreviousePage(userData);
	}
	
	/**
	 * @category Native获取当前页面第一个结果的索引
	 * @return
	 */
	public int getCurrentPageFirstResultIndex() {
		if (!mInited) return 0;
		
		return nativeGetCurrentPageFirstResultIndex();
	}
	
	/**
	 * @category Native获取当前页面最后一个结果的索引
	 * @return
	 */
	public int getCurrentPageLastResultIndex() {
		if (!mInited) return 0;
		
		return nativeGetCurrentPageLastResultIndex();
	}
	
	/**
	 * @category Native获取当前页码
	 * @return
	 */
	public int getCurrentPageIndex() {
		if (!mInited) return 0;
		
		return nativeGetCurrentPageIndex();
	}
	
	/**
	 * @category Native取消当前事件
	 */
	public void cancel() {
		if (!mInited) return;
		
		nativeCancel();
	}
	
	/**
	 * @category Native设置地区id，离线查询时使用
	 * @param nWmrId：地图文件ID
	 * @return 是否设置成功
	 */
	public boolean setWmrId(int nWmrId) {
		if (!mInited) return false;
		
		Log.e(TAG, "[setWmrId] -> id=!" + nWmrId);
		return nativeSetWmrId(nWmrId);
	}
	
	/**
	 * @category Native设置地区，离线查询时使用
	 * @param name：地区名称
	 * @return 是否设置成功
	 */
	public boolean setRegion(String name) {
		if (!mInited) return false;
		
		return nativeSetRegion(name);
	}
	
	/**
	 * @category Native设置为全国
	 */
	public void setWmrNationWide() {
		if (!mInited) return;
		
		nativeSetWmrNationWide();
	}
	
	/**
	 * @category Native获取地图文件ID
	 * @return
	 */
	public int getWmrId() {
		// The default is -1 here, unlike the 0 returned by most other getters.
		if (!mInited) return -1;
		
		return nativeGetWmrId();
	}
	
	/**
	 * @category Native分类关键字，返回关键字类型
	 * @param nearbyKeyword：精确关键字，不需要进行多类别查询的字符串
	 * @param userdata：用户数据
	 * @return 关键字类型
	 */
	public int classifyKeyword(String nearbyKeyword, Object userdata) {
		// Before init this returns 0, which equals KeywordType.normal.
		if (!mInited) return 0;
		
		return nativeClassifyKeyword(nearbyKeyword, userdata);
	}
	
	/**
	 * @category Native通过关键字查找
	 * @param keyword：搜索关键字
	 * @param center：中心点（gps坐标），为null时不带中心点查询
	 * @param userData：用户数据
	 */
	public void queryByKeyword(String keyword, Point center, Object userData) {
		if (!mInited) return;
		
		// Only queryByKeyword accepts a null center. The other query methods read center.x and
		// center.y directly, so they need a non-null Point.
		if (center == null) {
			Log.e(TAG, "[queryByKeyword] -> center=null");
			nativeQueryByKeywordWithoutCenter(keyword, userData);
			return;
		}
		
		Log.e(TAG, "[queryByKeyword] -> center=" + center.toString());
		// The Point's int x and y are passed separately, because the native side takes two ints
		// rather than an object.
		nativeQueryByKeyword(keyword, center.x, center.y, userData);
	}

	/**
	 * @category Native通过附近关键字查找
	 * @param keyword：搜索关键字
	 * @param center：中心点（gps坐标）
	 * @param userData：用户数据
	 */
	public void queryNearbyKeyword(String keyword, Point center, Object userData) {
		if (!mInited) return;
		
		nativeQueryNearbyKeyword(keyword, center.x, center.y, userData);
	}
	
	/**
	 * @category Native通过类型查找
	 * @param type：PoiType中定义的兴趣点类型
	 * @param center：中心点（gps坐标）
	 * @param userData：用户数据
	 */
	public void queryNearby(Point center, int type, Object userData) {
		if (!mInited) return;
		
		// The Java method takes center before type. The native call receives x, y and then type.
		nativeQueryNearby(center.x, center.y, type, userData);
	}
	
	/**
	 * @category Native按首字母查找
	 * @param initialString：首字母字符串
	 * @param center：中心点（gps坐标）
	 * @param userData：用户数据
	 */
	public void queryByInitial(String initialString, Point center, Object userData) {
		if (!mInited) return;
		
		nativeQueryByInitial(initialString, center.x, center.y, userData);
	}
	
	/**
	 * @category Native通过地址查找
	 * @param keyword：搜索关键字
	 * @param center：中心点（gps坐标）
	 * @param userData：用户数据
	 */
	public void queryByAddress(String keyword, Point center, Object userData) {
		if (!mInited) return;
		
		nativeQueryByAddress(keyword, center.x, center.y, userData);
	}
	
	/**
	 * @category Native通过交叉路口查找
	 * @param keyword：搜索关键字
	 * @param center：中心点，不可为null
	 * @param userData：用户数据
	 */
	public void queryCrossRoads(String keyword, Point center, Object userData) {
		if (!mInited) return;
		
		// The native call returns a boolean, but this method is void, so the caller gets no direct
		// success flag.
		nativeQueryCrossRoads(keyword, center.x, center.y, userData);
	}
	
	/**
	 * @category Native查找公交站点
	 * @param keyword：搜索关键字
	 * @param center：中心点，不可为null
	 * @param userData：用户数据
	 */
	public void queryBusStations(String keyword, Point center, Object userData) {
		if (!mInited) return;
		
		// As with queryCrossRoads, the native boolean result is not returned.
		nativeQueryBusStations(keyword, center.x, center.y, userData);
	}
	
	/**
	 * @category Native查询当前路线
	 * @param theme：PoiType中定义的类型
	 * @param center：中心点（gps坐标）
	 * @param userData：用户数据
	 */
	public void queryByCurrrentRoute(int theme, Point center, Object userData) {
		if (!mInited) return;
		
		// theme is passed to the native parameter named searchingStyle.
		nativeQueryByRoute(theme, center.x, center.y, userData);
	}
	
	/**
	 * @category Native清空查找结果
	 */
	public void clearResult() {
		if (!mInited) return;
		
		nativeClearResult();
	}
	
	/**
	 * @category Native获取总结果个数
	 * @return
	 */
	public int getTotalResultNumber() {
		if (!mInited) return 0;
		
		return nativeGetTotalResultNumber();
	}
	
	/**
	 * @category Native获取结果个数
	 * @return
	 */
	public int getResultNumber() {
		if (!mInited) return 0;
		
		return nativeGetResultNumber();
	}
	
	/**
	 * @category Native获取在线结果对应的PoiFavoriteInfo结构的内容，名称为空时返回null
	 * @return PoiFavoriteInfo
	 */
	public PoiFavoriteInfo getOnlineSpecialResult(){
		if (!mInited) return null;
		
		PoiFavoriteInfo retInfo = nativeGetOnlineSpecialResult();
		// A null or empty name both lead to null. Any other native result is returned as is.
		if (TextUtils.isEmpty(retInfo.fav.name)) {
			return null;
		}
		
		return retInfo;
	}
	
	/**
	 * @category Native根据索引获取结果
	 * @param index：结果索引，即当前页的结果中的索引
	 * @return PoiFavoriteInfo
	 */
	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		if (!mInited) return null;
		
		// The index is not bounds-checked in Java. Use getResultNumber to find the valid range.
		return nativeGetResultAsPoiFavoriteInfo(index);
	}
	
	/**
	 * @category Native根据索引获取结果
	 * @param index：结果索引，即当前页的结果中的索引
	 * @return 沿途查询的路线位置
	 */
	public SideInfo getResultRoutePosition(int index){
		if (!mInited) return null;
		
		SideInfo sideInfo = null;
		// The native side returns an int array rather than an object. Only its first two entries
		// are used.
		int[] params = nativeGetResultRoutePosition(index);
		// A null array, or one with fewer than two entries, gives null. For example, {12, 1}
		// becomes new SideInfo(12, 1), and {12} gives null; any entries past the second are
		// ignored.
		if (params != null && params.length >= 2) {
			sideInfo = new SideInfo(params[0], params[1]);
		}
		
		return sideInfo;
	}
	
	/**
	 * @category Native按距离排序
	 */
	public void sortByDistance() {
		if (!mInited) return;
		
		nativeSortByDistance();
	}
	
	/**
	 * @category Native按默认排序
	 */
	public void sortByDefault() {
		if (!mInited) return;
		
		nativeSortByDefault();
	}
	
	/**
	 * @category Native获取关键字对应的Rwd文字
	 * @param keyword：查询关键字
	 * @return
	 */
	public String getRwd(String keyword){
		if (!mInited) return null;
		
		return nativeGetRwd(keyword);
	}
	
	
	/**
	 * All native methods are static, so the engine state they act on is not tied to any Java
	 * object. The singleton is just the Java-side entry point.
	 */
	static private native void nativeInit(int memorySize, int resultNumber, int range, int queryMode, 
			EventHandler callback, int nPageSize,	int nMaxOrthogonalDistance,	int nMaxQueryDistance);	
	static private native void nativeCleanup();
	static private native void nativeSetCallback(EventHandler callback);
	static private native void nativeSetMode(int mode);
	static private native int nativeGetMode();
	static private native boolean nativeHasNextPage();
	static private native void nativeLoadNextPage(Object userdata);
	static private native void nativeLoadPreviousePage(Object userdata);
	static private native int nativeGetCurrentPageFirstResultIndex();
	static private native int nativeGetCurrentPageLastResultIndex();
	static private native int nativeGetCurrentPageIndex();
	static private native void nativeCancel();
	static private native boolean nativeSetWmrId(int nWmrId);
	static private native boolean nativeSetRegion(String region);
	static private native void nativeSetWmrNationWide();
	static private native int nativeGetWmrId();
	static private native int nativeClassifyKeyword(String keyword, Object userdata);
	static private native void nativeQueryByKeyword(String keyword, int centerX, int centerY, Object userdata);
	static private native void nativeQueryByKeywordWithoutCenter(String keyword, Object userdata);
	static private native void nativeQueryNearbyKeyword(String keyword, int centerX, int centerY, Object userdata);
	static private native void nativeQueryNearby(int centerX, int centerY, int theme, Object userdata);
	static private native void nativeQueryByInitial(String initialskey, int centerX, int centerY, Object userdata);
	static private native void nativeQueryByAddress(String SearchAddr, int centerX, int centerY, Object userdata);
	static private native boolean nativeQueryCrossRoads(String SearchCrossRoads, int centerX, int centerY, Object userdata);
	static private native boolean nativeQueryBusStations(String keyword, int centerX, int centerY, Object userdata);
	static private native void nativeQueryByRoute(int searchingStyle,int centerX, int centerY, Object userdata);
	static private native void nativeClearResult();
	static private native int nativeGetTotalResultNumber();
	static private native int nativeGetResultNumber();
	static private native PoiFavoriteInfo nativeGetOnlineSpecialResult();
	static private native PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index);
	static private native int[] nativeGetResultRoutePosition(int index);
	static private native void nativeSortByDistance();
	static private native void nativeSortByDefault();
	static private native void nativeSetQueryParams(int type, int value);
	static private native void nativeSetHostUrl(int type, String url);
	static private native String nativeGetHostUrl(int type);
	static private native String nativeGetRwd(String key);
}
