/*
 * Wraps a native navigation engine behind one process-wide object. Each public method checks the
 * static mInited flag. When the flag is set, the method forwards its arguments to a matching
 * static native method, or to the GpsTracker, TTSManager or GpsDebugger helpers; when it is clear,
 * the method returns a fixed fallback such as false, 0, null or a default constant. init needs
 * NativeEnv to be initialized already, and it brings up TTS, GPS tracking and WorldManager before
 * it hands the params to nativeInit. cleanup tears the same parts down in the reverse order.
 * Engine events reach the GUI through the EventHandler given to init, and the nested classes only
 * hold int constants used as modes, bit masks and event codes.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

/**
 * 用于控制NavServer的会话对象。 <br>
 * <strong>NaviSession对象是一个单件对象。
 */
public class NaviSession {
	/** 事件处理器接口 */
	public interface EventHandler {
		/**
		 * NavServer会在对象状态发生变化时调用此接口。
		 */
		void onNaviSessionEvent(int evt, Object param);
	}

	/** 初始化参数的模块bit mask定义 */
	public class Module {
		/** 限速模块 */
		public static final int adminSpeaker = 0x00000020;
		/** 路口预览模块 */
		public static final int arrowRenderer = 0x00000004;
		/** all module enabled */
		public static final int all = 0x000003FF;
		/** 摄像头警告模块 */
		public static final int cameraWarning = 0x00000001;
		/** 扩展区域绘制模块 */
		public static final int expandView = 0x00000002;
		/** highway guide模块 */
		public static final int highwayGuide = 0x00000008;
		/** 限速模块 */
		public static final int speedLimitWarning = 0x00000010;
		/** lane detector模块 */
		public static final int laneDetector = 0x000000200;
		/** tmcCollector */
		public static final int tmcCollector = 0x00000080;
		/** tmcReport */
		public static final int tmcReport = 0x0000040;
	}

	/** 导航模式 */
	public class Mode {
		/** 离线模式 */
		public static final int offline = 0;
		/** 在线模式 */
		public static final int online = 1;
		/** 自动模式 */
		public static final int auto = 2;
	}

	/** NavSession对外通知事件 */
	public class Event {
		/** Arrow Box需要刷新 */
		public static final int expandViewRefresh = 36;
		/** Arrow Box需要显示 */
		public static final int expandViewShow = 35;
		/** Arrow Box需要隐藏 */
		public static final int expandViewHide = 37;
		/** 摄像头授权失败 */
		public static final int cameraAuthFailed = 18;
		/** 到达目的地 */
		public static final int destArrived = 7;
		/** delete arrow */
		public static final int deleteArrow = 28;
		/** 需要删除lane collection */
		public static final int deleteNaviLaneCollection = 32;
		/** 显示新的转向图 */
		public static final int newArrow = 27;
		/** 新的lane collection */
		public static final int newNaviLaneCollection = 31;
		/** 定位系统刚刚修复 */
		public static final int manualStartStateBegin = 12;
		/** 离开定位修复状态 */
		public static final int manualStartStateEnd = 13;
		/** 需要重新规划路线 */
		public static final int needsReroute = 15;
		/** 导航开始 */
		public static final int naviBegin = 20;
		/** 路线规划失败 */
		public static final int offlineRouteFaildInAutoMode = 34;
		/** 规划了一条新路线 */
		public static final int newRouteTaken = 14;
		/** tmc路线上传结果 */
		public static final int newTmcRoute = 23;
		/** 路线计算开始 */
		public static final int routeStarted = 1;
		/** 路线已经被移除 */
		public static final int routeRemoved = 25;
		/** 路线移除失败或废弃 */
		public static final int routeCancelled = 10;
		/** 路线计算完成 */
		public static final int routeComplete = 3;
		/** 路线计算失败 */
		public static final int routeFailed = 5;
		/** 离线导航tmc路线更新事件 */
		public static final int routeTmcUpdated = 33;
		/** 正在计算路线或重新规划路线 */
		public static final int routing = 9;
		/** 重新规划路线取消 */
		public static final int rerouteCancelled = 11;
		/** 重新规划路线开始 */
		public static final int rerouteStarted = 2;
		/** 重新规划路线完成 */
		public static final int rerouteComplete = 4;
		/** 重新规划路线失败 */
		public static final int rerouteFailed = 6;
		/** 模拟导航开始 */
		public static final int simNaviBegin = 16;
		/** 模拟导航结束 */
		public static final int simNaviEnd = 17;
		/** 跟踪状态 */
		public static final int tracking = 8;
		/** 发生声音 */
		public static final int soundBegin = 21;
		/** 结束播放声音 */
		public static final int soundEnd = 22;
		/** marked to unused */
		public static final int unused = 24;
		/** tmc上传错误 */
		public static final int tmcReportError = 26;
		/** 报告上传记录 */
		public static final int tmcReportItemReported = 30;
		/** 可上传数目 */
		public static final int tmcReportItemsDetected = 29;
		/** 到达途经点 */
		public static final int wayPointArrived = 19;
	}

	/** 路径规划方式 */
	public class RouteMethod {
		/** 单一路线规则 */
		public static final int single = 0;
		/** 多种路线结果 */
		public static final int multipleResult = 2;
		/** 多种路线准则 */
		public static final int multipleRule = 1;
	}

