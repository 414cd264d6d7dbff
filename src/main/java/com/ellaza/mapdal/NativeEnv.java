/*
 * Bridges the app to a native engine. init stores the context and params, fixes up the root path
 * and calls nativeInit. It then builds a Handler on the calling thread and starts a daemon thread
 * that posts a timer message about every 20 ms, so the native run() pump executes on that thread
 * under SyncObject. Auth results and cross-thread native calls are also turned into Handler
 * messages, and native exceptions become broadcasts. Most getters return null, 0, false or unknown
 * until init finishes, and cleanup undoes init, stopping the timer thread before native cleanup.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeEnv {
	/** Permission name for obd data. */
	public final static class Permission {
		public final static String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	}

	/** Action name for obd data. */
	public final static class Action {
		public final static String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
		public final static String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
		public final static String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
		public final static String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
	}

	/** Receives fatal exception messages from NaviCore */
	public interface NativeRuntimeException {
		/**
		 * Implemented by mExceptionHandler, which init hands to nativeInit and which turns each
		 * message into a broadcast.
		 */
		public void onException(String message);
	}

	/** Auth callback */
	public interface AuthCallback {
		/**
		 * mAuthCallback implements this by posting a message whose arg1 carries the code, so
		 * params.callback runs on the Handler's thread rather than the caller's.
		 */
		public void onSdkAuthComplete(int code);

		public void onDataAuthComplete(int code);
	}

	/** Filter interface for PackageInfo */
	public interface PackageInfoFilter {
		/**
		 * packageStatus treats a null filter as compatible.
		 */
		boolean isCompatible(PackageInfo pkg);
	}

	/** Filter interface for ServiceInfo */
	public interface ServiceInfoFilter {
		/**
		 * serviceStatus treats a null filter as compatible.
		 */
		boolean isCompatile(ServiceInfo srv);
	}

	/** PackageServiceStatus */
	public class PackageServiceStatus {
		/**
		 * packageStatus returns 0, 1, 2 or 3, and serviceStatus returns 0, 2, 3, 4, 5 or 6,
		 * because a package failure is passed through unchanged while packageIsValid leads on to
		 * the service check.
		 */
		public static final int unknown = 0;
		public static final int packageIsValid = 1;
		public static final int packageIsIncompatible = 2;
		public static final int packageIsNotInstalled = 3;
		public static final int serviceIsValid = 4;
		public static final int serviceIsIncompatible = 5;
		public static final int serviceIsNotExistent = 6;
	}

	/** Network status */
	public class NetworkStatus {
		/**
		 * availableNetwork returns unknown only while mCM is null, that is, before init.
		 */
		public final static int unknown = 0;
		public final static int unavailable = 1;
		public final static int wifi = 2;
		public final static int mobile = 3;
	}

	private final static String TAG = "[NativeEnv]";
	private final static String ASSETS_NAVICORE = "navicore";
	private final static String PNG_SUFFIX = ".png";
	private final static String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
	/**
	 * Set last in init and cleared first in cleanup; the Handler drops every message while it is
	 * false.
	 */
	private static boolean mInited = false;
	private static Handler mHandler = null;
	private static Thread mTimerThread = null;
	/**
	 * Volatile because cleanup writes it on one thread while the timer thread's loop reads it.
	 */
	private static volatile boolean mNeedStop = false;
	private static Context mContext = null;
	private static NativeEnvParams mParams = null;
	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	private static int[] mPids = null;
	private static ActivityManager mActivityManager = null;
	/**
	 * Id of the thread that ran init, which is also the Handler's thread; runFunctionInMainThread
	 * compares against it.
	 */
	private static long mMainThreadId = 0;
	private static volatile int mDeviceIdNumber = 0;
	private static ConnectivityManager mCM = null;

	/**
	 * The Handler accepts codes 3 to 5 but does nothing with them; any code outside 1 to 7 throws.
	 */
	private final static int NATIVE_TIMER_PUMP = 1;
	private final static int NATIVE_MAIN_THREAD_PUMP = 2;
	private final static int NATIVE_DEVICE_ID = 3;
	private final static int NATIVE_DEVICE_ID_MAC = 4;
	private final static int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
	private final static int NATIVE_SDK_AUTH_CALLBACK = 6;
	private final static int NATIVE_DATA_AUTH_CALLBACK = 7;

	private final static int MEMORY_DUMPER_INTERVAL = 2 * 1000;

	private static long mTotalGetResTime = 0;
	private static long mTotalGetSuccessTime = 0;
	private static long mTotalGetFailureTime = 0;

	static {
		// Runs at class initialization, so every native method is linked before any static method
		// here can be called.
		System.loadLibrary("mapbar_navicore");
	}

	/** Retrieve a render resource file. */
	private static MapResFile getResFile(String name) {
		// Asset path is "navicore/" plus the name, with ".png" added if missing: "road" gives
		// "navicore/road.png", while "road.png" is kept as is.
		final StringBuilder sb = new StringBuilder();
		sb.append(ASSETS_NAVICORE).append("/").append(name);
		if (!name.endsWith(PNG_SUFFIX)) {
			return openResFile(sb.append(PNG_SUFFIX).toString());
		} else {
			return openResFile(sb.toString());
		}
	}

	/** Open a render resource file. */
	private static MapResFile openResFile(String fileName) {
		// Needs mContext from init. openFd yields the file's offset and length inside the APK, and
		// any IOException, such as a missing asset, makes the method return null.
		final AssetManager asset = mContext.getAssets();
		MapResFile resFile = null;
		try {
			final AssetFileDescriptor fd = asset.openFd(fileName);
			resFile = new MapResFile();
			resFile.fileName = fileName;
			resFile.offset = fd.getStartOffset();
			resFile.length = fd.getLength();
			// The descriptor is closed at once, so only the name, offset and length survive in the
			// result.
			fd.close();
		} catch (final IOException e) {
			// Do nothing!
		}
		return resFile;
	}

	/** Handling crash issue */
	private static void onNativeCrashed() {
		// Prints a Java stack trace without throwing, so the Java frames reach the log while
		// execution continues.
		new RuntimeException("Crashed here (Native trace should follow after the Java trace)").printStackTrace();
	}

	/** Get available network. */
	private static int availableNetwork() {
		// Wi-Fi is checked first, so when both networks are connected the result is wifi.
		if (mCM != null) {
			final NetworkInfo wInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final NetworkInfo mInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wInfo != null && wInfo.isAvailable() && wInfo.isConnected()) {
				return NetworkStatus.wifi;
			} else if (mInfo != null && mInfo.isAvailable() && mInfo.isConnected()) {
				return NetworkStatus.mobile;
			} else {
				return NetworkStatus.unavailable;
			}
		} else {
			return NetworkStatus.unknown;
		}
	}

	public static native boolean invokeCallback(int clsIdx, long funIdx, String fileName, byte[] data, long dataLen);

	/**
	 * On the init thread the native function runs directly. Routing it through the Handler would
	 * leave that thread waiting for a message only it can process. Other threads hand off to
	 * RunFunctionInMainThread, which the Handler answers under NATIVE_MAIN_THREAD_PUMP.
	 */
	private static int runFunctionInMainThread(long[] queryHolder) {
		if (Thread.currentThread().getId() == mMainThreadId) {
			return nativeRunFunctionInMainThread(queryHolder);
		} else {
			return new RunFunctionInMainThread().sendToMainThread(queryHolder);
		}
	}

	/**
	 * msg.obj must be an Object[] of {long[] queryHolder, RunFunctionInMainThread}, as the Handler
	 * casts it that way; mHandler is null before init and after cleanup.
	 */
	protected static void sendRunInMainThreadMessage(Message msg) {
		msg.what = NATIVE_MAIN_THREAD_PUMP;
		mHandler.sendMessage(msg);
	}

	/** Initialize NaviCore */
	public static void init(Context context, String appPath, String appName, int dpi) {
		// Shorthand with no key and no auth callback.
		init(context, new NativeEnvParams(appPath, appName, dpi, null, null));
	}

	/** Initialize NaviCore */
	public static void init(Context context, NativeEnvParams params) {
		// Calls are ignored until cleanup, so the first context and params stay in use.
		if (!mInited) {
			mContext = context;
			mParams = params;
			// Checking appPath first !
			if (mParams.appPath.endsWith("/")) {
				mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
			}
			// mkdirs also creates appPath itself when it is missing, so the existence check below
			// normally passes for a creatable path.
			final File cnDir = new File(mParams.appPath + "/cn");
			if (!cnDir.exists()) {
				cnDir.mkdirs();
			}
			final File appDir = new File(mParams.appPath);
			// An unwritable root becomes "", which nativeInit receives and getRootDirectory later
			// returns.
			if (!appDir.exists() || !appDir.canWrite()) {
				mParams.appPath = "";
			}
			mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Stays null if the package lookup fails, and nativeInit then gets null.
			String apkPath = null;
			try {
				apkPath = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
			} catch (PackageManager.NameNotFoundException e) {
			}
			nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mExceptionHandler, apkPath);
			GLFontImp.setContext(context);
			MapURLDownloader.init(context);
			MapURLDownloader.enableNaviCoreNet(false);
			// Handler() binds to the current thread's Looper, so init must run on a thread that
			// has one, and every message below runs on that thread.
			mHandler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					if (mInited) {
						switch (msg.what) {
						case NATIVE_TIMER_PUMP:
							// run() and the main-thread functions both hold SyncObject, so they
							// never overlap, and other code can lock SyncObject to keep the pump
							// out.
							synchronized (SyncObject) {
								run();
							}
							break;
						case NATIVE_MAIN_THREAD_PUMP:
							synchronized (SyncObject) {
								final Object[] params = (Object[]) msg.obj;
								final RunFunctionInMainThread thread = (RunFunctionInMainThread) params[1];
								// The return value is stored before notify, and notified is set
								// inside the thread's monitor, so a waiter checking it under that
								// lock sees the result even if the notify came first.
								thread.setReturnValue(nativeRunFunctionInMainThread((long[]) params[0]));
								synchronized (thread) {
									thread.notify();
									thread.notified = true;
								}
							}
							break;
						case NATIVE_DEVICE_ID:
						case NATIVE_DEVICE_ID_MAC:
						case NATIVE_DEVICE_ID_MAC_CHANGED:
							break;
						case NATIVE_SDK_AUTH_CALLBACK:
							if (mParams.callback != null)
								mParams.callback.onSdkAuthComplete(msg.arg1);
							break;
						case NATIVE_DATA_AUTH_CALLBACK:
							if (mParams.callback != null)
								mParams.callback.onDataAuthComplete(msg.arg1);
							break;
						default:
							throw new RuntimeException("Cannot reach here!");
						}
					}
				}
			};
			// Reset so a later init after cleanup gets a working timer loop.
			mNeedStop = false;
			mTimerThread = new Thread() {
				public void run() {
					while (!mNeedStop) {
						try {
							sleep(20);
						} catch (final InterruptedException e) {
							// Do nothing!
						}
						// Rechecked after sleeping so no message is posted once cleanup has
						// requested a stop.
						if (!mNeedStop) {
							mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
						}
					}
				}
			};
			mTimerThread.setName("NativeTimerDaemon");
			// Daemon, so the timer thread does not keep the process alive on its own.
			mTimerThread.setDaemon(true);
			mTimerThread.start();

			OBDManager.getInstance().init(mContext);
			BatteryStatusWatcher.getInstance().init(mContext);

			// Timer messages posted before this point find mInited false and are dropped.
			mMainThreadId = Thread.currentThread().getId();
			mInited = true;
		}
	}

	public static String loadDeviceSDCardIDs() {
		return nativeLoadDeviceSDCardIDs();
	}

	/** Cleanup it */
	public static void cleanup() {
		if (mInited) {
			// Cleared first so messages already queued are ignored during teardown.
			mInited = false;
			BatteryStatusWatcher.getInstance().cleanup();
			OBDManager.getInstance().cleanup();
			mNeedStop = true;
			try {
				// Joining before mHandler is nulled ensures the timer thread never calls
				// sendEmptyMessage on null.
				mTimerThread.join();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			mHandler = null;
			MapURLDownloader.cleanup();
			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			// mContext and mParams are not cleared, so getRootDirectory and getContext still
			// return the old values after cleanup.
			nativeCleanup();
		}
	}

	public static boolean isInited() {
		return mInited;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * The file name under the root comes from nativeUnique(flag). The file's lines are joined
	 * without newlines and returned even if the JSON is invalid. The result is null when flag is
	 * null, the file is missing or reading fails. When "engine" matches a fixed value, native
	 * logging starts into log/<key>.log.
	 */
	public static String checkLogFlag(byte[] flag) {
		String result = null;
		if (flag != null) {
			final String key = nativeUnique(flag);
			final File logFlag = new File(getRootDirectory() + "/" + key);
			if (logFlag.exists()) {
				final StringBuilder builder = new StringBuilder();
				BufferedReader in = null;
				try {
					in = new BufferedReader(new InputStreamReader(new FileInputStream(logFlag)));
					for (String s = in.readLine(); s != null; s = in.readLine())
						builder.append(s);
					// Assigned before parsing, so a JSONException still returns the text.
					result = builder.toString();
					final JSONObject json = new JSONObject(result);
					final String engine = json.getString("engine");
					final File log = new File(getRootDirectory() + "/log");
					if (!log.exists()) {
						log.mkdir();
					}
					if (engine.equalsIgnoreCase("golenigne")) {
						nativeStartLogging("log/" + key + ".log");
					}
				} catch (final IOException e) {
					// Do nothing!
				} catch (final JSONException e) {
					// Do nothing!
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (final IOException e) {
							// Do nothing!
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Null before init or when no key was supplied.
	 */
	public static String getKey() {
		if (mInited) {
			if (mParams.key != null) {
				return mParams.key;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String getSerialNumber() {
		return getKey();
	}

	/**
	 * Ignored before init; the new key lives in the shared params and is what getKey and
	 * getSerialNumber return.
	 */
	public static void setSerialNumber(String key) {
		if (mInited) {
			mParams.key = key;
		}
	}

	private static native void nativeInit(String appPath, String appName, int dpi, NativeRuntimeException exception, String apkPath);

	private static native void nativeCleanup();

	private static native void run();

	private static native String nativeLoadDeviceSDCardIDs();

	private static native String nativeUnique(byte[] flag);

	private static native void nativeStartLogging(String name);

	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, String sn, String key, boolean isEncrypted);

	private static native int nativeRunFunctionInMainThread(long[] queryHolder);

	/**
	 * Get image post fix
	 */
	private static native String getImagePostfix();

	/** SyncObject */
	public static final Object SyncObject = new Object();

	/**
	 * Each result is posted through mHandler, so mHandler must be non-null, that is, init done and
	 * cleanup not yet run.
	 */
	private static AuthCallback mAuthCallback = new AuthCallback() {
		public void onSdkAuthComplete(int code) {
			final Message msg = mHandler.obtainMessage();
			msg.what = NATIVE_SDK_AUTH_CALLBACK;
			msg.arg1 = code;
			msg.sendToTarget();
		}

		public void onDataAuthComplete(int code) {
			final Message msg = mHandler.obtainMessage();
			msg.what = NATIVE_DATA_AUTH_CALLBACK;
			msg.arg1 = code;
			msg.sendToTarget();
		}
	};

	/**
	 * Uses mContext, so it depends on init having stored it.
	 */
	private static NativeRuntimeException mExceptionHandler = new NativeRuntimeException() {
		public void onException(String message) {
			final Intent intent = new Intent();
			intent.setAction("com.ellaza.navicore.FatalException");
			intent.putExtra("message", message);
			mContext.sendBroadcast(intent);
		}
	};

	/**
	 * Only logs a warning; the flag is ignored.
	 */
	public static void enableDumpMemoryUsage(boolean enable) {
		Log.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");
	}

	public static void enableNetworkLocation(boolean enable) {
		GPSManager.enableNetworkLocation(enable);
	}

	/**
	 * Does not check mInited and reads mParams, so init must have run at least once.
	 */
	public static String getRootDirectory() {
		return mParams.appPath;
	}

	public static String getAppName() {
		if (mInited) {
			return mParams.appName;
		} else {
			return null;
		}
	}

	public static int getDpi() {
		if (mInited) {
			return mParams.dpi;
		} else {
			return 0;
		}
	}

	/** Get package status */
	public static int packageStatus(String packageName, PackageInfoFilter filter) {
		if (mInited) {
			try {
				final PackageInfo pkg = mContext.getPackageManager().getPackageInfo(packageName, 0);
				// A package that is not installed throws NameNotFoundException and maps to
				// packageIsNotInstalled.
				if (filter == null || filter.isCompatible(pkg) == true) {
					return PackageServiceStatus.packageIsValid;
				} else {
					return PackageServiceStatus.packageIsIncompatible;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return PackageServiceStatus.packageIsNotInstalled;
			}
		} else {
			return PackageServiceStatus.unknown;
		}
	}

	/** Get service status */
	public static int serviceStatus(String packageName, PackageInfoFilter pkgFilter, String className, ServiceInfoFilter srvFilter) {
		if (mInited) {
			// Service lookup happens only for a valid package; otherwise that package status is
			// returned as is.
			final int pkgStatus = packageStatus(packageName, pkgFilter);
			if (pkgStatus == PackageServiceStatus.packageIsValid) {
				final ComponentName cn = new ComponentName(packageName, className);
				final PackageManager pm = mContext.getPackageManager();
				try {
					final ServiceInfo si = pm.getServiceInfo(cn, 0);
					if (srvFilter == null || srvFilter.isCompatile(si) == true) {
						return PackageServiceStatus.serviceIsValid;
					} else {
						return PackageServiceStatus.serviceIsIncompatible;
					}
				} catch (PackageManager.NameNotFoundException e) {
					return PackageServiceStatus.serviceIsNotExistent;
				}
			} else {
				return pkgStatus;
			}
		} else {
			return PackageServiceStatus.unknown;
		}
	}

	/** Get private data path */
	public static String getPrivateDataPath(String packageName) {
		String path = null;
		if (mInited) {
			// With a null name the app's own files directory is returned without any existence
			// check.
			if (packageName == null) {
				path = mContext.getFilesDir().getAbsolutePath();
				return path;
			} else {
				final String selfPkg = mContext.getPackageName();
				final String selfPath = mContext.getFilesDir().getAbsolutePath();
				// Every occurrence is replaced: own path "/data/data/com.a/files" with "com.b"
				// gives "/data/data/com.b/files".
				path = selfPath.replace(selfPkg, packageName);
			}
		} else {
			if (packageName == null) {
				return null;
			}
			// Before init, the path is built from the fixed prefix, giving
			// "/data/data/<package>/files".
			path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
		}
		// Checking if path exist
		if (new File(path).exists() == false) {
			path = null;
		}
		return path;
	}

	/** Check service running status */
	public static boolean isServiceRunning(String service) {
		if (mInited) {
			final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE puts no practical limit on the list; the service must be given as
			// a full class name.
			final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			for (final ActivityManager.RunningServiceInfo info : services) {
				if (service.equals(info.service.getClassName())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing; the flag is ignored.
	 */
	public static void useNaviCoreNet(boolean useNaviCoreNet) {
	}

	/**
	 * 设置SDK内部鉴权服务的URLBases
	 * 
	 * @param urlBases
	 *            鉴权服务的域名
	 */
	public static void setSdkAuthServerUrlBase(String urlBases) {
		SdkAuth.getInstance().setServerUrlBase(urlBases);
	}

	/**
	 * 设置时间服务器的基础URLBase
	 * 
	 * @param urlBase
	 *            时间服务器URL
	 */
	public static void setSdkAuthTimeServerUrlBase(String urlBase) {
		SdkAuth.getInstance().setTimeServerUrlBase(urlBase);
	}

	/**
	 * SDK鉴权服务开关
	 * 
	 * @param enable
	 *            false为关;true为开
	 */
	public static void enableSdkAuth(boolean enable) {
		SdkAuth.getInstance().enable(enable);
	}

	public static boolean isSdkAuthEnabled() {
		return SdkAuth.getInstance().isEnable();
	}
}
