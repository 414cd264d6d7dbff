/*
 * Shows a set of route points as nearby annotations on a map, highlights one of them, and fills a
 * bottom bar with that point's details. handleIntent reads the points and an optional highlight
 * point from intent extras in onCreate and onNewIntent. They are drawn only when the renderer
 * reports ready (map message 1), which calls showPois and then fitWorldArea to frame them.
 * Annotation taps become handler messages 2010 and 2012, which rebuild the bar and move the single
 * highlight annotation; selecting another poi or long-pressing sends 2011 to clear it. The bar's
 * buttons open search, navigation or detail activities for the chosen point.
 */
package com.zalmevik.hiatis.android.ui.main;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.NearByAnnotation;
import com.zalmevik.hiatis.android.map.overlay.NearByHlAnnotation;
import com.zalmevik.hiatis.android.map.search.BaiduPoi;
import com.zalmevik.hiatis.android.map.view.CommonMapActivity;
import com.zalmevik.hiatis.android.map.widget.NearbyPoiLayout;
import com.zalmevik.hiatis.android.ui.nearby.NearbyCustomDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbySearchActivity;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.ellaza.map.Annotation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 展示一堆点地图并标注np.
 * 
 * 通过INTENT_DATA_POINTS传入routepoint列表
 */
public class ShowPointsMapActivity extends CommonMapActivity {
	static final String TAG = ShowPointsMapActivity.class.getSimpleName();
	public static final String INTENT_DATA_POINTS = "INTENT_DATA_POINTS";
	public static final String INTENT_DATA_HLPOINT = "INTENT_DATA_HLPOINT";

	/**
	 * Built from points by showPois; setPoiVisiable un-hides every entry, so an annotation hidden
	 * under the highlight reappears when another is chosen.
	 */
	NearByAnnotation[] nearbyAnnotations;
	/**
	 * Current highlight annotation; showHlPoi removes the previous one from the renderer before
	 * adding a new one.
	 */
	NearByHlAnnotation hlAnnotation;
	RoutePoint[] points;
	/**
	 * Optional highlight point from INTENT_DATA_HLPOINT, may be null; showPois matches it against
	 * points with equals.
	 */
	RoutePoint hlpoint;

	/**
	 * Receives messages posted from the click callbacks, so bar and highlight updates run after
	 * those callbacks return; JSON parse failures are logged and the message is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点击了附近的poi，显示其底栏
			case 2010:
				try {
					// msg.obj holds the tapped annotation; its JSON is rebuilt into a RoutePoint
					// for the bar.
					NearByAnnotation annon = (NearByAnnotation) msg.obj;
					String json = annon.getJson();
					JSONObject object = new JSONObject(json);
					showNearbyPoiBottom(BaiduPoi.createRoutePoint(object));
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;

			// 选中了其他poi，取消高亮
			case 2011:
				removeHlPoi();
				break;

			// 高亮被点击的附近poi
			case 2012:
				try {
					Bundle data = msg.getData();
					// The annotation's own index picks the highlight marker; see showHlPoi for the
					// accepted range.
					int index = data.getInt("index");
					String hl_json = data.getString("json");
					JSONObject hl_object = new JSONObject(hl_json);
					showHlPoi(index, BaiduPoi.createRoutePoint(hl_object));
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}

	@Override
	public int getLayoutId() {
		return R.layout.show_poi_map;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent();
	}

	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		super.onAnnotationClicked(annot, area);
		if (annot instanceof NearByAnnotation) {
			mHandler.sendMessage(Message.obtain(mHandler, 2010, annot));

			int index = ((NearByAnnotation) annot).getIndex();
			String json = ((NearByAnnotation) annot).getJson();
			Bundle data = new Bundle();
			data.putInt("index", index);
			data.putString("json", json);
			Message msg = Message.obtain(mHandler, 2012);
			msg.setData(data);
			setPoiVisiable();
			annot.setHidden(true);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void hidePoiBottom(String name, Point nPoint) {
		// 不做任何处理
	}

	@Override
	public void onPoiSelected(String name, Point nPoint) {
		super.onPoiSelected(name, nPoint);
		mHandler.sendEmptyMessage(2011);
	}

	@Override
	public void onLongPress(int x, int y) {
		super.onLongPress(x, y);
		mHandler.sendEmptyMessage(2011);
	}

	@Override
	public void handleMapMessage(Message msg) {
		// Case 1 is the only place that calls showPois, because annotations are added through
		// mRenderer and need it to exist.
		switch (msg.what) {
		// 地图渲染器就绪
		case 1:
			int mode = AppConfig.getMapMode(getApplicationContext());
			AppConfig.setMapMode(mRenderer, mode);
			mRenderer.setZoomLevel(3f);
			initControlsState();
			showPois();
			break;

		// 更新缩放按钮状态
		case 100:
			Bundle b = msg.getData();
			// Each bundle flag turns one zoom button on or off.
			mZoomBar.setZoomInEnable(b.getBoolean("zoomIn"));
			mZoomBar.setZoomOutEnable(b.getBoolean("zoomOut"));
			break;

		// 解除车辆锁定
		case 2003:
			mLocationBar.resetDefault();
			mMapView.lockCar(false);
			break;
		}
	}

	/**
	 * 处理外部传入活动的数据
	 */
	protected void handleIntent() {
		// When the points extra is missing, points keeps its earlier value, but hlpoint is always
		// overwritten and may become null.
		final List<RoutePoint> list = getIntent().getParcelableArrayListExtra(INTENT_DATA_POINTS);
		this.hlpoint = (RoutePoint) getIntent().getParcelableExtra(INTENT_DATA_HLPOINT);
		if (list != null) {
			final RoutePoint[] arrays = new RoutePoint[list.size()];
			list.toArray(arrays);
			this.points = arrays;
		}
	}

