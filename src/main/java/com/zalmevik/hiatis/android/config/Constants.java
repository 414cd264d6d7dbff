package com.zalmevik.hiatis.android.config;

import android.graphics.Point;

/**
 * 应用常量; 推送的 ACTION_*, TYPE_*, SERVER1/SERVER2 继承自 trafficinfo.client.Constants.
 * 服务器地址是设置: 系统属性, 代码中的地址为默认值.
 */
public class Constants extends com.zalmevik.trafficinfo.client.Constants {

	/** 产品名称(SDK授权) */
	public static final String APP_NAME = "HIATIS";

	/** 连接服务器和离线状态切换的初始值 */
	public static final boolean online = true;

	/** 所在城市 */
	public static final String CITY = "厦门";

	/** 地图初始中心点(经纬度 x100000) */
	public static final Point centerPoint = new Point(11808940, 2447980);

	/** TMC 重新规划检查间隔, 单位毫秒 */
	public static final int TMC_REROUTE_INTERVAL = 300000;

	/** 白天模式开始/夜间模式开始时间 (HHmmss) */
	public static final int CHANGE_TODAY_MODE_TIME = 70000;
	/**
	 * Times are HHmmss ints: 70000 is 07:00:00 and 190000 is 19:00:00.
	 */
	public static final int CHANGE_NIGHT_MODE_TIME = 190000;

	/** 周边搜索半径, 单位米 */
	public static final int RADIUS = 2000;

	/** 搜索每页条数 */
	public static final int SEARCH_PAGE_SIZE = 10;

	// 服务器地址: 代码中写的地址 -> 配置的地址
	static final String CODE_SERVER = "http://203.0.113.10";
	static final String CODE_SERVER2 = "http://203.0.113.1";
	static final String CODE_ROAD_MATCH = "http://203.0.113.10:81";
	static final String CODE_BAIDU_API = "http://api.map.baidu.com";

	/** HIATIS 服务器 (系统属性 hiatis.server) */
	public static final String SERVER = System.getProperty("hiatis.server", CODE_SERVER);
	/** HIATIS 服务器第二主机 (系统属性 hiatis.server2) */
	public static final String SERVER_2 = System.getProperty("hiatis.server2", CODE_SERVER2);
	/** 抓路服务 (系统属性 hiatis.roadmatch) */
	public static final String ROAD_MATCH = System.getProperty("hiatis.roadmatch", CODE_ROAD_MATCH);
	/** 百度 Web API (系统属性 hiatis.baidu) */
	public static final String BAIDU_API = System.getProperty("hiatis.baidu", CODE_BAIDU_API);

	/**
	 * 把代码中写的 URL 换成所配置的服务器地址 (前缀替换), 其他 URL 不变.
	 */
	public static String serverUrl(String url) {
		// Null in, null out.
		if (url == null)
			return null;
		// The road-match address begins with the main server address; hasPrefix rejects the port
		// suffix, so each URL matches only one rule.
		if (hasPrefix(url, CODE_ROAD_MATCH))
			return ROAD_MATCH + url.substring(CODE_ROAD_MATCH.length());
		if (hasPrefix(url, CODE_SERVER))
			return SERVER + url.substring(CODE_SERVER.length());
		if (hasPrefix(url, CODE_SERVER2))
			return SERVER_2 + url.substring(CODE_SERVER2.length());
		if (hasPrefix(url, CODE_BAIDU_API))
			return BAIDU_API + url.substring(CODE_BAIDU_API.length());
		// Unknown hosts and relative URLs are returned unchanged.
		return url;
	}

	/** url 以 prefix 开头, 且其后是路径、查询或结尾 (不是更长的主机名或端口) */
	static boolean hasPrefix(String url, String prefix) {
		// With prefix P: P, P/a, P?q and P#f match; P0 or P:81 do not.
		return url.startsWith(prefix)
				&& (url.length() == prefix.length() || "/?#".indexOf(url.charAt(prefix.length())) >= 0);
	}
}
