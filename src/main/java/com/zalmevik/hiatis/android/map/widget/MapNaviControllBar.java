/*
 * Empty LinearLayout subclass that offers only the three-argument constructor and adds no
 * behavior.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapNaviControllBar extends LinearLayout {

	public MapNaviControllBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
