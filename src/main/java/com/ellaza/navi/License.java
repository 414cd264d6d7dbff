/*
 * Wraps a native license checker behind a lazily created singleton. initChecker must run first: it
 * sets the static mInited flag, passes the license text and data path to native code and returns
 * the checker's status. Until then the province, data and camera queries return fallbacks (0, null
 * or NaviDataState.exist) without calling native code, and cleanupChecker frees the checker and
 * clears the flag. The device id, device model, activation and header methods call native code
 * whether or not the checker was initialized.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NaviCoreUtil;

public class License {
	
	/**
	 * Status codes. none is 0 and every failure lies between 100 and 115, so any nonzero value
	 * returned by initChecker is one of these.
	 */
	public class Error {
		/**
		 * 没有错误发生
		 */
		public static final int none = 0;	
		
		/**
		 * 一般或未能识别的错误
		 */
		public static final int general = 100;
		
		/**
		 * 基础数据用户授权的Vendor（供应商）不匹配
		 */
		public static final int baseDataVendorMismatch = 101;
		
		/**
		 * 基础数据用户授权已过期
		 */
		public static final int baseDataExpired = 102;
		
		/**
		 * IO类型的错误
		 */
		public static final int ioError = 103;
		
		/**
		 * 设备认证错误
		 */
		public static final int deviceAuthError = 104;
		
		/**
		 * 读取基础数据用户授权文件错误
		 */
		public static final int baseDataReadError = 105;
		
		/**
		 * 读取电子眼用户授权文件错误
		 */
		public static final int comeraDataReadError = 106;
		
		/**
		 * 电子眼用户授权的Vendor（供应商）不匹配
		 */
		public static final int cameraDataVendorMismathc = 107;
		
		/**
		 * 电子眼用户授权数据已过期
		 */
		public static final int cameraDataExpired = 108;
		
		/**
		 * 电子眼用户授权数据认证失败
		 */
		public static final int cameraDataAuthError = 109;
		
		/**
		 * 基础数据用户授权数据认证失败
		 */
		public static final int baseDataAuthError = 110;
		
		/**
		 * 用户授权文件不存在或用户授权文件内容错误
		 */
		public static final int licenseFileError = 111;
		
		/**
		 * 读取设备Guid错误
		 */
		public static final int deviceIdReadError = 112;
		
		/**
		 * 用户授权文件Guid不匹配
		 */
		public static final int cameraGuidMismatch = 113;
		
		/**
		 * 应用名称错误
		 */
		public static final int appNameError = 114;
		
		/**
		 * 用户授权已过期
		 */
		public static final int expired = 115;
	}
	
	public class RightType {
		/**
		 * 无效类型
		 */
		public static final int invalid = 0;
		
		/**
		 * 使用
		 */
		public static final int use = 1;
		
		/**
		 * 下载用户数据
		 */
		public static final int update = 2;
	}
	
	/**
	 * exist through districtAuthorized are distinct powers of two, so they combine as bit flags.
	 * ready is -1, which has every bit set, so it cannot be tested with a mask the way the others
	 * can.
	 */
	public class NaviDataState{
		public static final int ready = -1;
		
		public static final int exist = 1;
		
		public static final int valid = 2;
		
		public static final int vendorAuthorized = 4;
		
		public static final int versionAuthorized = 8;
		
		public static final int districtAuthorized = 16;
		
		/**
		 * 全部状态标志的组合
		 */
		public static final int allDoNotUseIt = exist | valid | vendorAuthorized | versionAuthorized | districtAuthorized;
	}
	
	private static final String TAG = "[License]";
	
	private static License mInstance = null;
	/**
	 * Static, so the initialized state is shared by every caller of getInstance.
	 */
	private static boolean mInited = false;

	private License() {}
	
	public static License getInstance() {
		if (null == mInstance) {
			mInstance = new License();
		}
		return mInstance;
	}
	
	/**
	 * 获得导航引擎设备标识
	 * @return 设备标识
	 */
	public String getDeviceId() {
		return nativeGetDeviceId();
	}
	
	/**
	 * 获得导航引擎设备模块
	 * @return 设备模块
	 */
	public String getDeviceModel() {
		return nativeGetDeviceModel();
	}
	
	/**
	 * 手机激活
	 * @param code 激活码
	 * @return 是否激活成功
	 */
	public boolean activateMobile(String code) {
		return nativeActivateMobile(code);
	}
	
	/**
	 * 获得用户授权头文件部分
	 * @return 用户授权文件
	 */
	public String getLicenseHeader() {
		return nativeGetLicenseHeader();
	}
	
	/**
	 * 初始化内置的证书检测器
	 * @param license 用户授权文件内容
	 * @param path 数据路径
	 * @return 状态，已初始化时为Error.general
	 */
	public int initChecker(String license, String path) {
		// Stays Error.general (100) when the checker is already initialized, so a second call
		// before cleanupChecker returns 100 and does not touch native code.
		int status = Error.general;
		if (!mInited) {
			// Set before the native calls and not cleared when nativeCheckerInit reports an error,
			// so later queries still reach the native checker and cleanupChecker still has work to
			// do.
			mInited = true;
			
	        //初始化用户授权证书读取器            
            int type = 0;
            // type is 1 for a null license and for any text that does not split into three
            // dash-separated parts of lengths 2, 6 and 6. For example, a 2-6-6 string gives 3.
            // Because split drops trailing empty parts, a string ending in a dash yields only two
            // parts and gives 1.
            if (null == license) {
            	type = 1;
            } else {
            	String[] adminCode = license.split("-");
        		if (adminCode.length != 3 ||
        				  adminCode[0].length() != 2 ||
        				  adminCode[1].length() != 6 ||
        				  adminCode[2].length() != 6) {
        			type = 1;
        		} else {
        			type = 3;
        		}
            }     
    		// Must run before nativeCheckerInit, which works on what this call set up.
    		nativeInit(license, type, path);
        	
        	status = nativeCheckerInit();
		}
		return status;
	}
	
	/** 
	 * 释放内置证书检测器资源
	 */
	public void cleanupChecker() {
		if (!mInited) {
			return;
		}
		
		// Native resources are freed before the flag is cleared.
		nativeCheckerCleanup();
		mInited = false;
	}
	
	/**
	 * 获得授权证书里，授权省份数量，不包括无授权的省份
	 * @return 省份的个数
	 */
	public int getProvinceNumber() {
		if (!mInited) {
			return 0;
		}
		
		return nativeCheckerGetProvinceNumber();
	}
	
	/**
	 * 获得授权证书里，第i个省份的行政区代码
	 * @param i 要获得的序号
	 * @return 省份的行政区代码
	 */
	public int getProvinceAdminCode(int i) {
		if (mInited) {
			return nativeCheckerGetProvinceAdminCode(i);
		} else {
			// Returns 0 before init, matching getProvinceNumber's count of 0, so a loop from 0 to
			// count-1 never reaches this.
			return 0;
		}
	}
	
	/**
	 * 检查基础数据
	 * @return 状态值
	 */
	public int checkBaseData() {
		// Before init this reports exist (1). After init, native code is skipped only when the
		// core reports a base data state of exactly exist.
		if (!mInited) {
			return NaviDataState.exist;
		} else {
			if (NaviCoreUtil.getBaseDataState() != NaviDataState.exist) {
				return nativeCheckerCheckBaseData();
			} else {
				// Error.none is 0, so this is simply districtAuthorized, which is 16.
				return Error.none | NaviDataState.districtAuthorized;
			}
		}
	}

	/**
	 * 检查指定省份的授权状态
	 * @param adminCode 指定省份行政区代码
	 * @return 状态值
	 */
	public int checkProvince(int adminCode) {
		if (!mInited) {
			// Returns the same exist fallback as checkBaseData and checkCamera.
			return NaviDataState.exist;
		}		
		return nativeCheckerCheckProvince(adminCode);
	}

	/**
	 * 检查电子眼数据
	 * @return 状态值
	 */
	public int checkCamera() {
		if (!mInited) {
			return NaviDataState.exist;
		}
		return nativeCheckerCheckCamera();
	}
	
	/**
	 * 获得电子眼授权权限信息，通过它可以知道电子眼的授权城市和授权到期日
	 * @return 电子眼授权权限信息
	 */
	public LicenseRight getCameraRight() {
		if (!mInited) {
			// null means the checker is not initialized.
			return null;
		} else {
			return nativeCheckerGetCameraRight();
		}
	}
	
	/**
	 * 用户授权文件初始化
	 * @param license 用户授权文件内容
	 * @param type 授权类型
	 * @param path 数据路径
	 */
	private static native void nativeInit(String license, int type, String path);
	
	/**
	 * 处理用户认证的初始化工作
	 * @return 0:用户认证初始化成功; 其它值为错误
	 */
	private static native int nativeCheckerInit();
	
	/**
	 * 处理用户认证的清除工作
	 */
	private static native void nativeCheckerCleanup();
	
	/**
	 * 获取授权省份个数
	 * @return 省份个数
	 */
	private static native int nativeCheckerGetProvinceNumber();
	
	/**
	 * 获取授权省份的行政区代码
	 * @param index 省份的序号
	 * @return 对应序号的省份的行政区代码
	 */
	private static native int nativeCheckerGetProvinceAdminCode(int index);
	
	/**
	 * 检查基础数据授权
	 * @return 返回基础数据授权状态
	 */
	private static native int nativeCheckerCheckBaseData();
	
	/**
	 * 检查指定省份是否授权
	 * @return 返回授权状态
	 */
	private static native int nativeCheckerCheckProvince(int adminCode);
	
	/**
	 * 检查电子眼数据授权状态
	 * @return 返回授权状态
	 */
	private static native int nativeCheckerCheckCamera();
	
	/**
	 * 手机激活
	 * @param code 激活码
	 * @return 是否激活成功
	 */
	private static native boolean nativeActivateMobile(String code);
	
	/**
	 * 获得设备标识
	 * @return 设备标识
	 */
	private static native String nativeGetDeviceId();
	
	/**
	 * 获得设备型号
	 * @return 设备型号
	 */
	private static native String nativeGetDeviceModel();
	
	private static native String nativeGetLicenseHeader();
	
	private static native LicenseRight nativeCheckerGetCameraRight();
}