	/** avoid路段常量 */
	public class AvoidRoadType {
		/** 高速 */
		public static final int highway = 1;
		/** 避免最大路段类型 */
		public static final int max = -1;
		/** 无 */
		public static final int none = 0;
		/** 渡轮 */
		public static final int sailingRoute = 4;
		/** 收费路段 */
		public static final int toll = 2;
	}

	/** Guidance mode */
	public class GuidanceMode {
		/** concise Finding a best balanced path in distance, time, cost */
		public static final int concise = 0;
		/** safe Finding a safe path making it easy to avoid blind spots or congestion */
		public static final int safe = 2;
		/** standard Finding a fastest path */
		public static final int standard = 1;
	}

	/** traffic direction */
	public class TrafficDirection {
		/** Left-hand traffic */
		public static final int leftHand = 1;
		/** Right-hand traffic */
		public static final int rightHand = 0;
	}

	/** avoid uturn mode */
	public class AvoidUTurnMode {
		/** disabled */
		public static final int disable = 0;
		/** enabled (auto decisoin) */
		public static final int auto = 1;
		/** enabled (by user) */
		public static final int always = 2;
	}

	/** 导航开始声音模式 */
	public class NaviStartVoiceMode {
		/** 简洁模式 */
		public static final int brief = 1;
		/** 详细模式 */
		public static final int detailed = 0;
	}

	/** 摄像头数据提供者类型 */
	public class CameraDataState {
		/** 无摄像头*/
		public static final int none = 0;
		/** 普通摄像头 */
		public static final int normal = 0x0002;
		/** VIP或者高威 */
		public static final int vip = 0x0001;
	}

	/** TMC 上传错误 */
	public class TmcReportError {
		/** 无错误 */
		public static final int none = 0;
		/** 网络错误 */
		public static final int netFailed = 0;
	}

	/** TMC 更新标志 */
	public class TmcRequest {
		/** 全部 */
		public static final int all = 0x07;
		/** 重新规划检查 */
		public static final int checkReroute = 0x04;
		/** 上传所有需要上传的 record */
		public static final int report = 0x02;
		/** 路线颜色 */
		public static final int routeUpdateColors = 0x01;
	}

	private static final String TAG = "[NaviSession]";
	/**
	 * Lazily created singleton instance. The object holds no state of its own, because all session
	 * state lives in the static fields here and on the native side.
	 */
	private static NaviSession mNaviSession = null;
	/**
	 * Shared flag that gates every public method except getInstance. init sets it true before
	 * nativeInit runs, and cleanup clears it before native teardown.
	 */
	private static boolean mInited = false;

	/**
	 * 打开 GPS debug 模式时，此变量保存 GPS Debugger 对象。
	 */
	private static GpsDebugger mGpsDebugger = null;

	/**
	 * Private, so instances can only come from getInstance.
	 */
	private NaviSession() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NaviSession getInstance() {
		if (mNaviSession == null) {
			mNaviSession = new NaviSession();
		}

		return mNaviSession;
	}

	/**
	 * 初始化当前导航会话。
	 * 
	 * @param context
	 *            传入 Activity 对象
	 * @param eventHandler
	 *            传入事件处理接口，导航会话事件通过此接口通知给GUI模块
	 * @param params
	 *            初始化参数
	 * @throws Exception
	 */
	public void init(Context context, EventHandler eventHandler,
			NaviSessionParams params) throws Exception {
		// Delegates with no TTS player listener and the music stream, so TTS output follows the
		// media volume.
		init(context, eventHandler, params, null, AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 初始化当前导航会话。
	 * 
	 * @param context 		传入 Activity 对象
	 * @param eventHandler 	传入事件处理接口，导航会话事件通过此接口通知给GUI模块
	 * @param params 		初始化参数
	 * @param ttsPlayerListener  tts播放监听对象
	 * @param streamType 	[参考AudioManager的streamType的值]
	 * @throws Exception
	 */
	public void init(Context context, EventHandler eventHandler,
			NaviSessionParams params, 
			TTSManager.TTSPlayerListener ttsPlayerListener, int streamType) throws Exception {
		// NativeEnv must be initialized first. Otherwise this throws InitializationException
		// before any state changes, and mInited stays false.
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that "
							+ "NaviSession cann't be initialized!");
		}

		// A second init while already initialized does nothing, so the handler and params from the
		// first call stay in effect.
		if (!mInited) {
			// TTS is set up first, with the system AudioManager and the chosen stream. The
			// listener may be null, which is what the shorter overload passes.
			TTSManager.init((AudioManager) context.getSystemService(Context.AUDIO_SERVICE), streamType);
			TTSManager.setTTSPlayerListener(ttsPlayerListener);

			// In GPS debug mode a GpsDebugger is created. While it exists, onLocationChanged
			// ignores live fixes and the GPSDebugger methods act on it.
			if (params.debugGPSMode) {
				mGpsDebugger = new GpsDebugger();
			}

			// When a debugger exists, the native-core GPS path is forced on whatever
			// params.useNaviCoreGPS says; otherwise the param decides. Example: debugGPSMode true
			// with useNaviCoreGPS false gives true.
			boolean useNaviCoreGPS = (mGpsDebugger == null) ? params.useNaviCoreGPS
					: true;
			GpsTracker.getInstance().init(
					(LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
					useNaviCoreGPS, params.debugGPSMode);

			// Skips WorldManager initialization when WorldManager reports it is already
			// initialized.
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}

			// The flag is raised before nativeInit, so the session already counts as initialized
			// while the native side starts up.
			mInited = true;
			// Passes the handler and each init parameter in a fixed positional order. That order
			// must match the nativeInit declaration further down, because the native side receives
			// them by position.
			nativeInit(eventHandler, params.modules,
					params.autoTakeRoute, params.autoReroute, 
					params.autoRemoveRoute, params.allowManualStartMode, 
					params.allowTunnelGpsPredicting, params.allowObdGpsPredicting, 
					params.expandViewWidth, params.expandViewHeight, 
					params.expandViewSmallFontSize, params.expandViewBigFontSize,
					params.expandViewSuperDigitFont, params.voiceFeedback,
					params.needGpsVoiceFeedback ,params.debugGPSMode,
					params.usePacketInApk, params.needNavInfoId);
		}
	}

