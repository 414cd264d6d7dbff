/*
 * Sets up the application process: on creation it publishes a static instance, brings up the
 * native map environment and WorldManager, starts Baidu location and creates the working
 * directories. The native setup passes screen density and two authorization callbacks that only
 * log a message for each known error code. The data-authorization callback also registers an Auth
 * listener whose completion is posted to mHandler, which prints every DataInfo or logs the license
 * check code. The latest location fix, an online flag and a lazily created thread pool and image
 * cache are kept here for the rest of the app to share. onTerminate stops location and then cleans
 * up WorldManager and NativeEnv.
 */
package com.zalmevik.hiatis.android;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.greendroid.image.ImageCache;
import com.zalmevik.hiatis.android.map.location.MLocation;
import com.zalmevik.hiatis.android.map.location.MLocationListener;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MMApplication extends Application {
	/**
	 * Latest fix stored by the location listener; stays null until the first fix arrives.
	 */
	BDLocation mLocation;
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// SINGLETON METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////
	// 连接服务器和离线状态切换标记
	boolean online = Constants.online;
	
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	static MMApplication mInstance = null;

	public static MMApplication getInstance() {
		return mInstance;
	}

	final static String TAG = MMApplication.class.getSimpleName();

	// 百度定位相关
	private MLocationListener mLocationListener = new MLocationListener(TAG) {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix replaces the previous one without any filtering.
			setMyLocation(location);
		}
	};

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// LIFE CYCLE METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init steps, so code they reach through getInstance already sees this
		// instance.
		mInstance = this;

		// Order matters: NativeEnv and WorldManager come up first, then location, and only then
		// the directories under the root path.
		initMapEngine();// 初始化地图引擎
		initBaiduSDK();// 初始化百度Sdk
		initSdCardFiles(); // 初始化sdcard文件夹

		Log.d(TAG, "onCreate");
	}

	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate");

		// Location is stopped first, then WorldManager is cleaned up before NativeEnv, the reverse
		// of the order initMapEngine starts them.
		MLocation.getInstace(getApplicationContext()).stop();
		WorldManager.getInstance().cleanup();
		NativeEnv.cleanup();
		super.onTerminate();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZATION METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize map engine
	 */
	protected void initMapEngine() {
		// Same root directory that initSdCardFiles creates if missing.
		String rootPath = AppConfig.getRoot();

		// 获取屏幕密度
		int mDensityDpi = 0;
		// 获取窗口管理服务
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 然后在获取分辨率
		Display mDebugDisplay = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		mDebugDisplay.getMetrics(dm);
		// densityDpi is the value passed to NativeEnvParams as the screen density.
		mDensityDpi = dm.densityDpi;

		//SDK授权 参数： 项目路径，产品名称，屏幕密度，apikey
		NativeEnvParams params = new NativeEnvParams(rootPath, Constants.APP_NAME, mDensityDpi, "YOUR_MAPBAR_API_KEY",

				// SDK授权回调
				new NativeEnv.AuthCallback() {

					// 数据授权回调
					@Override
					public void onDataAuthComplete(int errorCode) {
						// The listener is registered before updateLicense so that its completion
						// is received; onCompletion copies type and update into arg1 and arg2 and
						// hands the message to mHandler, which is read when the callback runs.
						Auth.getInstance().setListener(new Auth.Listener() {
							
							@Override
							public void onCompletion(int type, int update) {
								Message msg = new Message();
								msg.arg1 = type;
								msg.arg2 = update;
								mHandler.sendMessage(msg);
							}
						});
						
						Auth.getInstance().updateLicense();
						
						String msg = null;
						// Known data-authorization codes 0 to 9 each pick a log message; any other
						// code leaves msg null and nothing is logged.
						switch (errorCode) {
						case 0:
							msg = "数据授权成功";// 数据授权成功
							break;
						case 4:
							msg = "授权文件不存在"; // 授权文件不存在
							break;
						case 3:
							msg = "授权文件格式错误"; // 授权文件格式错误
							break;
						case 2:
							msg = "授权文件IO错误"; // 授权文件IO错误
							break;
						case 5:
							msg = "授权文件存在且有效，但是不是针对当前应用程序产品的"; // 授权文件存在且有效，但是不是针对当前应用程序产品的
							break;
						case 6:
							msg = "授权文件与当前设备不匹配"; // 授权文件与当前设备不匹配
							break;
						case 8:
							msg = "数据未授权"; // 数据未授权
							break;
						case 7:
							msg = "数据文件权限已经过期"; // 数据文件权限已经过期
							break;
						case 1:
							msg = "设备ID读取错误"; // 设备ID读取错误
							break;
						case 9:
							msg = "其他错误"; // 其他错误
							break;
						default:
							// do nothing.
							break;
						}
						if (msg != null) {
							Log.i(TAG, msg);
						}
					}

					/**
					 * SDK授权返回
					 * */
					@Override
					public void onSdkAuthComplete(int errorCode) {
						String msg = null;
						// SDK codes not listed here also leave msg null, so they pass silently.
						switch (errorCode) {
						// SDK验证，授权成功
						case 0:
							msg = "SDK验证通过";
							break;
						// SDK验证，其他错误
						case 400:
							msg = "其他错误";
							break;
						// SDK验证，授权KEY不匹配
						case 201:
							msg = "授权KEY不匹配";
							break;
						// 授权KEY的类型，无效值，被注销
						case 303:
							msg = "授权KEY是无效值，已经被注销";
							break;
						// 授权KEY的类型已经超过期限
						case 302:
							msg = "授权KEY已经过期";
							break;
						// 授权KEY到达激活上线
						case 402:
							msg = "授权KEY到达激活上线";
							break;
						// 模块没有权限
						case 304:
							msg = "模块没有权限";
							break;
						// SDK授权文件读取错误
						case 307:
							msg = "SDK授权文件读取错误";
							break;
						// 授权设备ID读取错误
						case 306:
							msg = "授权设备ID读取错误";
							break;
						// SDK授权文件格式错误
						case 308:
							msg = "SDK授权文件格式错误";
							break;
						// SDK授权文件不存在
						case 305:
							msg = "SDK授权文件没有准备好";
							break;
						// 设备码与服务器获取到的不匹配
						case 309:
							msg = "设备码不匹配";
							break;
						// 网络返回信息错误
						case 401:
							msg = "网络返回信息格式错误";
							break;
						// 网络不可用，无法请求
						case 301:
							msg = "网络不可用，无法请求SDK验证";
							break;
						default:
							break;
						}
						if (msg != null) {
							Log.i(TAG, msg);
						}
					}
				});

		// VERY IMPORTANT:优先初始化NativeEnv
		NativeEnv.init(getApplicationContext(), params);
		// 初始化地图
		WorldManager.getInstance().init();
	}

	/**
	 * Created while the application object is constructed, so it is bound to that thread's looper;
	 * it ignores arg1 and arg2 and queries Auth directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DataInfo[] dataInfos = Auth.getInstance().getAllDataInfo();
			// With data permissions it prints one DataInfo per line; with none or a null array it
			// logs the code from checkLicense instead.
			if (null != dataInfos && dataInfos.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < dataInfos.length; i++) {
					sb.append(dataInfos[i].toString() + "\n");
				}
				System.out.println(sb.toString());
			} else {
				int errorCode = Auth.getInstance().checkLicense();
				Log.i(TAG, "No data permission, Error code: " + errorCode);
			}
		};
	};

	/**
	 * Initialize baidu sdk
	 */
	protected void initBaiduSDK() {
		// Location is started before the listener is attached; both go to the same MLocation
		// instance for the application context.
		MLocation.getInstace(getApplicationContext()).start();
		MLocation.getInstace(getApplicationContext()).Attach(mLocationListener);
	}

	/**
	 * Create the root, image and record directories if missing.
	 */
	protected void initSdCardFiles() {
		// mkdirs also creates any missing parent directories; root is created before images and
		// record.
		File root = new File(AppConfig.getRoot());
		if (!root.exists()) {
			root.mkdirs();
		}

		File images = new File(AppConfig.getImages());
		if (!images.exists()) {
			images.mkdirs();
		}

		File record = new File(AppConfig.getRecord());
		if (!record.exists()) {
			record.mkdirs();
		}
	}

	/** 共享线程池 */
	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Built on first call to getExecutor; later calls return the same pool.
	 */
	private ExecutorService mExecutorService;
	private ImageCache mImageCache;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {

		// Counts across every thread this factory makes, so the first is named "Hiatis thread #1",
		// the next "#2".
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "Hiatis thread #" + mCount.getAndIncrement());
		}
	};

	public ExecutorService getExecutor() {
		if (mExecutorService == null) {
			// A fixed pool of CORE_POOL_SIZE (5) threads; extra tasks wait in the queue.
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE,
					sThreadFactory);
		}
		return mExecutorService;
	}

	/** 共享图片缓存 */
	public ImageCache getImageCache() {
		if (null == mImageCache) {
			// Created on first call with this application as context and reused afterwards.
			mImageCache = new ImageCache(this);
		}

		return mImageCache;
	}

	/** 共享定位 */
	public void setMyLocation(BDLocation myLocation) {
		this.mLocation = myLocation;
	}

	public BDLocation getMyLocation() {
		return this.mLocation;
	}

	public boolean getOnline() {
		return this.online;
	}

	public void setOnline(boolean b) {
		this.online = b;
	}
}
