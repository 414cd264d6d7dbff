/*
 * Base for screens that show a map. onCreate inflates the subclass layout, finds the HMapView,
 * registers this activity as its listener and points its message handler here. Each incoming
 * message first refreshes mRenderer from the view, then goes to handleMapMessage. onResume and
 * onPause pass the lifecycle on to the map view.
 */
package com.zalmevik.hiatis.android.map.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalmevik.hiatis.android.R;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.NaviSession;

/**
 * 地图界面的基类：加载布局、找到地图控件(R.id.mapview)，接收地图事件。
 * <p>
 * 地图控件通过 setZoomHandler 传回的消息：1 地图初始化完成，100 缩放按钮状态，2003 地图被拖动；
 * 收到消息时先取得 MapRenderer，再交给 {@link #handleMapMessage(Message)}。
 */
public abstract class BaseMapActivity extends Activity implements
		IMapViewListener, NaviSession.EventHandler {

	protected HMapView mMapView;
	protected MapRenderer mRenderer;

	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler mMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mMapView != null) {
				// mRenderer is only set here, so it stays null until the first map message
				// arrives.
				mRenderer = mMapView.getMapRenderer();
			}
			handleMapMessage(msg);
		}
	};

	/**
	 * @return 界面布局，布局中须有 id 为 mapview 的 HMapView
	 */
	public abstract int getLayoutId();

	/**
	 * 处理地图控件发出的消息(1 地图就绪, 100 缩放, 2003 地图移动)
	 */
	public abstract void handleMapMessage(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// A layout without R.id.mapview makes this null, and the next line throws.
		mMapView = (HMapView) findViewById(R.id.mapview);
		mMapView.setMapViewListener(this);
		mMapView.setZoomHandler(mMapHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			// 地图消息的 Handler 是所有地图界面共用的，回到本界面时重新指向自己
			mMapView.setZoomHandler(mMapHandler);
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}
}