	/**
	 * 关闭当前导航会话
	 */
	public void cleanup() {
		// Acts only while initialized, so repeated calls to cleanup do nothing.
		if (mInited) {
			// Clearing the flag first makes all gated methods return their fallbacks while the
			// native side and the helpers shut down.
			mInited = false;

			// The native session is torn down first, then WorldManager, the debugger, GpsTracker
			// and TTS. This is the reverse of the order in which init brought them up.
			nativeCleanup();

			if (WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}

			// The debugger is stopped and its reference dropped, so a later init without debug
			// mode uses live GPS again.
			if (mGpsDebugger != null) {
				mGpsDebugger.stop();
				mGpsDebugger = null;
			}

			GpsTracker.getInstance().cleanup();

			TTSManager.cleanup();
		}
	}

	/**
	 * 检查当前会话是否已经启动
	 * 
	 * @return
	 */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * 使能指定导航会话模块
	 * 
	 * @param module
	 *            目标模块的bit mask
	 * @param enable
	 *            是否使能
	 */
	public void enableModule(int module, boolean enable) {
		// Like every setter here, a call made before init is dropped rather than queued, so
		// settings must be applied again after each init.
		if (mInited) {
			nativeEnableModule(module, enable);
		}
	}

	/**
	 * 检查指定模块是否使能
	 * 
	 * @param module
	 *            模块的bit mask，一次只有一个。
	 * @return
	 */
	public boolean isModuleEnabled(int module) {
		if (mInited) {
			return nativeIsModuleEnabled(module);
		}

		// Before init, every module reads as disabled.
		return false;
	}

	/**
	 * 设置导航模式
	 * 
	 * @param mode
	 *            导航模式
	 */
	public void setNaviMode(int mode) {
		if (mInited) {
			nativeSetNaviMode(mode);
		}
	}

	/**
	 * 获取导航模式
	 * 
	 * @return 导航模式
	 */
	public int getNaviMode() {
		if (mInited) {
			return nativeGetNaviMode();
		}

		// Before init this reports Mode.auto rather than Mode.offline.
		return Mode.auto;
	}

	/**
	 * 开始计算路线，计算结果通过消息通知返回
	 * 
	 * @param plan
	 *            路线计划对象
	 * @param method
	 *            路径规划的种类，详见RouteMethod
	 */
	public void startRoute(RoutePlan plan, int method) {
		if (mInited) {
			// plan must be non-null, because its native handle is read here. The outcome arrives
			// later through the EventHandler, not as a return value.
			nativeStartRoute(plan.getRoutePlan(), method);
		}
	}

	/**
	 * 取消正在计算中的路径规划操作
	 */
	public void cancelRouting() {
		if (mInited) {
			// The Java side does not check isRouting first; the cancel request goes straight to
			// native.
			nativeCancelRouting();
		}
	}

	/**
	 * 获取当前路线。 如果没有路线存在则返回null。
	 * 
	 * @return 返回当前路线。 如果没有路线存在则返回null。
	 */
	public RouteBase getRoute() {
		if (mInited) {
			// The code treats the returned wrapper as non-null and uses a zero handle to mean that
			// no route exists, which it maps to null.
			RouteBase routeBase = nativeGetRoute();
			if (routeBase.getRouteBase() != 0) {
				return routeBase;
			}
		}

		return null;
	}

	/**
	 * 获取当前路线的参照计划。如果没有路线存在则返回null。
	 * 
	 * @return 当前路线的参照计划，如果没有路线存在则返回null。
	 */
	public RoutePlan getPlan() {
		if (mInited) {
			return nativeGetPlan();
		}

		return null;
	}

	/**
	 * 采用指定的路线。
	 * 
	 * @param route
	 *            系统会采用此路线。
	 */
	public void takeRoute(RouteBase route) {
		if (mInited) {
			// route must be non-null. Only its native handle crosses to native code.
			nativeTakeRoute(route.getRouteBase());
		}
	}

