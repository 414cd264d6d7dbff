/*
 * Wraps a native licensing engine behind a lazily created singleton. init first requires NativeEnv
 * to be ready. It then sorts the auth code into a license mode by its dash-separated segments and
 * passes the code and license path to the native side. After that, a static flag lets the query
 * and update methods forward to native calls. Before init, or after cleanup, those methods return
 * fixed fallbacks such as false, null, noPermission or otherError instead of calling native code.
 * enable and isEnabled call through without that check.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

/**
 * 数据功能认证管理类
 * <p> 负责进行产品正版认证，并控制对应的产品功能权限 </p>
 *
 */
public class Auth {
	
	private static final String TAG = "[Auth]";

	/**
	 * 认证数据功能管理对象的单例
	 */
	private static Auth mInstance = null;
	
	/**
	 * Static, so it is shared by every instance. init sets it and cleanup clears it, and it gates
	 * almost every native call below.
	 */
	private static boolean mInited = false;

	/**
	 * Native entry points. The public methods forward to these, most of them only once mInited is
	 * set.
	 */
	static private native int 			nativeInit(String key, int mode, String path);
	static private native void 		nativeCleanup();
	static private native void 		nativeSetListener(Listener listener);
	static private native void 		nativeUpdateLicense();
	static private native void 		nativeUpdateLicenseWithParamString(String licenseInfo);
	static private native void 		nativeSetServerUrlBase(String url);
	static private native boolean 	nativeDataIsAvailable(String path);
	static private native int 		nativeGetDataPermissionState(String path);
	static private native int 		nativeGetDataInfo(String name, DataInfo info);
	static private native DataInfo[] nativeGetAllDataInfo();
	static private native int 		nativeCheckLicense();
	static private native boolean 	nativeSetLicenseFilePath(String path);
	static private native String 	nativeGetLicenseUpdateTIme();
	static private native void 		nativeEnable(int disabled);
	static private native int 		nativeIsEnabled();
	static private native boolean	nativeGetLimitDataVersion(NaviDataVersion dataVersion);

	/**
	 * 构造方法，私有，保证单例
	 */
	private Auth() {
	}

	/**
	 * 获取Auth类的单例
	 * @return Auth的单例
	 */
	public static Auth getInstance() {
		// Created on the first call. No locking is used.
		if (mInstance == null) {
			mInstance = new Auth();
		}

		return mInstance;
	}
	
	/**
	 * 认证模块的初始化，如果授权码错误，则无法进行认证操作，使用没有授权的数据类，异常值
	 * 
	 * @param authCode
	 *            授权码，用于服务器进行授权验证
	 * @param userLicensePath
	 *            用户License文件目录，用于存放用户的License文件
	 * @return 错误码，已初始化时返回 {@link Error#otherError}
	 */
	public int init(String authCode, String userLicensePath) throws Exception {

		int errCode = 0;
		int licenseType = 0;

		// 没有初始化引擎，效验失败
		if (!NativeEnv.isInited()) {
			// Precondition: NativeEnv must be initialized first, otherwise this throws instead of
			// returning an error code.
			throw new InitializationException("NativeEnv is not initialized, so that Auth cann't be initialized!");
		}
				
		// 没有初始化授权，进行初始化
		if (!mInited) {
			// The mode comes from the shape of the code. "ab-123456-abcdef" has three segments of
			// lengths 2, 6 and 6, so it gives 3. "abc" has a single segment, so it gives 2. Any
			// other split, such as "a-b", gives 1.
			if (authCode != null) {
				String[] seg = authCode.split("-");
				if (seg.length != 3 || seg[0].length() != 2 || seg[1].length() != 6 || seg[2].length() != 6) {
					if (seg.length == 1) {
						licenseType = 2;
					} else {
						licenseType = 1;
					}
				} else {
					licenseType = 3;
				} 
			} else {
				licenseType = 1;
			}

			// 进行授权认证
			errCode = nativeInit(authCode.toLowerCase(), licenseType, userLicensePath.toLowerCase());
			// Set whatever errCode the native init returned. A failed init still makes later init
			// calls return otherError until cleanup runs.
			mInited = true;
		} else {
			errCode = Error.otherError;
		}
		
		return errCode;
	}
	
	public void cleanup() {
		// Only tears down native state that init set up. A second call does nothing.
		if (mInited) {
			mInited = false;
			nativeCleanup();
		}
	}
	
	private boolean checkSDCardIdUniformity(String[] sdIdArray) {
		boolean retValue = true;
		for (int i = 0; i < sdIdArray.length; i++) {
			String[] seg = sdIdArray[i].split("-");
			if (seg.length != 3 || seg[0].length() != 6 || seg[1].length() != 2 || seg[2].length() != 6) {
				retValue = false;
				break;
			}
		}
		
		return retValue;
	}

	public interface Listener {
		final static int SUCC = 0;
		final static int FAILED = 1;

		public abstract void onCompletion(int status, int error);
	}

