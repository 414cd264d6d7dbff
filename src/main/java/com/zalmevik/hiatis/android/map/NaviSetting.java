/*
 * Holds navigation preferences in one lazily created instance. The route method and directions
 * flag are kept in fields, while the POI query mode goes straight to PoiQuery and is not stored
 * here.
 */
package com.zalmevik.hiatis.android.map;

import com.ellaza.navi.NaviSession;
import com.ellaza.poiquery.PoiQuery;

/**
 * 导航设置(单例)：算路方式、路线描述展开方式、POI 查询模式。
 */
public class NaviSetting {

	private static NaviSetting sInstance;

	/** 算路方式，见 NaviSession.RouteMethod */
	private int mRouteMethod = NaviSession.RouteMethod.multipleResult;
	/** 路线描述展开方式，见 RouteBase.DirectionsFlag */
	private int mRouteDirectionsFlag = 0;

	private NaviSetting() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized NaviSetting getInstance() {
		if (sInstance == null) {
			sInstance = new NaviSetting();
		}
		return sInstance;
	}

	/**
	 * @return 算路方式，传给 NaviSession.startRoute
	 */
	public int getRouteMethod() {
		return mRouteMethod;
	}

	public void setRouteMethod(int method) {
		mRouteMethod = method;
	}

	/**
	 * 路线描述(里程碑)的展开方式。引擎只在单条路线上有此设置
	 * (RouteBase.setDirectionsFlag)，会话级没有，故此处只记下。
	 */
	public void setRouteDirectionsFlag(int flag) {
		mRouteDirectionsFlag = flag;
	}

	/**
	 * POI 查询模式：0 在线, 1 离线。应用到 PoiQuery。
	 */
	public void setPoiQueryMode(int mode) {
		// There is no getter for this; the mode lives only in the PoiQuery instance.
		PoiQuery.getInstance().setMode(mode);
	}
}