	/**
	 * 移除已经采用的路线。
	 */
	public void removeRoute() {
		if (mInited) {
			nativeRemoveRoute();
		}
	}

	/**
	 * 检查系统是否正在进行路线规划操作。在路径规划执行期间，一些系统功能可能无法执行。
	 * 
	 * @return 返回系统是否正在进行路线规划操作。
	 */
	public boolean isRouting() {
		if (mInited) {
			return nativeIsRouting();
		}

		return false;
	}

	/**
	 * 获取当前导航会话所有计数器ID的最大值
	 * 
	 * @return 返回导航会话计数器ID的最大值
	 */
	public int getStepCounter() {
		if (mInited) {
			return nativeGetStepCounter();
		}

		return 0;
	}

	/**
	 * 检查当前是否能采用导航会话，以继续导航。
	 * 
	 * @return 如果可以，返回true。此方法仅仅在导航会话被正确初始化时有效。
	 */
	public boolean canResumeNavigation() {
		if (mInited) {
			// Passes 0 as the plan handle, the same value the overload below sends for a null
			// plan.
			return nativeCanResumeNavigation(0);
		}

		return false;
	}

	/**
	 * 检查当前是否能采用指定的路线计划对象，以继续导航。
	 * 
	 * @param plan
	 *            目标路线计划对象
	 * 
	 * @return 如果可以，返回true
	 */
	public boolean canResumeNavigation(RoutePlan plan) {
		if (mInited) {
			// A null plan is treated like the no-argument overload, by sending handle 0.
			if (plan == null) {
				return nativeCanResumeNavigation(0);
			}

			return nativeCanResumeNavigation(plan.getRoutePlan());
		}

		return false;
	}

	/**
	 * 继续正常导航。
	 */
	public void resumeNavigation() {
		if (mInited) {
			// Distinct from resumeNavi, which calls nativeResumeNavi. This method calls
			// nativeResumeNavigation, the counterpart of canResumeNavigation.
			nativeResumeNavigation();
		}
	}

	/**
	 * 设置是否重新规划路线时优先使用现有路线。
	 * 
	 * @param preferExisting
	 *            如果设为true，系统会优先使用现有路线，直到现有路径无效。
	 */
	public void setReroutePreferExisting(boolean preferExisting) {
		if (mInited) {
			nativeSetReroutePreferExisting(preferExisting);
		}
	}

	/**
	 * 设置 avoid uturn 模式。
	 * 
	 * @param mode
	 *            
	 */
	public void setAvoidUTurnMode(int mode) {
		if (mInited) {
			nativeSetAvoidUTurnMode(mode);
		}
	}

	/**
	 * 获取关于错误的描述。
	 * 
	 * @return 在其它功能产生错误时，此方法返回错误描述。
	 */
	public String getErrorStr() {
		if (mInited) {
			// Before init this returns null rather than an empty string.
			return nativeGetErrorStr();
		}

		return null;
	}

	/**
	 * 检查当前位置是否有效。
	 * 
	 * @return 位置有效，返回true
	 */
	public boolean isPositionFixed() {
		if (mInited) {
			return nativeIsPositionFixed();
		}

		return false;
	}

	/**
	 * 获取当前导航会话数据
	 * 
	 * @return 如果导航会话没有启动，返回null。
	 */
	public NaviSessionData getNaviData() {
		if (mInited) {
			// NaviSessionData has only a private constructor, so the instance returned here can
			// only be built by native code.
			return nativeGetNaviData();
		}

		return null;
	}

	/**
	 * 启动模拟导航。
	 */
	public void startSimulation() {
		if (mInited) {
			nativeStartSimulation();
		}
	}

	/**
	 * 使用指定的计划启动模拟导航。
	 * 
	 * @param plan
	 *            路线计划对象，规划路线。
	 */
	public void startSimulationWithPlan(RoutePlan plan) {
		if (mInited) {
			// plan must be non-null, because its native handle is read here.
			nativeStartSimulationWithPlan(plan.getRoutePlan());
		}
	}

	/**
	 * 停止模拟导航。
	 */
	public void endSimulation() {
		if (mInited) {
			nativeEndSimulation();
		}
	}

	/**
	 * 检查当前是否正在模拟导航。
	 * 
	 * @return 是否正在模拟导航。
	 */
	public boolean isInSimulation() {
		if (mInited) {
			return nativeIsInSimulation();
		}

		return false;
	}

	/**
	 * 暂停模拟导航
	 */
	public void pauseSimulation() {
		if (mInited) {
			nativePauseSimulation();
		}
	}

	/**
	 * 继续模拟导航
	 */
	public void resumeSimulation() {
		if (mInited) {
			nativeResumeSimulation();
		}
	}

	/**
	 * 检查当前模拟导航是否已经暂停
	 * 
	 * @return
	 */
	public boolean isSimulationPaused() {
		if (mInited) {
			return nativeIsSimulationPaused();
		}

		return false;
	}

	/**
	 * 设置模拟导航的速度：步长或km/h或mile/h。
	 * 
	 * @param hint
	 */
	public void setSimulationSpeed(float hint) {
		if (mInited) {
			// hint is passed unchanged; the Java side applies no unit conversion or range check.
			nativeSetSimulationSpeed(hint);
		}
	}

