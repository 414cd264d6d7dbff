/*
 * Works out a device identifier, preferring the telephony IMEI and falling back to the Wi-Fi MAC
 * address, and keeps results in static fields and default SharedPreferences. setAppContext must be
 * called before anything else, because every system service and preference access goes through the
 * stored context. A MAC comes either from the preference cache or from WifiManager, which briefly
 * switches Wi-Fi on when no address is readable. Addresses are normalised to 14 characters.
 * MACInitedListener is notified at most once, on the first MAC that is loaded while a listener is
 * set.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

public class AndroidUtil {
	private static String mMAC;
	private static boolean ALLOW_MAC = true;
	private static int IDENTIFY_LEN = 14;
	private static String KEY_MAC = "android_mac";
	private static String mIMEI;
	private static boolean mIntiIMEI = false;
	//初始化Mac是否成功
	private static boolean mInitMAC = false;
	//当前Mac是否为从缓存读取的数据
	private static boolean mReaderCache = false;
	//已经读取过的imei地址
	private static String KEY_IMEIS = "android_imeis";
	private static boolean mMacInited = false;

	/**
	 * True when the MAC serves as the identifier: initialisation has produced a value, MAC use is
	 * allowed, and no usable IMEI exists.
	 */
	protected static boolean isReaderMac()
	{
		return isInitCompeleted() && ALLOW_MAC && isNull(getIMEI());
	}
	
	protected static boolean isReaderMACCache()
	{
		return mReaderCache;
	}

	private static String getIMEI()
	{
		// The telephony lookup runs only once. Afterwards the cached result is returned, including
		// null when getDeviceId threw or returned nothing.
		if(mIntiIMEI){
			return mIMEI;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			mIMEI = telephonyManager.getDeviceId();
			// Each IMEI read here is also recorded in the history stored under KEY_IMEIS.
			saveImeisInfo(mIMEI);
		} catch (Exception e) {
			
		}
		mIntiIMEI = true;
		return mIMEI;
	}

	protected static boolean isInitCompeleted()
	{
		return !isNull(getIMEI()) || mInitMAC;
	}

	public static String getIdentifyId()
	{
		if(!isInitCompeleted()) return null;
		if(!ALLOW_MAC) return getIMEI();
		
		// The IMEI wins whenever it is present; the MAC is only a fallback.
		return !isNull(getIMEI()) ? getIMEI() : getMAC();
	}

	protected static String getMAC()
	{
		return mInitMAC ? mMAC : null;
	}

	public static String getMACSource()
	{
		// Keeps the first 12 characters, which removes the zeros that formatIdentify pads on:
		// "AABBCCDDEEFF00" yields "AABBCCDDEEFF". Returns "" before a MAC is loaded.
		return (mInitMAC && !isNull(mMAC)) ? ((mMAC.length() > 12) ? mMAC
				.substring(0, 12) : mMAC) : "";
	}
 
	/**
	 * 一定要在主线程上做
	 */
	public static boolean initMACInMainThread()
	{
		// Tries the cache first, then makes a single device attempt with no sleep, so the calling
		// thread is never held in the 100 ms retry waits.
		return initMAC(1, true, true);
	}

	/**
	 * 这个方法只能在线程中执行
	 */
	protected static boolean initMACdoInBackground()
	{
		// Skips the cache and polls the device up to 100 times with 100 ms between attempts, so it
		// can block for about ten seconds.
		boolean isOk = initMAC(100, false, false);
		return isOk;
	}

	protected static String getMacFromDeviceInBackground()
	{
		return getMacFromDevice(100);
	}

	private static boolean initMAC(int internal, boolean readerCache,
			boolean mainThread)
	{
		boolean result = true;
		String mac = null;
		if (readerCache)
		{
			// readSharedData gives "" when nothing was stored, and isNull treats that as missing,
			// so control falls through to the device read.
			mac = readSharedData(getAppContext(), KEY_MAC);
			if (!isNull(mac))
			{
				mInitMAC = true;
				mMAC = mac;
				// Marks the value as cached, which makes AndroidMACTask.checkDeviceMac schedule a
				// refresh from the device.
				mReaderCache = true;
				// The flag is set only when a listener exists. A listener registered later can
				// still receive the first notification from a later save.
				if( !mMacInited){
					if(mMACInitedListener != null){
						mMacInited = true;
						mMACInitedListener.onMacInited(mainThread, mac);
					}
				}
				return result;
			}
		}
		mac = getMacFromDevice(internal);
		if (!isNull(mac))
		{
			saveMacInfo(mac, mainThread);
			// Cleared after saving because a value read from the device supersedes the cached one.
			mReaderCache = false;
		} else
		{
			result = false;
		}
		return result;
	}

	protected static void saveMacInfo(String mac, boolean mainThread)
	{
		mInitMAC = true;
		mMAC = mac;
		// Persisted so that the next initMACInMainThread can find it in the cache.
		saveSharedData(getAppContext(), KEY_MAC, mMAC);
		if( !mMacInited){
			if(mMACInitedListener != null){
				mMacInited = true;
				mMACInitedListener.onMacInited(mainThread, mac);
			}
		}
	}
	

	protected static void saveImeisInfo(String imei){
		String newImei = changeImei(imei);
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		if(isNull(saveImeis)){
			saveSharedData(getAppContext(), KEY_IMEIS, newImei);
		}else if(!saveImeis.contains(newImei) && ! saveImeis.contains(",")){
			saveSharedData(getAppContext(), KEY_IMEIS, saveImeis + "," + newImei);
		}
	}
	public static String getImeisInfo(){
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		// Returns the list only when it has at least two entries; a single stored IMEI gives "".
		if(isNull(saveImeis) || ! saveImeis.contains(",")){
			saveImeis = "";
		}
		return saveImeis;
	}
	
	private static String getMacFromDevice(int internal)
	{
		WifiManager wifiManager = (WifiManager) getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = tryGetMAC(wifiManager);
		if (isNull(mac))
		{
			// Only after the first read fails is Wi-Fi switched on and the read retried. The
			// loop's first attempt has no delay.
			boolean isOkWifi = tryOpenMAC(wifiManager);
			// With internal = 100 there are up to 99 sleeps of 100 ms. With internal = 1 there is
			// one retry and no sleep.
			for (int index = 0; index < internal; index++)
			{
				if (index != 0)
				{
					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				mac = tryGetMAC(wifiManager);
				if (!isNull(mac))
				{
					break;
				}
			}
			// Wi-Fi is turned off again only when tryOpenMAC turned it on, so a radio the user had
			// enabled stays on.
			if (isOkWifi)
			{
				tryCloseMAC(wifiManager);
			}
			return mac;
		} else
		{
			return mac;
		}
	}

	private static boolean tryOpenMAC(WifiManager manager)
	{
		int state = manager.getWifiState();
		boolean softOpenWifi = false;
		// 3 and 2 are WifiManager's WIFI_STATE_ENABLED and WIFI_STATE_ENABLING. Wi-Fi is enabled
		// only from any other state, and softOpenWifi becomes true only if setWifiEnabled did not
		// throw.
		if (state != 3 && state != 2)
		{
			try
			{
				manager.setWifiEnabled(true);
				softOpenWifi = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return softOpenWifi;
	}

	private static void tryCloseMAC(WifiManager manager)
	{
		try
		{
			manager.setWifiEnabled(false);
		} catch (Exception e)
		{
		}
	}

	private static String tryGetMAC(WifiManager manager)
	{
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo != null && !isNull(wifiInfo.getMacAddress()))
		{
			// Colons are removed and letters upper-cased: "aa:bb:cc:dd:ee:ff" becomes
			// "AABBCCDDEEFF", which formatIdentify pads to "AABBCCDDEEFF00".
			String mac = wifiInfo.getMacAddress().replaceAll(":", "").trim()
					.toUpperCase();
			return formatIdentify(mac);
		} else
		{
			return null;
		}
	}

	private static String formatIdentify(String identify)
	{
		if (!isNull(identify))
		{
			identify = identify.trim();
			int len = identify.length();
			// Forces IDENTIFY_LEN characters. Longer input is cut, and shorter input is padded on
			// the right with "0".
			if (len == IDENTIFY_LEN)
				return identify;
			else if (len > IDENTIFY_LEN)
			{
				return identify.substring(0, IDENTIFY_LEN);
			} else
			{
				int i = len;
				while (i < IDENTIFY_LEN)
				{
					identify += "0";
					i++;
				}
				return identify;
			}
		} else
			return identify;
	}

	protected static String getAppVersionName(Context context)
	{
		String versionName = "";
		try
		{
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name yields "", the same value returned when the package
			// lookup throws.
			if (null == versionName || versionName.length() <= 0)
			{
				return "";
			}
		} catch (Exception e)
		{
		}
		return versionName;
	}

	protected static String generateViewTipKey(View view, Context context)
	{
		// Because the key joins the view id with the app version, it changes whenever the app
		// version changes.
		return view.getId() + getAppVersionName(context);
	}
	
	protected static String getPhoneIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try
		{
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			
		}
		return imei;
	}

	protected static boolean isNull(Object inputStr)
	{
		// Treats null, "", the literal text "null" and whitespace-only values as missing.
		return inputStr == null || "".equals(inputStr) || "null".equals(inputStr) ||
				"".equals(inputStr.toString().trim());
	}
	
	private static Context mAppContext = null;
	
	public static void setAppContext(Context context){
		mAppContext = context;
	}
	
	protected static Context getAppContext(){
		return mAppContext;
	}
	
	protected static void saveSharedData(Context context, String key,
			String content)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}
	
	protected static String readSharedData(Context context, String key)
	{
		// A missing key reads as "", never null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, "");
	}
	
	public static String changeImei(String imei){
		if(imei == null || "".equals(imei.trim())){
			return " - - ";
		}
		// Short input is padded with 14 zeros so the substrings below have enough characters:
		// "12345678" becomes "123456-78-000000". Only the first 14 characters are used, and null
		// or blank input yields " - - ".
		if(imei.length()<14){
			imei += "00000000000000";
		}
		return imei.substring(0,6) + "-" + imei.substring(6, 8) + "-" + imei.substring(8,14);
	}
	
	public static void setMacInitedListener(AndroidMACTask.MACInitedListener macInitedListener) {
		mMACInitedListener = macInitedListener;
	}
	
	private static AndroidMACTask.MACInitedListener mMACInitedListener = null;
}
