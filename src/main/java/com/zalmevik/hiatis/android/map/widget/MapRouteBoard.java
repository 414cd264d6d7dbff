/*
 * Bare LinearLayout subclass with only the three-argument constructor, adding no layout, fields or
 * behavior.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 路径规划主界面展示的概要信息
 */
public class MapRouteBoard extends LinearLayout {

	public MapRouteBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