	/**
	 * 返回当前模拟导航的速度：步长或km/h或mile/h
	 */
	public float getSimulationSpeed() {
		if (mInited) {
			return nativeGetSimulationSpeed();
		}

		// Before init the simulation speed reads as 0.
		return 0;
	}

	/**
	 * 启动/停止重复模拟导航功能。
	 * 
	 * @param enable
	 *            启动/停止模拟导航功能
	 */
	public void enableRepeatSimulation(boolean enable) {
		if (mInited) {
			nativeEnableRepeatSimulation(enable);
		}
	}

	/**
	 * 返回是否使能重复模拟导航功能。
	 * 
	 * @return true表示使能重复模拟导航功能
	 */
	public boolean isRepeatSimulationEnabled() {
		if (mInited) {
			return nativeIsRepeatSimulationEnabled();
		}

		return false;
	}

	/**
	 * 设置模拟导航进行时主页面的刷新间隔。
	 * 
	 * @param interval
	 *            间隔周期，单位毫秒。
	 */
	public void setSimulationInterval(int interval) {
		if (mInited) {
			nativeSetSimulationInterval(interval);
		}
	}


	/**
	 * 开始全程路线预览。
	 */
	public void startRouteOverview() {
		if (mInited) {
			nativeStartRouteOverview();
		}
	}

	/**
	 * 结束全程路线预览。
	 */
	public void endRouteOverview() {
		if (mInited) {
			nativeEndRouteOverview();
		}
	}


	/**
	 * 暂停正常导航。
	 */
	public void pauseNavi() {
		if (mInited) {
			// Pairs with resumeNavi and isNaviPaused. Simulation has its own separate pause and
			// resume calls.
			nativePauseNavi();
		}
	}

	/**
	 * 继续正常导航。
	 */
	public void resumeNavi() {
		if (mInited) {
			nativeResumeNavi();
		}
	}

	/**
	 * 检查正常导航是否已经暂停。
	 * 
	 * @return
	 */
	public boolean isNaviPaused() {
		if (mInited) {
			return nativeIsNaviPaused();
		}

		return false;
	}

	/**
	 * 检查当前是否处于定位过程中。
	 * 
	 * @return 如果当前没有初始化导航会话，则返回false。
	 */
	public boolean isInManualStartState() {
		if (mInited) {
			return nativeIsInManualStartState();
		}

		return false;
	}

	/**
	 * 取消定位状态。
	 */
	public void endManeualStartState() {
		if (mInited) {
			nativeEndManeualStartState();
		}
	}

	/**
	 * 设置导航会话进入夜间模式
	 * 
	 * @param night
	 *            夜间模式标志。
	 */
	public void setNightMode(boolean night) {
		if (mInited) {
			nativeSetNightMode(night);
		}
	}

	/**
	 * 获取夜间模式标志
	 * 
	 * @return 如果当前没有初始化导航会话，则返回false。
	 */
	public boolean getNightMode() {
		if (mInited) {
			return nativeGetNightMode();
		}

		return false;
	}

	/**
	 * 设置导航会话的导航启动声音模式。
	 * 
	 * @param mode
	 *            新的导航启动声音模式。
	 */
	public void setNaviStartVoiceMode(int mode) {
		if (mInited) {
			nativeSetNaviStartVoiceMode(mode);
		}
	}

	/**
	 * 获取当前的声音模式。
	 * 
	 * @return 如果当前没有导航会话，则返回Brief。
	 */
	public int getNaviStartVoiceMode() {
		if (mInited) {
			return nativeGetNaviStartVoiceMode();
		}

		// Before init this returns brief (1) rather than the zero-valued detailed.
		return NaviStartVoiceMode.brief;
	}

	/**
	 * 尝试捕获指定位置的当前路线的segment。此方法在onNaviSessionEvent发生所有事件期间可以安全调用。
	 * 
	 * @param pos
	 *            目标位置
	 * @param dist	最大偏移距离
	 * @return 如果捕捉成功，返回true。
	 */
	public boolean tryGrabSegments(Point pos, short dist) {
		if (mInited) {
			// pos must be non-null. Its x and y are unpacked into ints, and dist is forwarded as a
			// short.
			return nativeTryGrabSegments(pos.x, pos.y, dist);
		}

		return false;
	}

	/**
	 * 设置路径请求的url base。如果没有url base，则导航服务器会采用默认的地址。
	 * 
	 * @param url
	 *            目标url base
	 */
	public void setRouteUrlBase(String url) {
		if (mInited) {
			// url is forwarded as is, with no format check on the Java side.
			nativeSetRouteUrlBase(url);
		}
	}

	/**
	 * 设置路径TMC服务器的的url base。如果没有url base，则导航服务器会采用默认的地址。
	 * 
	 * @param url
	 *            目标url base
	 */
	public void setRouteTmcUrlBase(String url) {
		if (mInited) {
			nativeSetRouteTmcUrlBase(url);
		}
	}

	/**
	 * 获取TMC服务器的url base。
	 * 
	 * @return 返回TMC服务器的url base，如果当前未初始化导航会话，则返回null。
	 */
	public String getRouteTmcUrlBase() {
		if (mInited) {
			return nativeGetRouteTmcUrlBase();
		}

		return null;
	}