	/**
	 * Error codes returned by init, checkLicense, getDataPermissionState and getDataInfo.
	 */
	public class Error {
		final public static int none = 0;
		final public static int deviceIdReaderError = 1; 	// 没有设置或者调用了错误的IDReader
		final public static int licenseIoError = 2; 	 	// License文件读取错误
		final public static int licenseFormatError = 3; 	// 错误的license格式
		final public static int licenseMissing = 4; 	// 授权文件缺失
		final public static int licenseIncompatible = 5; 	// 授权文件不适用于此发布版本
		final public static int licenseDeviceIdMismatch = 6; 	// 设备号不匹配导致授权失败
		final public static int expired = 7; 				// 授权过期
		final public static int noPermission = 8; 	// 没有授权使用该功能
		final public static int otherError = 9; 	// 其他错误
		final public static int dataVersionLimit = 10; 	// 超过了数据版本号的限制
		final public static int datatimeMismatch = 11; 	// 数据时间和系统时间不匹配
	}

	/**
	 * 设置授权变化回调监听器
	 * @param listener 授权变化回调监听器
	 */
	public void setListener(Listener listener) {
		// Before init the listener is dropped silently rather than kept for later.
		if (mInited) {
			nativeSetListener(listener);
		}
	}

	/**
	 * 在线更新授权文件
	 */
	public void updateLicense() {
		if (mInited) {
			nativeUpdateLicense();
		}
	}
	
	/**
	 * 在线更新授权文件
	 *  
	 * @param str 授权参数字符串
     *
	 */
	public void updateLicenseWithParamString(String str) {
		if (mInited) {
			nativeUpdateLicenseWithParamString(str);
		}
	}

	/**
	 * 设置服务器地址
	 * @param url 服务器地址
	 */
	public void setServerUrlBase(String url) {
		if(mInited) {
			nativeSetServerUrlBase(url);
		}
	}

	/**
	 * 通过路径查询授权情况，如果该数据没有被授权，则该功能异常
	 * 
	 * @param path
	 *            授权文件的路径，如果超过该路径的访问为异常
	 * @return 未初始化时返回false
	 */
	public boolean dataIsAvailable(String path) {
		if (mInited) 
			return nativeDataIsAvailable(path);
		else 
			return false;
	}

	/**
	 * 查询该路径对应授权信息
	 * @param path 路径
	 * @return 授权状态，未初始化时返回 {@link Error#noPermission}
	 */
	public int getDataPermissionState(String path) {
		if (mInited)
			return nativeGetDataPermissionState(path);
		else
			return Error.noPermission;
	}

	/**
	 * 获取该路径对应的信息
	 * 
	 * @param path
	 *            信息对应的路径
	 * @param info 信息，如果有授权，并且没有过期，则有数据信息和有效日期，
	 *        如果授权数据过期，则有数据信息但没有有效日期
	 * @return 错误码，未初始化时返回 {@link Error#noPermission}
	 * 
	 */
	public int getDataInfo(String path, DataInfo info) {
		if (mInited) 
			return nativeGetDataInfo(path, info);
		else
			return Error.noPermission;
	}

	/**
	 * 将所有的信息导出，其中包含了路径，数据信息和有效期
	 * @return 返回所有路径对应的信息
	 */
	public DataInfo[] getAllDataInfo() {
		// Returns null before init, so callers must check for null before iterating.
		if (mInited) 
			return nativeGetAllDataInfo();
		else
			return null;
	}

	/**
	 * 判断当前授权码是否还可以继续使用，发定款是否过期，解码是否正常
	 * @return 错误码，未初始化时返回 {@link Error#otherError}
	 */
	public int checkLicense() {
		if (mInited) 
			return nativeCheckLicense();
		else
			return Error.otherError;
	}
	
	/**
	 * Returns false before init without calling native code.
	 */
	public boolean setLicenseFilePath(final String path) {
		if (mInited) {
			return nativeSetLicenseFilePath(path);
		} else {
			return false;
		}
	}
	
	public String getLicenseUpdateTime() {
		String updateTime = "";
		if (mInited) {
			// The native side may return null or empty. Both become "", so callers never receive
			// null.
			updateTime = nativeGetLicenseUpdateTIme();
			if (TextUtils.isEmpty(updateTime)) {
				updateTime = "";
			}
		} else {
			updateTime = "";
		}
		return updateTime;
	}

	/**
	 * Bit flags that can be OR-ed together. all equals 1 | 2 | 4 = 7.
	 */
	public class AuthDisable {
		final public static int none = 0;
		final public static int skipDeviceId = 1;
		final public static int skipAppName = 2;
		final public static int other = 4;
		final public static int all = 7;
	}
	
	/**
	 * Unlike the other methods, enable and isEnabled do not check mInited.
	 */
	public void enable(int disabled) {
		nativeEnable(disabled);
	}
	
	public int isEnabled() {
		return nativeIsEnabled();
	}

	
	public class Limitations {

		public NaviDataVersion version;

		Limitations(NaviDataVersion version) {
			this.version = version;
		}
	};

    public Limitations getLimitations() {
    	if (mInited) {
    		// Placeholder that the native call fills in. It is wrapped in Limitations only if that
    		// call reports success.
    		NaviDataVersion dataVersion = new NaviDataVersion(null, 0, 0, 0);
    		if (nativeGetLimitDataVersion(dataVersion)) {
    			return new Limitations(dataVersion);
    		}
    	}

    	// Reached before init, or when no data version limit is reported.
    	return null;
    }
}
