/*
 * Carries navigation session settings as public mutable fields that callers read and write
 * directly. The no-argument constructor first hands the new object to nativeSetDefault so the
 * native side can fill it in. It then overwrites the three expand view font sizes and the
 * debugGPSMode, useNaviCoreGPS and usePacketInApk flags in Java, so those six values never keep a
 * native default. The long constructor skips native defaults and takes every field from its
 * arguments.
 */
package com.ellaza.navi;

public class NaviSessionParams{
	/** 系统配置，see NaviSession.Module */
	public int modules;
	/** 是否自动采纳路径 */
	public boolean autoTakeRoute;
	/** 是否自动重算路径 */
	public boolean autoReroute;
	/** 是否自动删除路径 */
	public boolean autoRemoveRoute;
	/** 是否允许手动启动导航模式 */
	public boolean allowManualStartMode;
	/** 是否允许在隧道进行GPS预测 */
	public boolean allowTunnelGpsPredicting;
	/** 是否允许在高速，快速进行GPS预测 */
	public boolean allowObdGpsPredicting;
	/** 放大图的显示区域 */
	public int expandViewWidth;
	/**
	 * Pairs with expandViewWidth above to give the expand view area; the no-argument constructor
	 * leaves both to nativeSetDefault.
	 */
	public int expandViewHeight;
	/** 大长型特征图显示字体大小 */
	public int expandViewSmallFontSize;
	/**
	 * Larger counterpart of expandViewSmallFontSize; the no-argument constructor sets it to 30,
	 * against 22 for the small size and 32 for the super digit size.
	 */
	public int expandViewBigFontSize;
	/** 超级数字图显示字体大小 */
	public int expandViewSuperDigitFont;
	/** 是否启动语音播报功能 */
	public boolean voiceFeedback;
	/** 是否需要GPS状态语音提示 */
	public boolean needGpsVoiceFeedback;
	/** 是否启动Navi核心提供GPS(供Demo使用) */
	public boolean useNaviCoreGPS;
	/** 是否启动GPS调试模式 */
	public boolean debugGPSMode;
	/** 是否使用APK内的数据包 */
	public boolean usePacketInApk;
	/**
	 * 是否传递NavInfoId
	 */
	public boolean needNavInfoId;

	public NaviSessionParams() {
		// Runs first so the Java assignments below override it; fields not reassigned here, such
		// as modules or voiceFeedback, keep whatever the native side wrote. With no field
		// initializers, the object still holds 0 and false when it is passed in.
		nativeSetDefault(this);
		expandViewSmallFontSize = 22;
		expandViewBigFontSize = 30;
		expandViewSuperDigitFont = 32;
		debugGPSMode = false;
		useNaviCoreGPS = false;	
		usePacketInApk = true;
	}

	/**
	 * Static, so it reaches the object only through its argument, the instance still under
	 * construction.
	 */
	private static native void nativeSetDefault(NaviSessionParams param);

	@Override
	public String toString() {
		// Builds one bracketed line of name=value pairs, for example starting "NaviSessionParams
		// [modules=0, autoTakeRoute=false".
		StringBuilder builder = new StringBuilder();
		builder.append("NaviSessionParams [modules=");
		builder.append(modules);
		builder.append(", autoTakeRoute=");
		builder.append(autoTakeRoute);
		builder.append(", autoReroute=");
		builder.append(autoReroute);
		builder.append(", autoRemoveRoute=");
		builder.append(autoRemoveRoute);
		builder.append(", allowManualStartMode=");
		builder.append(allowManualStartMode);
		builder.append(", allowTunnelGpsPredicting=");
		builder.append(allowTunnelGpsPredicting);
		builder.append(", allowObdGpsPredicting=");
		builder.append(allowObdGpsPredicting);
		builder.append(", expandViewWidth=");
		builder.append(expandViewWidth);
		builder.append(", expandViewHeight=");
		builder.append(expandViewHeight);
		builder.append(", expandViewSmallFontSize=");
		builder.append(expandViewSmallFontSize);
		builder.append(", expandViewBigFontSize=");
		builder.append(expandViewBigFontSize);
		builder.append(", expandViewSuperDigitFont=");
		builder.append(expandViewSuperDigitFont);
		builder.append(", voiceFeedback=");
		builder.append(voiceFeedback);
		builder.append(", needGpsVoiceFeedback=");
		builder.append(needGpsVoiceFeedback);
		builder.append(", useNaviCoreGPS=");
		builder.append(useNaviCoreGPS);
		builder.append(", debugGPSMode=");
		builder.append(debugGPSMode);
		builder.append(", needNavInfoId=");
		builder.append(needNavInfoId);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Does not call nativeSetDefault, so the object holds exactly the arguments. Parameters follow
	 * field declaration order, and many adjacent booleans share a type, so a swapped pair still
	 * compiles.
	 */
	public NaviSessionParams(int modules, boolean autoTakeRoute,
			boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting,
			boolean allowObdGpsPredicting, int expandViewWidth,
			int expandViewHeight, int expandViewSmallFontSize,
			int expandViewBigFontSize, int expandViewSuperDigitFont,
			boolean voiceFeedback, boolean needGpsVoiceFeedback,
			boolean useNaviCoreGPS, boolean debugGPSMode,
			boolean usePacketInApk, boolean needNavInfoId) {
		super();
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.expandViewSmallFontSize = expandViewSmallFontSize;
		this.expandViewBigFontSize = expandViewBigFontSize;
		this.expandViewSuperDigitFont = expandViewSuperDigitFont;
		this.voiceFeedback = voiceFeedback;
		this.needGpsVoiceFeedback = needGpsVoiceFeedback;
		this.useNaviCoreGPS = useNaviCoreGPS;
		this.debugGPSMode = debugGPSMode;
		this.usePacketInApk = usePacketInApk;
		this.needNavInfoId = needNavInfoId;
	}

}
