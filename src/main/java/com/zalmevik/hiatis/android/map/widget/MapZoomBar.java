/*
 * Two buttons that zoom an attached HMapView in or out. Both clicks and zoomIn hand the work to
 * the map view and pass both buttons along, and the two setters let callers enable or disable each
 * button directly. attach must be called before any click or zoomIn call, since mapView is used
 * without a null check.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.view.HMapView;

/**
 * 地图缩放栏
 * 
 */
public class MapZoomBar extends LinearLayout {

    static final String TAG = MapZoomBar.class.getSimpleName();

    ImageButton zoomIn;
    ImageButton zoomOut;

    static final float IN_MAX = 19;
    static final float OUT_MAX = 3;

    /**
     * Null until attach is called, and every zoom action dereferences it.
     */
    HMapView mapView;

    public MapZoomBar(Context context) {
        this(context, null);
    }

    public MapZoomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapZoomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.map_zoom_bar, this, true);
        zoomIn = (ImageButton) findViewById(R.id.btn_zoomin);
        zoomOut = (ImageButton) findViewById(R.id.btn_zoomout);
        zoomIn.setOnClickListener(clickListener);
        zoomOut.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and picks the action by view id.
     */
    protected android.view.View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_zoomin:
                    mapView.mapZoomIn(zoomIn, zoomOut);
                    break;
                case R.id.btn_zoomout:
                    mapView.mapZoomOut(zoomIn, zoomOut);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 连接到地图视图
     * 
     * @param view
     *            要缩放的地图视图
     */
    public void attach(HMapView view) {
        mapView = view;
    }

    public void setZoomInEnable(boolean enable) {
        zoomIn.setEnabled(enable);
    }

    public void setZoomOutEnable(boolean enable) {
        zoomOut.setEnabled(enable);
    }

    /**
     * Performs the same action as pressing the zoom-in button, for callers outside this view.
     */
    public void zoomIn() {
        mapView.mapZoomIn(zoomIn, zoomOut);
    }

}
