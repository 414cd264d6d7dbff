/*
 * Looks up place details for a map coordinate through a native object that belongs to each
 * instance and is identified by mHandle. The constructor requires PoiQuery to be initialised. It
 * allocates the native object with an internal two-argument callback, which forwards each event to
 * the caller's EventHandler and adds this geocoder and the stored userData. Each instance method
 * calls native code only while mHandle is non-zero, and finalize frees the native object. Typical
 * flow: construct, optionally setMode or setHostUrl, call start with a position, then read
 * getResult.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * @category Native逆地理编码，通过坐标查询到具体地理信息
 */
public class ReverseGeocoder {
	public class Mode {
		public final static int online = 0;		// [原始]在线模式 
		public final static int offline = 1;	// [原始]离线模式
	}
	
	public class Event {
		public final static int none = 0;		// [原始]无
		public final static int start = 1;		// [原始]开始
		public final static int succ = 2;		// [原始]成功 
		public final static int failed = 3;		// [原始]失败
	}
	
	public class Error {
		public final static int none = 0;		// [原始]无错误
		public final static int canceled = 1;	// [原始]条件改变，取消请求
		public final static int noResult = 2;	// [原始]无结果
		public final static int noData = 3;		// [原始]无数据
		public final static int netError = 4;	// [原始]网络错误
		public final static int noPermission = 5;	// [原始]许可证不匹配
	}
	
	/*
	 * @category Native内部使用事件通知回调接口
	 */
	private interface InternalEventHandler {
		/**
		 * The native side only ever sees this narrow callback. The wrapper below adds the geocoder
		 * and userData.
		 */
		public void onReverseGeoRequest(int event, int error);
	}
	
	/**
	 * @category Native使用事件通知回调接口
	 */
	public interface EventHandler {
		public void onReverseGeoRequest(ReverseGeocoder geocoder, int event, int error, Object userData);
	}
	
	private static final String TAG = "[ReverseGeocoder]";
	
	private InternalEventHandler mInternalEventHandler;	// [原始]内部使用事件回调接口
	/**
	 * Zero means there is no native object. Every method then skips the native call and returns
	 * its default.
	 */
	private long mHandle = 0;						// [原始]内部句柄
	private Object mUserData = null;				// [原始]用户数据
	private EventHandler mEventHandler = null;	// [原始]外部事件回调接口
	
	/**
	 * @category Native构造器
	 * @param handle：外部事件通知回调接口
	 * @param userData：用户数据
	 */
	public ReverseGeocoder(EventHandler handle, Object userData) {
		if (!PoiQuery.getInstance().isInited()) {
			throw new RuntimeException(TAG + " PoiQuery is not initialized!");
		}
		mEventHandler = handle;
		mInternalEventHandler = new InternalEventHandler() {
			
			@Override
			public void onReverseGeoRequest(int event, int error) {
				// A null handler is allowed; events are then dropped.
				if (mEventHandler != null) {
					// mUserData is read when the event fires, not when the callback is created. So
					// the assignment after nativeAlloc still applies to later events.
					mEventHandler.onReverseGeoRequest(ReverseGeocoder.this, event, error, mUserData);
				}
			}
			
		};
		mHandle = nativeAlloc(mInternalEventHandler);
		this.mUserData = userData;
	}
	
	/**
	 * @category Native构造器
	 * @param handle：外部事件通知回调接口
	 */
	public ReverseGeocoder(EventHandler handle) {
		// This is the same as passing null userData.
		this(handle, null);
	}
	
	/**
	 * @category Native设置逆地理编码模式
	 * @param mode：模式
	 */
	public void setMode(int mode) {
		if (mHandle != 0) {
			nativeSetMode(mHandle, mode);
		}
	}
	
	/**
	 * @category Native获取逆地理编码模式
	 * @return
	 */
	public int getMode() {
		if (mHandle != 0) {
			return nativeGetMode(mHandle);
		}
		// The fallback 0 equals Mode.online.
		return 0;
	}
	
	/**
	 * @category Native获取逆地理编码结果
	 * @return
	 */
	public ReverseGeocoderDetail getResult() {
		if (mHandle != 0) {
			return nativeGetResult(mHandle);
		}
		return null;
	}
	
	/**
	 * @category Native开始查询
	 * @param pos：坐标
	 */
	public void start(Point pos) {
		if (mHandle != 0) {
			// pos must not be null.
			nativeStart(mHandle, pos.x, pos.y);
		}
	}
	
	/**
	 * @category Native取消当前事件
	 */
	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}
	
	/**
	 * @category Native设置主机地址URL
	 * @param url：待设置的URL
	 */
	public void setHostUrl(String url) {
		if (mHandle != 0) {
			nativeSetHostUrl(mHandle, url);
		}
	}
	
	/**
	 * @category Native获取主机地址URL
	 * @return
	 */
	public String getHostUrl() {
		if (mHandle != 0) {
			return nativeGetHostUrl(mHandle);
		}
		return null;
	}
	
	/**
	 * @category Native获取默认的主机地址URL
	 * @return
	 */
	public static String getDefaultHostUrl() {
		// This is static and needs no handle, so it can be called before any geocoder exists.
		return nativeGetDefaultHostUrl();
	}
	
	/**
	 * @category Native释放内部句柄
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				// mHandle is zeroed after destruction, so the native object is not freed a second
				// time. super.finalize runs in finally even if destruction throws.
				nativeDestory(mHandle);
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}
	
	static private native long nativeAlloc(InternalEventHandler callback);
	static private native void nativeDestory(long handle);
	static private native void nativeSetMode(long handle, int mode);
	static private native int nativeGetMode(long handle);
	static private native ReverseGeocoderDetail nativeGetResult(long handle);
	static private native void nativeStart(long handle, int x, int y);
	static private native void nativeCancel(long handle);
	static private native void nativeSetHostUrl(long handle, String url);
	static private native String nativeGetHostUrl(long handle);
	static private native String nativeGetDefaultHostUrl();
}
