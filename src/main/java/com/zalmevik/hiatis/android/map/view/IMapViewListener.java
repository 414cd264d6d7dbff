/*
 * Callbacks through which HMapView passes map, POI, camera and touch events to its host. HMapView
 * calls every method except onLocationChanged.
 */
package com.zalmevik.hiatis.android.map.view;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.location.BDLocation;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

/**
 * 地图View事件监听
 * 
 * @see com.zalmevik.hiatis.android.map.view.HMapView
 */
public interface IMapViewListener {
	void onLocationChanged(BDLocation location);

	void onOverlayClicked(Overlay overlay, int what);

	void onAnnotationClicked(Annotation annot, int what);

	void onPoiDeselected(String name, Point pos);

	void onPoiSelected(String name, Point pos);

	/**
	 * HMapView passes the point's y coordinate as x and its x coordinate as y.
	 */
	void onLongPress(int x, int y);

	void onDown(Point point);

	void onDoubleClick(Point point);

	void onCameraChanged(int changeType);

	void onSingleTapUp(MotionEvent motionEvent);
}
