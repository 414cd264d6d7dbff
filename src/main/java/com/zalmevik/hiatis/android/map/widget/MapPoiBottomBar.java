/*
 * Bottom pop-up panel that holds one swappable content view inside an inner container and shows or
 * hides itself. Callers set the content with either setCustomView and read it back with
 * getCustomView or a typed getter that returns null on a type mismatch. show and hide switch its
 * visibility.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalmevik.hiatis.android.R;

/**
 * 地图的底部弹出面板
 */
public class MapPoiBottomBar extends LinearLayout {
	
	static final String TAG = MapPoiBottomBar.class.getSimpleName();

	LinearLayout mContainer;
	
	Animation up_in;
	Animation down_out;

	public MapPoiBottomBar(Context context) {
		this(context, null);
	}
	
	public MapPoiBottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapPoiBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// load the view layout
		LayoutInflater.from(context).inflate(R.layout.map_poibottom_bar, this, true);
		
		// get the layout view
		mContainer = (LinearLayout) findViewById(R.id.map_poibottom_bar_container);
		
		// Both animations load once here; show plays up_in, while hide switches to GONE at once
		// without any animation.
		up_in = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		down_out = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
	}
	
	/**
	 * 通过id的方式，设置一个自定义的view
	 * @param resource
	 */
	public void setCustomView(int resource) {
		// Clearing first keeps the container at one child, which getCustomView relies on.
		mContainer.removeAllViews();
		
		// attachToRoot is false, so the inflated root gets the container's layout params and is
		// added only once, by the next line.
		View v = LayoutInflater.from(getContext()).inflate(resource, mContainer, false);
		
		mContainer.addView(v);
	}
	
	
	/**
	 * 通过view的方式，设置一个自定义的view
	 * @param view
	 */
	public void setCustomView(View view) {
		mContainer.removeAllViews();
		// The view must not already have a parent, or addView throws IllegalStateException.
		mContainer.addView(view);
	}
	
	/**
	 * 获取当前显示的view
	 * @return
	 */
	public View getCustomView() {
		View v = null;
		
		// An empty container gives null.
		if(mContainer.getChildCount() > 0) {
			v = mContainer.getChildAt(0);
		}
		return v;
	}
	
	/**
	 * 获取逆地理位置查询视图
	 * @return
	 */
	public ReversePoiLayout getReversePoiLayout() {
		View v = getCustomView();
		// An empty panel or content of another type gives null, so callers must check the result
		// before use.
		return (ReversePoiLayout) (v instanceof ReversePoiLayout ? v : null);
	}
	
	/**
	 * 获取我的位置视图
	 * @return
	 */
	public MyLocationLayout getMyLocationLayout() {
		View v = getCustomView();
		
		return (MyLocationLayout) (v instanceof MyLocationLayout ? v : null);
	}
	
	/**
	 * 获取路况查询视图
	 * @return
	 */
	public TrafficPoiLayout getTrafficPoiLayout() {
		View v = getCustomView();
		
		return (TrafficPoiLayout) (v instanceof TrafficPoiLayout ? v : null);
	}
	
	/**
	 *  获取交通预警视图
	 * @return
	 */
	public TrafficWarnPoiLayout getTrafficWarnPoiLayout() {
		View v = getCustomView();
		
		return (TrafficWarnPoiLayout) (v instanceof TrafficWarnPoiLayout ? v : null);
	}
	
	/**
	 * 获取周边搜索的view
	 * @return
	 */
	public NearbyPoiLayout getNearbyPoiLayout() {
		View v = getCustomView();
		
		return (NearbyPoiLayout) (v instanceof NearbyPoiLayout ? v : null);
	}
	
	/**
	 * 显示底部弹出面板
	 */
	public void show(boolean isAnim) {
		setVisibility(View.VISIBLE);
		
		if(isAnim) {
			startAnimation(up_in);
		}
	}
	
	/**
	 * 隐藏底部弹出面板
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
	
	/**
	 * 是否显示中
	 * @return
	 */
	public boolean isShow() {
		// INVISIBLE counts as not shown, just like GONE.
		return getVisibility() == View.VISIBLE;
	}
}