	/**
	 * 设置引导模式
	 * @param mode 模式类型
	 */
	public void setGuidanceMode(int mode) {
		if (mInited) {
			nativeSetGuidanceMode(mode);
		}
	}

	/**
	 * 设置TMC的参数。
	 * 
	 * @param options
	 *            TMC参数。
	 */
	public void setTmcOptions(TmcOptions options) {
		if (mInited) {
			// options must be non-null. Its three fields are unpacked into primitives in the order
			// the native declaration expects.
			nativeSetTmcOptions(options.enableTmcReroute,
					options.rerouteCheckInterval,
					options.routeColorUpdateInterval);
		}
	}

	/**
	 * 获取TMC的参数。
	 * 
	 * @return 当前TMC设置项。
	 */
	public TmcOptions getTmcOptions() {
		if (mInited) {
			// Before init this returns null, so callers must check the result before reading its
			// fields.
			return nativeGetTmcOptions();
		}

		return null;
	}

	/**
	 * TMC 更新请求。
	 * {@link TmcRequest}
	 * 
	 * @param request
	 *            TMC 请求标志
	 */
	public void requestTmcUpdate(int request) {
		if (mInited) {
			// request is a TmcRequest bit mask. For example, routeUpdateColors | report gives 0x01
			// | 0x02 = 0x03, and all (0x07) sets all three defined bits.
			nativeRequestTmcUpdate(request);
		}
	}

	/**
	 * Enable sound
	 * 
	 * @param enable
	 *            如果为true，允许声音输出。否则，禁止声音输出。
	 */
	public void enableSound(boolean enable) {
		if (mInited) {
			nativeEnableSound(enable);
		}
	}

	/**
	 * 获取当前是否已经允许声音输出。
	 * 
	 * @return 当前是否已经允许声音输出。如果当前未初始化导航会话，则返回false。
	 */
	public boolean isSoundEnabled() {
		if (mInited) {
			return nativeIsSoundEnabled();
		}

		return false;
	}

	/**
	 * 禁止地图离线模式下离线摄像头数据的使用，即使离线摄像头数据已经下载。
	 */
	public void disableOfflineCameraData() {
		if (mInited) {
			nativeDisableOfflineCameraData();
		}
	}

	/**
	 * 获取摄像头相关授权错误。
	 * 
	 * @return 如果当前未初始化任何导航会话，则返回9。
	 */
	public int getCameraAuthError() {
		if (mInited) {
			return nativeGetCameraAuthError();
		}

		return 9;
	}

	/**
	 * 使能目的地方向的绘制。
	 * 
	 * @param enable 
	 * 			如果为true，地图方向将锁定为目的地方向。否则，使用正常的不更新。
	 */
	public void enableDestinationOrientation(boolean enable) {
		if (mInited) {
			nativeEnableDestinationOrientation(enable);
		}
	}

	/**
	 * 获取是否能目的地方向的绘制。
	 * 
	 * @return 当前是否已经开启目的地方向。如果当前未初始化导航会话，则返回false。
	 */
	public boolean isDestinationOrientationEnabled() {
		if (mInited) {
			return nativeIsDestinationOrientationEnabled();
		}

		return false;
	}

	/**
	 * 从当前摄像头数据提供者获取当前摄像头数据状态。
	 * @return 如果当前未初始化，导航会话，则返回{@link CameraDataState#none}
	 */
	public int getCameraDataState() {
		if (mInited) {
			return nativeGetCameraDataState();
		}

		// Before init this falls back to none, which is 0, so it cannot be confused with vip (1)
		// or normal (2).
		return NaviSession.CameraDataState.none;
	}

	/**
	 * 启用/禁用当前NaviSession的GPS语音反馈
	 * @param enable
	 * 			如果为ture，启用GPS语音反馈，否则关闭。
	 */
	public void enableGpsVoice(boolean enable) {
		if (mInited) {
			nativeEnableGpsVoice(enable);
		}
	}

	/**
	 * 获取当前NaviSession中GPS语音反馈的状态。如果没有初始化Navi会话，则返回false。
	 * @return 当前NaviSession中GPS语音反馈的状态。如果没有初始化Navi会话，则返回false。
	 */
	public boolean isGpsVoiceEnabled() {
		if (mInited) {
			return nativeIsGpsVoiceEnabled();
		}

		return false;
	}

	/**
	 * 更新当前GPS位置。
	 * @param loc LocationListener传入的参数
	 */
	public void onLocationChanged(Location loc) {
		// Location updates reach GpsTracker only when no GpsDebugger exists. In debug mode, live
		// fixes are discarded here.
		if (mInited && mGpsDebugger == null) {
			GpsTracker.getInstance().onLocationChanged(loc);
		}
	}

	/**
	 * 开启/关闭gps。
	 * @param enable
	 * 			  如果为true，开启gps。否则，关闭gps。
	 */
	public void enableGps(boolean enable) {
		if (mInited) {
			// From here on, GPS calls go to the GpsTracker singleton instead of native methods,
			// but they are still gated by mInited.
			GpsTracker.getInstance().enableGps(enable);
		}
	}

