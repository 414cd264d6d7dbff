/*
 * Resolves a device identifier, preferring the telephony IMEI and falling back to the Wi-Fi MAC
 * address, with results kept in static fields and default SharedPreferences. setAppContext must be
 * called first, because every service lookup and preference access uses the stored context. Next
 * to the MAC normalised to 14 characters, it keeps an original form: the address with colons
 * removed but letter case kept. That form is captured as a side effect of each device read and
 * stored beside the normalised value. Every IMEI read is appended to a comma-separated history,
 * and MACInitedListener is notified at most once.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
	private static String KEY_ORIGINAL_MAC = "android_original_mac";
	/**
	 * Written by tryGetMAC on every successful device read and by initMAC from the cache.
	 * saveMacInfo persists whatever this holds at that moment.
	 */
	private static String mOriginalMac=null;

	protected static boolean isReaderMac()
	{
		// True when the MAC is the identifier: initialisation produced a value, MAC use is
		// allowed, and no usable IMEI exists.
		return isInitCompeleted() && ALLOW_MAC && isNull(getIMEI());
	}
	
	protected static boolean isReaderMACCache()
	{
		return mReaderCache;
	}

	public static String getIMEI()
	{
		// The telephony lookup runs once. Later calls return the cached result, which is null if
		// getDeviceId threw or returned nothing.
		if(mIntiIMEI){
			return mIMEI;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			mIMEI = telephonyManager.getDeviceId();
			// The raw IMEI is added to the stored history.
			saveImeisInfo(mIMEI);
		} catch (Exception e) {
			
		}
		mIntiIMEI = true;
		return mIMEI;
	}

    /**    检查当前设备初始化是否完成
      */
	protected static boolean isInitCompeleted()
	{
		return !isNull(getIMEI()) || mInitMAC;
	}

    /**    获取当前设备的id（IMEI 或 MAC）
      */
	public static String getIdentifyId()
	{
		if(!isInitCompeleted()) return null;
		if(!ALLOW_MAC) return getIMEI();
		
		// The IMEI is preferred; the normalised MAC is only a fallback.
		return !isNull(getIMEI()) ? getIMEI() : getMAC();
	}
	
	public static String getOriginalIdentifyId()
	{
		if(!isInitCompeleted()) return null;
		if(!ALLOW_MAC) return getIMEI();
		
		// Same choice as getIdentifyId, but falls back to the unformatted address, which is ""
		// rather than null when no original form is held.
		return !isNull(getIMEI()) ? getIMEI() : getOriginalMAC();
	}
	

    /**    获取当前设备的MAC地址
      */
	public static String getMAC()
	{
		return mInitMAC ? mMAC : null;
	}

    /**    获取MAC地址的前12位
      */
	public static String getMACSource()
	{
		// For "AABBCCDDEEFF00" this returns "AABBCCDDEEFF", dropping the padding added by
		// formatIdentify.
		return (mInitMAC && !isNull(mMAC)) ? ((mMAC.length() > 12) ? mMAC.substring(0, 12) : mMAC) : "";
	}

	public static String getOriginalMAC()
	{
		return (mInitMAC && !isNull(mOriginalMac)) ? mOriginalMac : "";
	}
	
    /**    主线程中初始化mac
      */
	public static boolean initMACInMainThread()
	{
		// Tries the cache, then makes a single device attempt with no sleep, so the calling thread
		// never waits in the 100 ms retry loop.
		return initMAC(1, true, true);
	}

    /**    在子线程中初始化mac
      */
	protected static boolean initMACdoInBackground()
	{
		// Bypasses the cache and polls the device up to 100 times with 100 ms between attempts,
		// roughly ten seconds at worst.
		boolean isOk = initMAC(100, false, false);
		return isOk;
	}

    /**    在子线程中从设备获取mac
      */
	protected static String getMacFromDeviceInBackground()
	{
		return getMacFromDevice(100);
	}

    /**    初始化mac
      */
	private static boolean initMAC(int internal, boolean readerCache,
			boolean mainThread)
	{
		boolean result = true;
		String mac = null;
		if (readerCache)
		{
			mac = readSharedData(getAppContext(), KEY_MAC);
			// Read before the cache check so that the original form is restored together with a
			// cached MAC. It is "" when never stored.
			mOriginalMac=readSharedData(getAppContext(), KEY_ORIGINAL_MAC);
			if (!isNull(mac))
			{
				mInitMAC = true;
				mMAC = mac;
				// Marks the MAC as cached, which makes AndroidMACTask.checkDeviceMac schedule a
				// device refresh.
				mReaderCache = true;
				// The flag is set only when a listener exists, so a listener registered later can
				// still get the first notification from a later save.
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
			// Cleared because a value read from the device supersedes the cached one.
			mReaderCache = false;
		} else
		{
			result = false;
		}
		return result;
	}

    /**    保存mac地址到缓存
      */
	protected static void saveMacInfo(String mac, boolean mainThread)
	{
		mInitMAC = true;
		mMAC = mac;
		saveSharedData(getAppContext(), KEY_MAC, mMAC);
		// Stores mOriginalMac as last set by tryGetMAC, so this call must follow the device read
		// that produced mac for the two stored forms to match.
		saveSharedData(getAppContext(), KEY_ORIGINAL_MAC, mOriginalMac);
		if( !mMacInited){
			if(mMACInitedListener != null){
				mMacInited = true;
				mMACInitedListener.onMacInited(mainThread, mac);
			}
		}
	}

    /**    保存IMEI地址到缓存
      */
	protected static void saveImeisInfo(String newImei){
		
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		if(isNull(saveImeis)){
			saveSharedData(getAppContext(), KEY_IMEIS, newImei);					//如果没有imei,则存储imei
		}else if(!saveImeis.contains(newImei)){										//如果没有本次imei,则存储imei
			saveImeis+=","+newImei;
			saveSharedData(getAppContext(), KEY_IMEIS, saveImeis);
		}
	}

    /**    获取已存储IMEI地址
      */
	public static String[] getImeisInfo(){
		String saveImeis = readSharedData(getAppContext(), KEY_IMEIS);
		if(isNull(saveImeis)){
			return new String[0];
		}
		// "A,B" gives two entries. An empty store gives an empty array.
		return saveImeis.split(",");
	}
	
    /**    从设备获取mac（wifi未开时，打开wifi，）
      */
	private static String getMacFromDevice(int internal)
	{
		WifiManager wifiManager = (WifiManager) getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = tryGetMAC(wifiManager);
		// Wi-Fi is switched on and the read retried only after the first read fails. The loop's
		// first attempt has no delay.
		if (isNull(mac))
		{
			boolean isOkWifi = tryOpenMAC(wifiManager);
			// With internal = 100 there are up to 99 sleeps of 100 ms; with internal = 1 there is
			// a single retry and no sleep.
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
			// Wi-Fi is switched off again only if tryOpenMAC enabled it, so a radio the user
			// turned on stays on.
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

    /**	尝试打开wifi
      */
	private static boolean tryOpenMAC(WifiManager wifiManager)
	{
		int state = wifiManager.getWifiState();
		boolean softOpenWifi = false;
		// 3 and 2 are WifiManager's WIFI_STATE_ENABLED and WIFI_STATE_ENABLING. Only from any
		// other state is Wi-Fi enabled, and the result is true only if setWifiEnabled did not
		// throw.
		if (state != 3 && state != 2)
		{
			try
			{
				wifiManager.setWifiEnabled(true);
				softOpenWifi = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return softOpenWifi;
	}

    /**    尝试关闭wifi
      */
	private static void tryCloseMAC(WifiManager manager)
	{
		try
		{
			manager.setWifiEnabled(false);
		} catch (Exception e)
		{
		}
	}

    /**	从wifiManager中存储的连接信息取出mac地址
      */
	private static String tryGetMAC(WifiManager manager)
	{
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo != null && !isNull(wifiInfo.getMacAddress()))
		{
			// Letter case is kept here: "aa:bb:cc:dd:ee:ff" stores original "aabbccddeeff", while
			// the returned value is "AABBCCDDEEFF00".
			mOriginalMac=wifiInfo.getMacAddress().replaceAll(":", "").trim();
			String mac = mOriginalMac.toUpperCase();
			return formatIdentify(mac);
		} else
		{
			return null;
		}
	}

    /**    格式化mac地址
      */
	private static String formatIdentify(String identify)
	{
		if (!isNull(identify))
		{
			identify = identify.trim();
			int len = identify.length();
			// Forces IDENTIFY_LEN characters. Longer input is cut, and shorter input gets "0"
			// appended until it reaches 14.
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

    /**    判断对象是否为空
      */
	protected static boolean isNull(String inputStr)
	{
		// Treats null, "", the literal text "null" and whitespace-only strings as missing.
		return TextUtils.isEmpty(inputStr) || "null".equals(inputStr) ||
				"".equals(inputStr.toString().trim());
	}
	
	private static Context mAppContext = null;

    /**    设置全局上下文
      */
	public static void setAppContext(Context context){
		mAppContext = context;
	}
	
    /**    获取全局上下文
      */
	protected static Context getAppContext(){
		return mAppContext;
	}
	
    /**    保存数据
      */
	protected static void saveSharedData(Context context, String key,
			String content)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
    /**    读取数据
      */
	protected static String readSharedData(Context context, String key)
	{
		// A missing key reads as "", never null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, "");
	}
	
    /**    格式化imei
      */
	public static String changeImei(String imei){
		if(imei == null || "".equals(imei.trim())){
			return " - - ";
		}
		// Short input is padded with 14 zeros so the substrings always have 14 characters:
		// "12345678" becomes "123456-78-000000". Null or blank input yields " - - ".
		if(imei.length()<14){
			imei += "00000000000000";
		}
		return imei.substring(0,6) + "-" + imei.substring(6, 8) + "-" + imei.substring(8,14);
	}
	
    /**    设置监听
      */
	public static void setMacInitedListener(AndroidMACTask.MACInitedListener macInitedListener) {
		mMACInitedListener = macInitedListener;
	}
	
	private static AndroidMACTask.MACInitedListener mMACInitedListener = null;
}