	/**
	 * 批量添加np
	 */
	protected void showPois() {
		if (points != null) {
			try {
				nearbyAnnotations = BaiduPoi.createAnnotations(ShowPointsMapActivity.this, points);
				if (nearbyAnnotations != null) {
					for (Annotation annon : nearbyAnnotations) {
						if (mRenderer != null) {
							mRenderer.addAnnotation(annon);
						}
					}
				}

				// A highlight point fills the bar even if it is not in points, and it is
				// highlighted at every index whose point equals it. Without one, the first point
				// is shown; an empty array shows nothing.
				if (this.hlpoint != null) {
					showNearbyPoiBottom(hlpoint);
					for (int i = 0; i < points.length; i++) {
						if (hlpoint.equals(points[i])) {
							showHlPoi(i, hlpoint);
						}
					}
				} else {
					if (this.points.length > 0) {
						RoutePoint routePoint = this.points[0];
						showNearbyPoiBottom(routePoint);
						showHlPoi(0, routePoint);
					}
				}
				// Runs after the annotations are added so the view is framed around all of them.
				fitWorldArea();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * 根据传入的点初始化地图的显示范围
	 */
	protected void fitWorldArea() {
		if (points != null) {
			try {
				
				// A point whose getPoint throws is skipped, so the bounds cover only the points
				// that could be read.
				List<Point> list = new ArrayList<Point>();
				for (int i = 0; i < points.length; i++) {
					try {
						Point p = points[i].getPoint();
						list.add(p);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
				// Builds a bounding box from the extremes. Example: (100,200) and then (300,50)
				// give x_min 100, y_min 50, x_max 300, y_max 200, so the Rect is (100,50,300,200).
				int x_min = 99999999;
				int x_max = 0;
				int y_min = 9999999;
				int y_max = 0;

				Point point_x_min = null;
				Point point_x_max = null;
				Point point_y_min = null;
				Point point_y_max = null;

				for (Point point : list) {
					if (point.x > x_max) {
						x_max = point.x;
						point_x_max = point;
					}
					if (point.x < x_min) {
						x_min = point.x;
						point_x_min = point;
					}

					if (point.y > y_max) {
						y_max = point.y;
						point_y_max = point;
					}
					if (point.y < y_min) {
						y_min = point.y;
						point_y_min = point;
					}
				}

				// 没有点时 point_x_min 为 null, 由下面的 catch 跳过, 地图范围不变
				Rect rect = new Rect(point_x_min.x, point_y_min.y, point_x_max.x, point_y_max.y);
				if (mRenderer != null) {
					mRenderer.fitWorldArea(rect);
				}
				
				if (mRenderer != null){
					float zoomLvl = mRenderer.getZoomLevel();
					// Zooms one level further in than the fitted level, for example from 12 to 13.
					zoomLvl += 1;
					mRenderer.setZoomLevel(zoomLvl);
				}
				
				mMapView.zoomChange();

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

	}

	/**
	 * 高亮点在地图上的显示
	 * 
	 * @param index
	 * @param point
	 */
	protected void showHlPoi(int index, RoutePoint point) {
		// An index above 9 gets no highlight and leaves the existing one unchanged.
		if (index <= 9) {
			if (hlAnnotation != null) {
				mRenderer.removeAnnotation(hlAnnotation);
			}
			NearByHlAnnotation annon = BaiduPoi.createSelectedAnnotation(ShowPointsMapActivity.this, point, index);
			if(annon != null){
				mRenderer.addAnnotation(annon);
				hlAnnotation = annon;
			}
		}
	}

	/**
	 * Un-hides every nearby annotation, including the one that was under the highlight, then takes
	 * the highlight off the renderer.
	 */
	protected void removeHlPoi() {
		Log.d(TAG, "removeHlPoi");

		setPoiVisiable();

		if (hlAnnotation != null) {
			mRenderer.removeAnnotation(hlAnnotation);
		}
	}

	// 重新显示所有被隐藏的附近poi
	protected void setPoiVisiable() {
		if (nearbyAnnotations != null) {

			for (NearByAnnotation nearByAnnotation : nearbyAnnotations) {
				if (nearByAnnotation.isHidden()) {
					nearByAnnotation.setHidden(false);
				}
			}
		}

	}

	protected void startRouteToPoint(RoutePoint rp) {
		// Routing needs a current location; without one, a toast is shown and nothing starts.
		BDLocation blocation = MMUtils.getMMApplication(this).getMyLocation();
		final Point startPoint;
		if (blocation == null) {
			Toast.makeText(this, R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Degrees are scaled by 100000 and truncated to int, with longitude as x: 116.5
			// becomes 11650000 and latitude 39.25 becomes 3925000.
			startPoint = new Point((int) (blocation.getLongitude() * 100000), (int) (blocation.getLatitude() * 100000));
		}
		final Intent intent = new Intent(getApplicationContext(), NaviMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("START_POINT", new RoutePoint(startPoint));
		intent.putExtra("END_POINT", rp);
		startActivity(intent);
	}

	protected void toDetail(final String json) {
		final Intent intent = new Intent(getApplicationContext(), NearbyCustomDetailActivity.class);
		// Passes the raw JSON string to the detail screen.
		intent.putExtra("INTENT_JSON_DATA", json);
		startActivity(intent);
	}

	/**
	 * 点击地图上的np图标，展示相关的信息和处理事件。
	 */
	protected void showNearbyPoiBottom(final RoutePoint routePoint) {
		// Any exception while filling the bar is logged, and the bar is still shown afterwards.
		try {

			final String name = routePoint.name;
			final String address = routePoint.address;
			routePoint.getPoint();
			final String json = routePoint.json;

			// 设置底栏的内容
			NearbyPoiLayout view = mPoiBar.getNearbyPoiLayout();
			// The first call creates the layout and installs it; later calls reuse the bar's
			// existing layout.
			if (view == null) {
				view = new NearbyPoiLayout(ShowPointsMapActivity.this);
				mPoiBar.setCustomView(view);
			} else {
				view = (NearbyPoiLayout) mPoiBar.getNearbyPoiLayout();
			}
			view.setName(name);
			view.setAddress(address);

			// 设置事件
			view.setSearchNearbyClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(getApplicationContext(), NearbySearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("INTENT_ROUTE_POINT", routePoint);
					startActivity(intent);
				}
			});
			view.setGoToOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startRouteToPoint(routePoint);
				}
			});
			view.setDetailClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen opens only when the point carries non-empty JSON.
					if (!TextUtils.isEmpty(json)) {
						toDetail(json);
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		if (!mPoiBar.isShow()) {
			mPoiBar.show(false);
		}
	}
}