	/**
	 * 获取gps当前状态。如果没有初始化Navi会话，则返回false。
	 * @return 当前gps状态。
	 */
	public boolean isGpsEnabled() {
		if (mInited) {
			return GpsTracker.getInstance().isGpsEnabled();
		}

		return false;
	}

	/**
	 * 设置是否继续模拟导航当前速度为0的时候。
	 * @param enable
	 * 			若设为true,不再模拟导航。否则，继续模拟导航。
	 */
	public void enableGpsSpeedZeroPolicy(boolean enable) {
		if (mInited) {
			// The zero-speed policy is held by GpsTracker, not by the native engine.
			GpsTracker.getInstance().enableSpeedZeroPolicy(enable);
		}
	}

	/**
	 * 获取当前SpeedZeroPolicy的状态。
	 * @return 如果当前SpeedZeroPolicy有效，则返回true。否则，返回false。
	 */
	public boolean isGpsSpeedZeroPolicyEnabled() {
		if (mInited) {
			return GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
		}

		return false;
	}

	/**
	 * 设置GPS信号延迟多少毫秒通知错误
	 * @param lostDelay 限制大小。
	 */
	public void setSignalLostDelay(int lostDelay) {
		if (mInited) {
			// lostDelay, in milliseconds, is passed to GpsTracker unchanged.
			GpsTracker.getInstance().setSignalLostDelay(lostDelay);
		}
	}

	/**
	 * 设置是否使用经验数据修正GPS噪音
	 * @param use
	 */
	public void useExperienceAccuracyForGps(boolean use) {
		if (mInited) {
			GpsTracker.getInstance().useExperienceAccuracy(use);
		}
	}

	/**
	 * 判断是否使用经验数据修正GPS噪音
	 * @return
	 */
	public boolean isUsingExperienceAccuracyForGps() {
		if (mInited) {
			return GpsTracker.getInstance().isUsingExperienceAccuracy();
		}

		return false;
	}

	/**
	 * 判断是否正在使用调试模式
	 * @return
	 */
	public boolean GPSIsInDebugMode() {
		// True only while initialized with debug mode on. After cleanup the debugger is null, so
		// this returns false.
		return (mInited && mGpsDebugger != null);
	}

	/**
	 * 加载调试文件
	 * @param filePath 指定的文件路径
	 * @return 成功返回true
	 */
	public boolean GPSDebuggerLoad(String filePath) {
		if (mInited && mGpsDebugger != null) {
			// Each GPSDebugger method needs both init and debugGPSMode. Otherwise it does nothing,
			// or returns false or 0.
			return mGpsDebugger.load(filePath);
		}

		return false;
	}

	/**
	 * 获取调试文件帧数
	 * @return
	 */
	public int GPSDebuggerGetFrameNumber() {
		if (mInited && mGpsDebugger != null) {
			return mGpsDebugger.getFrameNumber();
		}

		return 0;
	}

	/**
	 * 设置帧数
	 * @param index
	 */
	public void GPSDebuggerSetFrameByIndex(int index) {
		if (mInited && mGpsDebugger != null) {
			// index is forwarded with no bounds check against GPSDebuggerGetFrameNumber.
			mGpsDebugger.setFrameByIndex(index);
		}
	}

	/**
	 * 启动调试回放
	 */
	public void GPSDebuggerPlay() {
		if (mInited && mGpsDebugger != null) {
			mGpsDebugger.play();
		}
	}

	/**
	 * 终止调试回放
	 */
	public void GPSDebuggerPause() {
		if (mInited && mGpsDebugger != null) {
			mGpsDebugger.pause();
		}
	}

	/**
	 * 停止调试回放<br>
	 */
	public void GPSDebuggerStop() {
		if (mInited && mGpsDebugger != null) {
			// Stops playback but keeps the debugger, whereas cleanup also discards it.
			mGpsDebugger.stop();
		}
	}

	/**
	 * 设置GPS调试播放速度<br>
	 * @param kph  每小时多少公里（为正整数）
	 */
	public void GPSDebuggerSetSpeed(int kph) {
		if (mInited && mGpsDebugger != null) {
			// kph goes to the debugger unchanged, with no check on the Java side that it is
			// positive.
			mGpsDebugger.setSpeed(kph);
		}
	}

	/**
	 * 获得现在可用的全部tts Role
	 * @return
	 */
	public TTSRoleDescription[] TTSEnumRoles() {
		if (mInited) {
			// TTS calls go to the static TTSManager set up in init. Before init they return null
			// or do nothing.
			return TTSManager.enumTTSRoles();
		}

		return null;
	}

	/**
	 * 获得现在正在使用的tts Role
	 * @return
	 */
	public TTSRoleDescription TTSGetRole() {
		if (mInited) {
			return TTSManager.getRole();
		}

		return null;
	}

	/**
	 * 设置tts Role，对全局ttsManager对象生效<br>
	 * @param role
	 */
	public void TTSSetRole(final TTSRoleDescription role) {
		if (mInited) {
			TTSManager.setRole(role);
		}
	}

	/**
	 * 重置tts Role，对全局ttsManager对象生效<br>
	 */
	public void TTSResetRole() {
		if (mInited) {
			TTSManager.resetRole();
		}
	}

