/*
 * Starts, at most once per process, a background read of the Wi-Fi MAC address and passes the
 * outcome to a registered MACChangeListener. checkDeviceMac chooses between two single-use
 * AsyncTasks. One runs a full initialisation through AndroidUtil when the caller reports failure.
 * The other refreshes a MAC that was loaded from the preference cache. Both run their work in
 * doInBackground, so listener callbacks arrive on a worker thread.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 获取手机的MAC地址帮助类
 */
public class AndroidMACTask {
	/**
	 * Set before any task is chosen, so later calls to checkDeviceMac return at once even if no
	 * task was started.
	 */
	private static boolean mInit=false;
	private static MACChangeListener mMACChangeListener = null;
	/**
	 * 初始化MAC地址
	 */
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			boolean isOk = AndroidUtil.initMACdoInBackground();
			// 初始化成功且以MAC作为设备标识时，通知监听者
			if (isOk) {
				// Notification happens only when the MAC is the device identifier, meaning no
				// usable IMEI was found.
				if (AndroidUtil.isReaderMac()) {
					if (mMACChangeListener != null) {
						mMACChangeListener.onMACChanged(false, AndroidUtil.getMACSource());
					}
				}
			}
			return null;
		}
	};

	/**
	 * 重新生成缓存中的mac地址
	 */
	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			String mac = AndroidUtil.getMacFromDeviceInBackground();
			if (mac == null) {
				return null;
			}
			// When an IMEI is the identifier, the fresh MAC is stored without notifying anyone.
			if (!AndroidUtil.isReaderMac()) {
				AndroidUtil.saveMacInfo(mac, false);
			} else {
				if (AndroidUtil.getMAC().equals(mac)) {
					AndroidUtil.saveMacInfo(mac, false);
				} else {
					AndroidUtil.saveMacInfo(mac, false);
					if (mMACChangeListener != null) {
						mMACChangeListener.onMACChanged(true, mac);
					}
				}
			}
			return null;
		}
	};

	public static void setMACChangeListener(MACChangeListener mChangeListener) {
		mMACChangeListener = mChangeListener;
	}

	/**
	 * 监听MAC地址改变
	 */
	public interface MACChangeListener {
		/** @param isFromDevice 是否为重新从设备读取后与缓存不同的mac地址 */
		public void onMACChanged(boolean isFromDevice, String macSource);
	}

	public interface MACInitedListener {
		public void onMacInited(boolean isInMainThread, String macSource);
	}

	public static void checkDeviceMac(boolean isOk, Context context){
		if(!mInit){
			mInit=true;
			if (!isOk) {
				if (mInitMacTask != null) {
					// Execute is allowed only once per AsyncTask instance and throws on a repeat,
					// so only a PENDING task is started.
					if (mInitMacTask.getStatus() != AsyncTask.Status.RUNNING
							&& mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
						mInitMacTask.execute();
					}
				}
			} else {
				// A refresh runs only when the current MAC came from SharedPreferences rather than
				// from hardware.
				if (AndroidUtil.isReaderMACCache()) {
					if (mReaderMacFromDeviceTask != null) {
						if (mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING
								&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED) {
							mReaderMacFromDeviceTask.execute();
						}
					}
				}
			}
		}
	}
}