	/**
	 * 设置TTS播放的报警语句前后附带播放的间隙时间。
	 * @param beforePlay 语句前播放间隔，单位毫秒
	 * @param afterPlay 语句后播放间隔，单位毫秒
	 */
	public void TTSSetDelayedDuration(long beforePlay,long afterPlay) {
		if (mInited) {
			// The before-play delay is set first, then the after-play delay, each in milliseconds.
			TTSManager.setDelayedDurationBeforePlayTTS(beforePlay);
			TTSManager.setDelayedDurationAfterPlayTTS(afterPlay);
		}
	}

	// native methods
	private static native void nativeInit(EventHandler handler, int modules,
			boolean autoTakeRoute, boolean autoReroute,
			boolean autoRemoveRoute, boolean allowManualState,
			boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting, 
			int expandViewWidth, int expandViewHeight,
			int expandViewSmallFontSize, int expandViewBigFontSize,
			int expandViewSuperDigitFont, boolean voiceFeedback,
			boolean needGpsVoiceFeedback, boolean debugGPSMode, 
			boolean usePacketInApk, boolean needNavInfoId);

	/**
	 * All natives are static and receive no instance, so the native session state is global, which
	 * matches the single Java instance.
	 */
	private static native void nativeCleanup();

	private static native void nativeEnableModule(int module, boolean enable);

	private static native boolean nativeIsModuleEnabled(int module);

	private static native void nativeSetNaviMode(int mode);

	private static native int nativeGetNaviMode();

	/**
	 * Receives the raw plan handle from RoutePlan.getRoutePlan as a long.
	 */
	private static native void nativeStartRoute(long plan, int method);

	private static native void nativeCancelRouting();

	private static native RouteBase nativeGetRoute();

	private static native RoutePlan nativeGetPlan();

	/**
	 * Receives the raw route handle from RouteBase.getRouteBase.
	 */
	private static native void nativeTakeRoute(long routeBase);

	private static native void nativeRemoveRoute();

	private static native boolean nativeIsRouting();

	private static native int nativeGetStepCounter();

	/**
	 * planId 0 is what both canResumeNavigation overloads send when no plan is given.
	 */
	private static native boolean nativeCanResumeNavigation(long planId);

	private static native void nativeResumeNavigation();

	private static native void nativeSetReroutePreferExisting(boolean perferExisting);

	private static native void nativeSetAvoidUTurnMode(int mode);

	private static native String nativeGetErrorStr();

	private static native boolean nativeIsPositionFixed();

	private static native NaviSessionData nativeGetNaviData();

	private static native void nativeStartSimulation();

	private static native void nativeStartSimulationWithPlan(long plan);

	private static native void nativeEndSimulation();

	private static native boolean nativeIsInSimulation();

	private static native void nativePauseSimulation();

	private static native void nativeResumeSimulation();

	private static native boolean nativeIsSimulationPaused();

	private static native void nativeSetSimulationSpeed(float hint);

	private static native float nativeGetSimulationSpeed();

	private static native void nativeEnableRepeatSimulation(boolean enable);

	private static native boolean nativeIsRepeatSimulationEnabled();

	private static native void nativeSetSimulationInterval(int interval);

	private static native void nativeStartRouteOverview();

	private static native void nativeEndRouteOverview();

	private static native void nativePauseNavi();

	private static native void nativeResumeNavi();

	private static native boolean nativeIsNaviPaused();

	private static native boolean nativeIsInManualStartState();

	private static native void nativeEndManeualStartState();

	private static native void nativeSetNightMode(boolean night);

	private static native boolean nativeGetNightMode();

	private static native void nativeSetNaviStartVoiceMode(int mode);

	private static native int nativeGetNaviStartVoiceMode();

	/**
	 * Point is unpacked into separate x and y ints before this call.
	 */
	private static native boolean nativeTryGrabSegments(int x, int y, short dist);

	private static native void nativeSetRouteUrlBase(String urlBase);

	private static native void nativeSetRouteTmcUrlBase(String urlBase);

	private static native String nativeGetRouteTmcUrlBase();

	private static native void nativeSetGuidanceMode(int guidanceMode);

	/**
	 * Parameter order must match setTmcOptions: reroute flag, then reroute check interval, then
	 * color update interval.
	 */
	private static native void nativeSetTmcOptions(boolean enableTmcReroute,
			int rerouteCheckInverval, int routeColorUpdateInterval);

	private static native TmcOptions nativeGetTmcOptions();

	private static native void nativeRequestTmcUpdate(int flags);

	private static native void nativeEnableSound(boolean enable);

	private static native boolean nativeIsSoundEnabled();

	private static native void nativeDisableOfflineCameraData();

	private static native int nativeGetCameraAuthError();

	private static native void nativeEnableDestinationOrientation(boolean enable);

	private static native boolean nativeIsDestinationOrientationEnabled();

	private static native int nativeGetCameraDataState();

	private static native void nativeEnableGpsVoice(boolean enable);

	/**
	 * The GPS voice calls go to native code, while the other GPS settings in this class go to
	 * GpsTracker.
	 */
	private static native boolean nativeIsGpsVoiceEnabled();
}
