/*
 * Hosts route planning, turn-by-turn navigation and simulated driving on one map screen, driving
 * the singleton NaviSession and reacting to its events in onNaviSessionEvent. Start and end points
 * come from the launch intent, picker activities, stored home and company places, the route
 * history list or the device location. Names without coordinates are geocoded on a background
 * executor, and a final step then posts back to mHandler, which calls startRoute. A stack of state
 * entities (mState) records which screen mode is on top, whether POI view, traffic view, route
 * overview, navigation or simulation, and onBack unwinds it. A broadcast receiver registered
 * between onResume and onPause turns block and push messages into spoken alerts and map overlays,
 * and into a countdown prompt that reroutes when the current route is affected.
 */
package com.zalmevik.hiatis.android.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Route;
import com.zalmevik.hiatis.android.map.NaviSetting;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.map.tools.MMapTools;
import com.zalmevik.hiatis.android.map.tools.MState;
import com.zalmevik.hiatis.android.map.tools.MStateEntity;
import com.zalmevik.hiatis.android.map.view.CommonMapActivity;
import com.zalmevik.hiatis.android.map.view.NaviMapView;
import com.zalmevik.hiatis.android.map.widget.MapDirectBoard;
import com.zalmevik.hiatis.android.map.widget.MapDynamicPanel;
import com.zalmevik.hiatis.android.map.widget.MapRouteBottombar;
import com.zalmevik.hiatis.android.map.widget.MapRouteControlPanel;
import com.zalmevik.hiatis.android.map.widget.MapRouteDebugBar;
import com.zalmevik.hiatis.android.map.widget.MapRoutePlan;
import com.zalmevik.hiatis.android.map.widget.MapRouteView;
import com.zalmevik.hiatis.android.map.widget.MapSimulationBottombar;
import com.zalmevik.hiatis.android.ui.route.RouteDetail;
import com.zalmevik.hiatis.android.ui.route.RouteDetailListActivity;
import com.zalmevik.hiatis.android.ui.route.SelectPointActivity;
import com.zalmevik.hiatis.android.ui.travel.BlockUtil;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig;
import com.zalmevik.hiatis.android.ui.widget.LinearLayoutForListView;
import com.zalmevik.hiatis.android.utils.BlockQueueTask;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.PointUtils;
import com.zalmevik.hiatis.android.utils.SoundUtils;
import com.zalmevik.hiatis.android.utils.StringUtils;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.DistanceStringInfo;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.TmcOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviMapActivity extends CommonMapActivity implements
		OnClickListener {

	/**
	 * Map overlay widgets. Most are looked up in initViews. mRouteControlPanel is built in
	 * prepareRouteControlPanel and mDynamicPanel lazily in showBlockAlertDialog. showDirectBoard
	 * and hideDirectBoard swap the route and simulation bottom bars in and out.
	 */
	protected MapRouteBottombar mRouteBottombar;
	protected MapRouteView mRouteView;
	protected MapRoutePlan mRoutePlan;
	protected MapDirectBoard mDirectBoard;
	protected MapSimulationBottombar mSimulationBottombar;
	protected MapRouteControlPanel mRouteControlPanel;
	protected MapDynamicPanel mDynamicPanel;
	protected MapRouteDebugBar mRouteDebugBar;
	/**
	 * History list and home/company shortcuts shown before a route is computed; naviLayout is
	 * hidden once routeComplete arrives.
	 */
	LinearLayout naviLayout;
	LinearLayoutForListView mHistoryRouteListView;
	RelativeLayout btnGoHome, btnGoCompany;
	ImageButton btnSetHome, btnSetCompany;
	TextView txtHome, txtCompany;
	HistoryRouteAdapter mHistoryRouteAdapter;
	/**
	 * Turn-by-turn rows built from mRouteBase by getRouteDetailArrayList. They are rebuilt on
	 * routeComplete and newRouteTaken and passed to the detail list screen.
	 */
	ArrayList<RouteDetail> mRouteDetails;
	/**
	 * Block polylines collected from every block broadcast; showBlockLines appends to this list
	 * and then adds the whole list to the renderer again.
	 */
	List<PolylineOverlay> mBlockPolylineOverlays = new ArrayList<PolylineOverlay>();

	static final String TAG = NaviMapActivity.class.getSimpleName();

	ImageView btnLeft, btnRight, btnReverse;
	TextView txtStart, txtEnd;

	/**
	 * Names kept alongside mStartPoint and mEndPoint so that a point picked without coordinates
	 * can still be geocoded by ReversePoint; null when the picker returned no name.
	 */
	String mStartName, mEndName;

	/**
	 * Start and end markers currently on the renderer; showStartEndPOI removes these before
	 * creating replacements, so only the latest pair is drawn.
	 */
	CustomAnnotation mStartAnnon, mEndAnnon;

	/**
	 * Seconds left in the block-reroute countdown driven by message 2023, reset to 20 in
	 * showBlockAlertDialog. isDynamic marks that the next routeComplete comes from that block
	 * reroute, so the overview and navigation steps are skipped and the avoid option is switched
	 * off again.
	 */
	int dynamic_timer = 20;
	boolean isDynamic = false;

	private final float SPEED_LIMIT_MAX = 5;
	private final float SPEED_LIMIT_MIN = 1;
	private final float SPEED_CHANGE_STEP = 2;

	/**
	 * mNaviMode comes from the NAVIGATION_MODE intent extra. When it is true, routeComplete goes
	 * straight to startNavigation and confirming exit finishes the activity. fitWorldArea is true
	 * while the full-screen toggle is checked, and it stops message 2017 from re-locking the car.
	 */
	boolean mNaviMode = false;
	boolean fitWorldArea = false;
	/**
	 * Values pushed on mState; onBack decides what Back does from the one on top.
	 */
	static final int STATE_POI_VIEW = 11;
	static final int STATE_ROUTE_OVERVIEW = 10;
	static final int STATE_NAVIGATION = 12;
	static final int STATE_SIMULATION = 13;
	static final int STATE_TRAFFIC_VIEW = 14;

	/**
	 * Request codes for the SelectPointActivity launches in onClick, matched again in
	 * onActivityResult.
	 */
	static final int REQUEST_SELECT_START = 101;
	static final int REQUEST_SELECT_END = 102;
	static final int REQUEST_SELECT_HOME = 103;
	static final int REQUEST_SELECT_COMPANY = 104;
	/**
	 * Stack of screen modes, created in initNaviEngine; onBack, destArrived and the exit listeners
	 * check for null or empty before peeking.
	 */
	MState mState;

	/**
	 * Handles the two actions registered in registerBroadcast, both carrying JSON in the
	 * PARMS_HIATIS_EXTRAS extra. Parse errors are caught and logged in each branch, so a malformed
	 * message leaves the screen unchanged.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(TAG, "onReceive a block message");
			String action = intent.getAction();
			if (action.equals("com.zalmevik.hiatis.android.sys_block")) {
				// During navigation with a current route, a block message is drawn and also
				// checked against that route from the car's position; outside navigation it is
				// only drawn.
				if (isInNavigation()) {
					if (mRouteBase != null) {
						try {
							String msg = intent
									.getStringExtra("PARMS_HIATIS_EXTRAS");
							JSONObject object = new JSONObject(msg);
							Point point = mMapView.getCarPosition();
							mRouteBase.getNaviInfoIds();
							showBlockLines(object);
							onRecevieBlockMessage(point, object);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
				} else {
					try {
						String msg = intent
								.getStringExtra("PARMS_HIATIS_EXTRAS");
						JSONObject object = new JSONObject(msg);
						showBlockLines(object);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			} else if (action.equals("com.zalmevik.hiatis.android.sys_send_push")) {
				String extras = intent
						.getStringExtra("PARMS_HIATIS_EXTRAS");
				Log.d(TAG, "broadcast receive:" + extras);
				try {
					JSONObject root = new JSONObject(extras);
					// A missing or null voice_speak falls back to text built by TravelConfig from
					// the event type and content.
					String voice_speak = root.isNull("voice_speak") ? "" : root.getString("voice_speak");
					int type = root.getInt("type");
					double lat = root.getDouble("lat");
					double lng = root.getDouble("lng");
					// Converts degrees to the integer map units used throughout: lng 120.5 and lat
					// 30.25 become Point(12050000, 3025000), with the fraction truncated by the
					// int cast.
					Point point = new Point((int) (lng * 100000),
							(int) (lat * 100000));
					JSONObject content = root.getJSONObject("content");
					if (TextUtils.isEmpty(voice_speak)) {
						voice_speak = TravelConfig.getVoice(TravelConfig.TravelType
								.mapIntToValue(type), content);
					}
					// When the car position is known, the announcement gets a prefix: the relative
					// position, or the direction if position is null, followed by the distance
					// from PointUtils.
					Point carPoint = mMapView.getCarPosition();
					if (carPoint != null) {
						PointUtils.PoiVoiceObject obj = PointUtils.getInstance(context)
								.caculate(carPoint, point);
						String dis = "";
						// Distances above 1000 are shown in kilometres with one decimal, truncated
						// by RoundingMode.DOWN, so 2567 becomes 2.5. A distance of exactly 1000 or
						// less stays in metres.
						if (obj.distance > 1000) {
							BigDecimal d1 = new BigDecimal(obj.distance);
							BigDecimal d2 = new BigDecimal(1000);
							BigDecimal result = d1.divide(d2, 1,
									RoundingMode.DOWN);
							Log.d(TAG, "result:" + result.doubleValue());
							dis = String.format("%s公里", result.toString());
						} else {
							dis = obj.distance + "米";
						}
						// Resulting text is position-or-direction, then distance, then a comma and
						// the original announcement.
						voice_speak = String
								.format(
										"%s%s,%s",
										obj.position == null ? obj.direction
												: obj.position, dis,
										voice_speak);
					}
					SoundUtils.getInstance(getApplicationContext()).playSound(
							R.raw.cruiser_pass);
					Log.d(TAG, "push speak:" + voice_speak);
					NaviSpeaker.enqueue(voice_speak);
					// Unlocks the car so the map can center on the event, then schedules message
					// 2017 to re-lock it after 20 seconds. Pending 2017 messages are removed
					// first, so only the latest timer fires, and it re-locks only if full-screen
					// view is off.
					mMapView.lockCar(false);
					mHandler.removeMessages(2017);
					mHandler.sendEmptyMessageDelayed(2017, 20000);
					if (mRenderer != null) {
						mRenderer.setWorldCenter(point);
					}
					// Each recognised event type becomes a map annotation, kept in its own list
					// and added to the renderer. A null annotation or a missing renderer adds
					// nothing, and other types are only spoken.
					TravelConfig.TravelType travelType = TravelConfig.TravelType
							.mapIntToValue(type);
					switch (travelType) {
					case TRAFFIC_EVENT:
						try {
							MAnnotation annon = TravelConfig.createTrafficEvent(
									getApplicationContext(), content);
							if (annon != null && mRenderer != null) {
								trafficEventAnnotations.add(annon);
								mRenderer.addAnnotation(annon);
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}

						break;
					case ROAD_CONTROL:
						try {
							MAnnotation annon = TravelConfig.createRoadControl(
									getApplicationContext(), content);
							if (annon != null && mRenderer != null) {
								roadControlAnnotations.add(annon);
								mRenderer.addAnnotation(annon);
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}

						break;
					case ROAD_CONSTRUCT:
						try {
							MAnnotation annon = TravelConfig.createRoadConstruct(
									getApplicationContext(), content);
							if (annon != null && mRenderer != null) {
								roadConstructAnnotations.add(annon);
								mRenderer.addAnnotation(annon);
							}

						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						break;
					default:
						break;
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			}
		}
	};

	/**
	 * Created on the first rerouteStarted and reused; shown and dismissed by showRerouteDialog and
	 * hideRerouteDialog.
	 */
	Dialog rerouteDialog;

	/**
	 * Sets up the navigation engine after the parent setup; initNaviEngine dereferences
	 * mSimulationBottombar, so the views have to be bound before it runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initNaviEngine();

	}

	@Override
	public int getLayoutId() {
		return R.layout.navi_map;
	}

	/**
	 * The receiver is registered only while the activity is in the foreground, so block and push
	 * messages sent while it is paused are not handled here.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		registerBroadcast();

	}

	@Override
	protected void onPause() {

		super.onPause();
		unregisterBroadcast();

	}

	/**
	 * Releases the shared navigation session through cleanup and drops the reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mNaviSession) {
			mNaviSession.cleanup();
			mNaviSession = null;
		}
	}

	/**
	 * Back first goes through onBack, which works from mState; the default behaviour runs only
	 * when onBack reports that it handled nothing.
	 */
	@Override
	public void onBackPressed() {
		boolean ret = onBack();
		if (!ret) {
			super.onBackPressed();
		}
	}

	/**
	 * Message 1 applies the stored map mode and then reads the launch intent, so routing from
	 * intent extras starts only after this message. Message 100 carries zoom-button limits in its
	 * Bundle. Message 2003 resets the location bar and unlocks the car. While navigating outside
	 * full-screen view, it also re-locks the car 10 seconds later through message 2017.
	 */
	@Override
	public void handleMapMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int modeValue = AppConfig.getMapMode(getApplicationContext());
			AppConfig.setMapMode(mRenderer, modeValue);
			initControlsState();
			handleIntent();
			if (mRouteControlPanel != null) {

				mRouteControlPanel.bindValues();
			}
			break;
		case 100:
			Bundle bundle = msg.getData();
			mRouteBottombar.setZoomInEnable(bundle.getBoolean("zoomIn"));
			mRouteBottombar.setZoomOutEnable(bundle.getBoolean("zoomOut"));
			break;
		case 2003:
			mLocationBar.resetDefault();
			mHandler.sendEmptyMessage(2020);
			if (isInNavigation() && !fitWorldArea) {
				mHandler.removeMessages(2017);
				mHandler.sendEmptyMessageDelayed(2017, 10000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns session events into UI changes. Only the routeStarted branch posts its work through
	 * runOnUiThread; the other branches act directly in the callback.
	 */
	@Override
	public void onNaviSessionEvent(int type, Object data) {
		switch (type) {
		// 规划开始
		case NaviSession.Event.routeStarted:
			Log.d(TAG, "routeStarted");
			runOnUiThread(new Runnable() {

				public void run() {
					if (mDialog == null) {
						mDialog = DialogUtils.createRequestDialog(
								NaviMapActivity.this, null);
					}
					mDialog.show();
				}
			});
			break;
		// 开始重新规划
		case NaviSession.Event.rerouteStarted:
			showRerouteDialog();
			break;
		// 正在规划中
		case NaviSession.Event.routing:
			Log.d(TAG, "routing");
			break;
		// 规划取消
		case NaviSession.Event.routeCancelled:
			Log.d(TAG, "routeCancelled");
			break;
		// 规划完成
		case NaviSession.Event.routeComplete:
			Log.d(TAG, "routeComplete");
			// Takes the first route of the collection as current, builds its detail rows and swaps
			// it into the session with removeRoute then takeRoute. Another plan can be chosen
			// later through onRouteChangeListener.
			RouteCollection collection = (RouteCollection) data;
			mRouteCollection = collection;
			Log.d(TAG, "mRouteCollection.routes.length="
					+ mRouteCollection.routes.length);
			mRouteBase = mRouteCollection.routes[0];
			mRouteDetails = getRouteDetailArrayList(mRouteBase);
			mNaviSession.removeRoute();
			mNaviSession.takeRoute(mRouteCollection.routes[0]);
			mDirectBoard.setProgress(0);

			showStartEndPOI();
			removeReversePOI();
			dismissDialog();
			hideNaviActivity();
			// A block reroute (isDynamic) only replaces the route under running guidance and turns
			// the avoid option back off. Any other result opens the overview with the plan count
			// and fitted bounds. In navigation mode it starts guidance at once instead.
			if (isDynamic) {
				isDynamic = false;
				AppConfig.setRouteAvoidOption(getApplicationContext(), false);
			} else {

				if (!mNaviMode) {
					mState.push(new MStateEntity(STATE_ROUTE_OVERVIEW, null));
					hideCarOverlay();
					mRoutePlan.setTitle(String.format("共%d个方案",
							getRoutesCount()));
					if (mRenderer != null) {
						// Fits the route's bounding box, then raises the zoom level by 0.5, so a
						// fitted level of 11.0 becomes 11.5.
						mRenderer.fitWorldArea(mRouteBase.getBoundingBox());
						float zoomValue = mRenderer.getZoomLevel();
						zoomValue += 0.5f;
						mRenderer.setZoomLevel(zoomValue);
					}
					mMapView.zoomChange();
					showRouteView();
					NaviSpeaker.enqueue("路线规划完毕");
				} else {
					startNavigation();
				}
			}
			break;
		// 重新规划完成
		case NaviSession.Event.rerouteComplete:
			mRouteBase = (RouteBase) data;
			hideRerouteDialog();
			break;
		// 规划失败
		case NaviSession.Event.routeFailed: {
			Log.d(TAG, "routeFailed");
			RouterErrorInfo errorInfo = (RouterErrorInfo) data;
			Log.e(TAG, errorInfo.errCode + "");
			String result = null;
			// Router error codes 1 to 13 map to user messages. Any other code still closes the
			// dialog and speaks the failure, but shows no toast.
			switch (errorInfo.errCode) {
			case 1:
				result = "起点和终点距离太近";
				break;
			case 2:
				result = "设置起点失败";
				break;
			case 3:
				result = "设置终点失败";
				break;
			case 4:
				result = "路线计算失败";
				break;
			case 5:
				result = "缺少途径省份数据";
				break;
			case 6:
				result = "没有足够的内存可以使用";
				break;
			case 7:
				result = "网络连接错误";
				break;
			case 8:
				result = "起点所在位置没有数据";
				break;
			case 9:
				result = "重点所在位置没有数据";
				break;
			case 10:
				result = "途经点所在位置没有数据";
				break;
			case 11:
				result = "起点所在位置数据授权错误";
				break;
			case 12:
				result = "终点所在位置数据授权错误";
				break;
			case 13:
				result = "途经点所在位置数据授权错误";
				break;
			default:
				break;
			}
			dismissDialog();
			NaviSpeaker.enqueue("路线规划失败");
			if (result != null) {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				Log.e(TAG, result);
			}
			break;
		}
		// 重新规划失败
		case NaviSession.Event.rerouteFailed:
			hideRerouteDialog();
			break;
		// 重新规划取消
		case NaviSession.Event.rerouteCancelled:
			hideRerouteDialog();
			break;
		// 导航开始
		case NaviSession.Event.naviBegin:
			Log.d(TAG, "naviBegin");
			try {
				showCarOverlay();
				// Seeds the direction board from description item 1 and from the whole route's
				// estimated time and length, until tracking events take over. The GPS check at the
				// end offers location settings if the provider is off. Any error is logged and the
				// board keeps its old values.
				int index = 1;
				RouteDescriptionItem firstStep = mRouteBase
						.getDescriptionItem(index, Integer.MAX_VALUE);
				Log.d(TAG, firstStep.subtitle + "***" + firstStep.title);
				int time = mRouteBase.getEstimatedTime();
				int distance = mRouteBase.getLength();
				mDirectBoard.setTurnIcon(NaviUtils
						.getTurnIcon(firstStep.iconId));
				Log.d(TAG, "iconid:" + firstStep.iconId);
				mDirectBoard.setDistance(StringUtils
						.formatKM(firstStep.distance));
				mDirectBoard.setLeftTime(StringUtils.formatTime(time));
				mDirectBoard.setLeftDistance(StringUtils.formatKM(distance));
				checkGPS();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		// 模拟导航开始
		case NaviSession.Event.simNaviBegin:
			Log.d(TAG, "simNaviBegin");
			showCarOverlay();
			break;
		// 模拟导航结束
		case NaviSession.Event.simNaviEnd:
			Log.d(TAG, "simNaviEnd");
			// Sets turn progress to its full value of 10000000 (the scale used in tracking).
			// Message 2019 then unlocks the car, hides the board and fits the whole route.
			mDirectBoard.setProgress(10000000);
			mHandler.sendEmptyMessage(2019);
			hideCarOverlay();
			break;
		// 到达目的地
		case NaviSession.Event.destArrived:
			Log.d(TAG, "destArrived");
			try {
				// Pops the navigation entry only when it is on top, so a POI or traffic view
				// pushed during navigation leaves the stack unchanged here.
				if (mState != null && !mState.empty()) {
					MStateEntity entity = mState.peek();
					if (entity.getState() == STATE_NAVIGATION) {
						mState.pop();
					}
				}
				mHandler.sendEmptyMessage(2016);
				fitWorldArea();
				hideCarOverlay();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			break;
		// 采用新路线
		case NaviSession.Event.newRouteTaken:
			Log.d(TAG, "newRouteTaken");
			mRouteBase = mNaviSession.getRoute();
			mRouteDetails = getRouteDetailArrayList(mRouteBase);
			mMapView.setRoute(mRouteBase, true);
			break;
		// 导航信息更新
		case NaviSession.Event.tracking: {
			NaviSessionData data1 = (NaviSessionData) data;
			// Turns the engine heading by -90 degrees modulo 360: 30 becomes 300 and 120 becomes
			// 30.
			float orientation = data1.carOri < 90 ? data1.carOri + 270
					: data1.carOri - 90;
			// Maps turnIconProgress, treating 128 as full, onto the board's 0..10000000 range: 64
			// gives 0.5 and then 5000000.
			double p = (double) data1.turnIconProgress / 128;
			int progress = (int) (p * 10000000);

			int iconid = NaviUtils.getTurnIcon(data1.turnIcon);
			// 剩余的距离
			int distance = mRouteBase.getLength() - data1.travelledDistance;
			int scale = data1.suggestedMapScale;

			// Updates are skipped while the position is drifting. Board text changes only once the
			// map view is initialised. Elevation and scale change only while the car is locked, so
			// a view the user has panned away keeps its camera.
			if (!data1.drifting) {
				if (mMapView.isInited()) {
					DistanceStringInfo distanceStr = NaviCoreUtil
							.distance2String(data1.distanceToTurn, 1, false);

					mMapView.setCarPosition(data1.carPos);
					String dis = NaviUtils.getDistance(distanceStr);
					String unit = NaviUtils.getDistanceUnit(distanceStr);
					mDirectBoard.setRoadName(data1.roadName);
					mDirectBoard.setDistance(dis);
					mDirectBoard.setUnit(unit);
					if (iconid != -1) {
						mDirectBoard.setTurnIcon(iconid);
					}
					mDirectBoard.setProgress(progress);
					mDirectBoard.setLeftDistance(StringUtils
							.formatKM(distance));
					mDirectBoard.setLeftTime(StringUtils
							.formatTime(data1.remainingTime));
				}

				if (mMapView.carIsLocked()) {
					mRenderer.setElevation(27.5f);
					mMapView.setScale(scale);
				}

				mMapView.setCarOriented(orientation);

				mMapView.drawArrow(mRouteBase);
				mMapView.drawCameras(CameraSystem.getCameras());
				mMapView.drawExpandView();
				mMapView.drawHighwayGuide();
			}
			break;
		}
		// 当前路线被删除
		case NaviSession.Event.routeRemoved:
			Log.d(TAG, "routeRemoved");
			break;
		}
	}

	/**
	 * Binds every widget and routes clicks to this activity's onClick or to the listener fields,
	 * then fills the history list and home/company labels. mRouteBottombar is attached to mMapView
	 * before its listeners are set.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		naviLayout = (LinearLayout) findViewById(R.id.navi_layout);
		mHistoryRouteListView = (LinearLayoutForListView) findViewById(R.id.route_historyRouteListview);
		btnGoHome = (RelativeLayout) findViewById(R.id.route_btnGoHome);
		btnGoCompany = (RelativeLayout) findViewById(R.id.route_btnGoCompany);
		btnSetHome = (ImageButton) findViewById(R.id.route_home_iconRight);
		btnSetCompany = (ImageButton) findViewById(R.id.route_company_iconRight);
		txtHome = (TextView) findViewById(R.id.route_txtHome);
		txtCompany = (TextView) findViewById(R.id.route_txtCompany);
		mDirectBoard = (MapDirectBoard) findViewById(R.id.map_directboard);
		mRouteView = (MapRouteView) findViewById(R.id.map_routeview);
		mRoutePlan = (MapRoutePlan) findViewById(R.id.map_routeplan);
		mRouteDebugBar = (MapRouteDebugBar) findViewById(R.id.map_debugbar);
		mSimulationBottombar = (MapSimulationBottombar) findViewById(R.id.map_simulationbottombar);
		mRouteBottombar = (MapRouteBottombar) findViewById(R.id.map_routebottombar);
		mRouteBottombar.attach(mMapView);
		btnLeft = (ImageView) findViewById(R.id.btn_navi_back);
		btnRight = (ImageView) findViewById(R.id.btn_navi_search);
		txtStart = (TextView) findViewById(R.id.route_txtStart);
		txtEnd = (TextView) findViewById(R.id.route_txtEnd);
		btnReverse = (ImageView) findViewById(R.id.btn_icon_switch);
		btnReverse.setOnClickListener(this);
		txtStart.setOnClickListener(this);
		txtEnd.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnGoHome.setOnClickListener(this);
		btnGoCompany.setOnClickListener(this);
		btnSetHome.setOnClickListener(this);
		btnSetCompany.setOnClickListener(this);
		mRoutePlan.setStartRouteClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startRoute();
			}
		});
		mRoutePlan.setOnBackClickListener(onBackListener);
		mRouteBottombar.setOnExit(onExitListener);
		mRouteBottombar.setOnFullScreen(onFullScreenListener);
		mRouteBottombar.setOnMore(OnMoreListener);
		mRouteBottombar.setOnZoomChange(onZoomChange);
		mSimulationBottombar.setExit(onExitSimulationListener);

		prepareRouteControlPanel();
		bindHistoryRouteList();

		bindHomeCompany();

	}

	/**
	 * Start and end picks follow one rule: a RoutePoint with x or y of -1 has no coordinates. In
	 * that case the point is cleared and only the name is kept for geocoding, and both picks then
	 * call autoRoute. Home and company picks are stored only when both coordinates are present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_SELECT_START) {
			switch (resultCode) {
			case RESULT_OK:

				RoutePoint routePoint = (RoutePoint) data
						.getParcelableExtra("RESULT_DATA_POINT");
				if (routePoint.x != -1 && routePoint.y != -1) {
					Point point = new Point(routePoint.x, routePoint.y);
					mStartPoint = point;
				} else {
					mStartPoint = null;
				}

				String name = routePoint.name;
				// An empty name shows the point-on-map label and clears mStartName, leaving
				// caculateStartEndPoint nothing to geocode for the start.
				if (TextUtils.isEmpty(name)) {
					txtStart.setText(R.string.txt_route_poiInMap);
					mStartName = null;
				} else {
					txtStart.setText(name);
					mStartName = name;
				}
				txtStart.setTextColor(getResources().getColor(
						R.color.defaultTextColor));
				txtStart.setCompoundDrawablePadding(2);
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.nav_end_point);
				drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
						drawable1.getIntrinsicHeight());
				txtStart.setCompoundDrawables(drawable1, null, null, null);
				autoRoute();
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_SELECT_END) {
			switch (resultCode) {
			case RESULT_OK:

				RoutePoint routePoint = (RoutePoint) data
						.getParcelableExtra("RESULT_DATA_POINT");
				if (routePoint.x != -1 && routePoint.y != -1) {
					Point point = new Point(routePoint.x, routePoint.y);
					mEndPoint = point;
				} else {
					mEndPoint = null;
				}
				String name = routePoint.name;
				if (TextUtils.isEmpty(name)) {
					txtEnd.setText(R.string.txt_route_poiInMap);
					mEndName = null;
				} else {
					txtEnd.setText(name);
					mEndName = name;
				}
				txtEnd.setTextColor(getResources().getColor(
						R.color.defaultTextColor));
				txtEnd.setCompoundDrawablePadding(2);
				Drawable drawable = getResources().getDrawable(
						R.drawable.nav_end_point);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				txtEnd.setCompoundDrawables(drawable, null, null, null);
				autoRoute();
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_SELECT_HOME) {
			switch (resultCode) {
			case RESULT_OK:

				RoutePoint homePoint = (RoutePoint) data
						.getParcelableExtra("RESULT_DATA_POINT");
				if (homePoint.x != -1 && homePoint.y != -1) {
					AppConfig.setHome(getApplicationContext(), homePoint);
					txtHome.setText(homePoint.name);
				}
				break;

			default:
				break;
			}
		} else if (requestCode == REQUEST_SELECT_COMPANY) {
			switch (resultCode) {
			case RESULT_OK:

				RoutePoint companyPoint = (RoutePoint) data
						.getParcelableExtra("RESULT_DATA_POINT");
				if (companyPoint.x != -1 && companyPoint.y != -1) {
					AppConfig
							.setCompany(getApplicationContext(), companyPoint);
					txtCompany.setText(companyPoint.name);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Map taps here, and long presses below, are ignored during navigation, so no POI panel opens
	 * over guidance.
	 */
	@Override
	public void onPoiSelected(String name, Point point) {

		// 如果是导航状态，不做任何处理
		if (isInNavigation()) {
			return;
		} else {

			super.onPoiSelected(name, point);
		}
	}

	@Override
	public void onLongPress(int x, int y) {
		if (isInNavigation()) {
			return;
		} else {
			super.onLongPress(x, y);
		}
	}

	/**
	 * Pushes a POI view entry only when the stack already holds an entry whose top is not a POI
	 * view. With an empty stack nothing is pushed, and Back then falls through to the default.
	 */
	@Override
	protected void showPoiBottom(RoutePoint point) {
		super.showPoiBottom(point);

		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW, null));
			}
		}
	}

	@Override
	public void onSingleTapUp(MotionEvent e) {
	}

	@Override
	public void onPoiDeselected(String name, Point point) {
	}

	/**
	 * Outside navigation the traffic details replace the route view. It pushes one traffic view
	 * entry under the same non-empty-stack rule as showPoiBottom.
	 */
	@Override
	protected void showTrafficPoiBottom(String type, String names,
			String hashCode, int index) {
		super.showTrafficPoiBottom(type, names, hashCode, index);
		removeReversePOI();
		if (!isInNavigation()) {
			mRouteView.setVisibility(View.GONE);
		}
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_TRAFFIC_VIEW) {
				mState.push(new MStateEntity(STATE_TRAFFIC_VIEW, null));
			}
		}
	}

	@Override
	protected void showMyLocationBottom() {
		super.showMyLocationBottom();
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW, null));
			}
		}
	}

	/**
	 * Only hides the POI bar; the name and point arguments are not used.
	 */
	@Override
	protected void hidePoiBottom(String name, Point point) {
		mPoiBar.hide();

	}

	/**
	 * Builds the session parameters with automatic route takeover, automatic reroute, manual start
	 * mode and navi info ids enabled. The singleton session is initialised only if it is not
	 * already, and guidance is paused until startNavigation resumes it. Routing and POI search
	 * follow the online flag.
	 */
	protected void initNaviEngine() {
		mState = new MState();
		mNaviSetting = NaviSetting.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		params.modules = 127;
		params.expandViewHeight = 512;
		params.expandViewWidth = 512;
		params.expandViewSmallFontSize = 22;
		params.expandViewBigFontSize = 30;
		params.usePacketInApk = true;
		params.useNaviCoreGPS = true;
		// 设置自动采用所算路线
		params.autoTakeRoute = true;
		// 自动重新算路
		params.autoReroute = true;
		// 允许手动起点模式
		params.allowManualStartMode = true;
		// 是否需要NavInfoID
		params.needNavInfoId = true;

		mNaviSession = NaviSession.getInstance();
		// Initialisation errors are logged and execution continues, so the URL and option setters
		// below still run on the instance.
		try {
			if (!mNaviSession.isInited()) {
				mNaviSession.init(NaviMapActivity.this, NaviMapActivity.this,
						params);
			}
			mNaviSession.pauseNavi();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		mNaviSession
				.setRouteUrlBase("http://map.traffic-portal.example/routec/getline.jsp");

		mNaviSession
				.setRouteTmcUrlBase("http://navigation.traffic-portal.example/new/tmc/getTmc.jsp");

		// 设置算路模式(online / offline)
		mNaviSession.setNaviMode(online ? 1 : 0);

		mNaviSetting.setRouteDirectionsFlag(0);

		// 设置关于算路的选项
		mNaviSetting.setRouteMethod(2);

		// 设置POI查询模式(离线/在线)
		mNaviSetting
				.setPoiQueryMode(online ? 0 : 1);

		mNaviSession.enableDestinationOrientation(true);

		// With TMC rerouting enabled in AppConfig, the options carry
		// Constants.TMC_REROUTE_INTERVAL and the enable flag. Otherwise the first argument is
		// false and the interval is zero.
		if (AppConfig.getEnableTmcReroute(getApplicationContext())) {
			TmcOptions tmcOpts = new TmcOptions(true,
					Constants.TMC_REROUTE_INTERVAL, 60000);
			tmcOpts.enableTmcReroute = true;
			mNaviSession.setTmcOptions(tmcOpts);
		} else {
			TmcOptions tmcOpts = new TmcOptions(false, 0, 60000);
			mNaviSession.setTmcOptions(tmcOpts);
		}

		mSimulationBottombar.attach(mNaviSession);

	}

	/**
	 * 
	 * 功能描述: 回退操作
	 * 
	 * 在导航状态时会弹出是否退出导航的提示
	 * 
	 * @return 是否已处理回退
	 */
	protected boolean onBack() {
		// POI and traffic views pop and, outside navigation, bring back the route view. Route
		// overview asks before popping and finishing. Navigation and simulation defer to their
		// exit dialogs, which return false when the session is not in that mode, so Back then
		// falls through.
		boolean ret = false;
		if (mState != null && !mState.empty()) {
			MStateEntity entity = mState.peek();
			int state = entity.getState();
			switch (state) {
			case STATE_POI_VIEW: {
				mState.pop();
				removeReversePOI();
				hidePoiBottom(null, null);
				if (!isInNavigation()) {
					mRouteView.setVisibility(View.VISIBLE);
				}
				ret = true;
				break;
			}
			case STATE_TRAFFIC_VIEW: {
				mState.pop();
				hidePoiBottom(null, null);
				if (!isInNavigation()) {
					mRouteView.setVisibility(View.VISIBLE);
				}
				ret = true;
				break;
			}
			case STATE_ROUTE_OVERVIEW: {

				Dialog dialog = DialogUtils.createConfirmDialogV2(
						NaviMapActivity.this, "提示",
						getString(R.string.alert_exit_route), "确定", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mState.pop();
								finish();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
				ret = true;
				break;
			}
			case STATE_NAVIGATION: {
				boolean rst = exitNavigationDialog();
				if (rst) {
					ret = true;
				}
				break;
			}
			case STATE_SIMULATION: {

				boolean rst = exitSimulationDialog();
				if (rst) {
					ret = true;
				}

				break;
			}
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * 功能描述: 显示小车图标
	 */
	protected void showCarOverlay() {
		if (mMapView instanceof NaviMapView) {
			NaviMapView navi = (NaviMapView) mMapView;
			navi.setCarHidden(false);

		}
	}

	/**
	 * 功能描述: 隐藏小车图标
	 */
	protected void hideCarOverlay() {
		if (mMapView instanceof NaviMapView) {
			NaviMapView navi = (NaviMapView) mMapView;
			navi.setCarHidden(true);

		}

	}

	/**
	 * Reuses one dialog instance; hideRerouteDialog catches and ignores any error from dismissing
	 * it.
	 */
	protected void showRerouteDialog() {
		if (rerouteDialog == null) {
			rerouteDialog = DialogUtils.createRequestDialog(this,
					getString(R.string.txt_route_reroute));
		}
		rerouteDialog.show();
	}

	protected void hideRerouteDialog() {
		try {
			if (rerouteDialog != null) {
				rerouteDialog.dismiss();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * On confirm, removes every saved route from the database and hides the history list.
	 */
	protected void clearHistoryRouteDialog() {

		Dialog dialog = DialogUtils.createConfirmDialogV2(NaviMapActivity.this,
				"提示", getString(R.string.alert_clear_route_history), "确定", "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
								getApplicationContext());
						helper.removeRouteAll();
						mHistoryRouteListView.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 
	 * 功能描述: 退出模拟导航时的操作
	 * 
	 * 会暂停模拟导航并弹出退出的提示框
	 * 
	 */
	protected boolean exitSimulationDialog() {
		// Returns true only while simulation runs, since only then is a dialog shown. Simulation
		// is paused before the prompt. Cancel resumes it if still paused, and confirm ends it and
		// pops the top state entry.
		boolean ret = false;
		if (isInSimulation()) {
			if (mNaviSession != null) {
				mNaviSession.pauseSimulation();
			}
			Dialog dialog = DialogUtils.createConfirmDialogV2(
					NaviMapActivity.this, "提示",
					getString(R.string.alert_exit_simulation), "确定", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mNaviSession != null) {
								mNaviSession.endSimulation();
							}
							mState.pop();
						}
					}, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mNaviSession != null) {
								if (mNaviSession.isSimulationPaused()) {
									mNaviSession.resumeSimulation();
								}
							}
							dialog.dismiss();
						}
					});
			dialog.show();
			ret = true;

		}
		return ret;
	}

	/**
	 * Returns false when not navigating, letting onBack fall through. On confirm, a running
	 * session is paused and the car unlocked, message 2016 hides the direction board and the state
	 * is popped. After that, the route is fitted on the map, or in navigation mode the activity
	 * finishes.
	 */
	protected boolean exitNavigationDialog() {
		boolean ret = false;
		if (isInNavigation()) {
			Dialog dialog = DialogUtils.createConfirmDialogV2(
					NaviMapActivity.this, "提示",
					getString(R.string.alert_exit_navigation), "确定", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (!mNaviSession.isNaviPaused()) {
								mNaviSession.pauseNavi();
								mMapView.lockCar(false);
							}
							mHandler.sendEmptyMessage(2016);
							mState.pop();
							if (!mNaviMode) {
								fitWorldArea();
								hideCarOverlay();
							} else {
								finish();
							}
						}
					}, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			dialog.show();
			ret = true;
		}
		return ret;
	}

	/**
	 * 功能描述: 显示全程
	 */
	protected void fitWorldArea() {

		// Resets heading to 0 and elevation to 90, fits the session's current route and raises the
		// zoom level by 0.5, so 12.0 becomes 12.5.
		mRenderer.setHeading(0);
		mRenderer.setElevation(90f);
		if (mNaviSession != null) {
			Rect rect = mNaviSession.getRoute().getBoundingBox();
			mRenderer.fitWorldArea(rect);
			float zoomValue = mRenderer.getZoomLevel();
			zoomValue += 0.5f;
			mRenderer.setZoomLevel(zoomValue);
			mMapView.zoomChange();
		}

	}

	/**
	 * 
	 * 功能描述: 获取路线方案个数
	 * 
	 * @return int 
	 *             
	 */
	protected int getRoutesCount() {
		// Counts non-null slots of the routes array, so an array of length 3 with one null entry
		// reports 2 plans.
		int count = 0;
		RouteBase[] routes = mRouteCollection.routes;
		for (int i = 0; i < routes.length; i++) {
			if (routes[i] != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Does nothing without a current route. Otherwise it hides the POI bar and gives the route
	 * view the whole collection plus page, navigate, browse and detail listeners before showing
	 * it.
	 */
	protected void showRouteView() {
		if (mRouteBase != null) {

			hidePoiBottom(null, null);
			int num = mRouteBase.getDescriptionNumber();
			mRouteBase.getTmcBar(100);
			for (int i = 0; i < num; i++) {
				mRouteBase.getDescriptionItemTmcSection(i);
				mRouteBase.getDescriptionItem(i, Integer.MAX_VALUE);
			}
			mRouteView.setRouteCollection(mRouteCollection);
			mRouteView.setMapRouteChangeListener(onRouteChangeListener);
			mRouteView.setNaviListener(onNaviListener);
			mRouteView.setBrowseListener(onBrowseListener);
			mRouteView.setDetailListener(onDetailClickListener);
			mRouteView.show();

		}
	}

	/**
	 * Pushes the simulation state, stops queued speech, and locks and centers the car on
	 * mStartPoint. It then starts simulated driving at speed 2; simNaviBegin later shows the car.
	 */
	protected void startSimulation() {
		mState.push(new MStateEntity(STATE_SIMULATION, null));
		NaviSpeaker.stop();
		mMapView.lockCar(true);
		mMapView.setCarPosition(mStartPoint);
		if (mRenderer != null) {
			mRenderer.setWorldCenter(mStartPoint);
		}
		mNaviSession.startSimulation();
		mNaviSession.setSimulationSpeed(2);
	}

	/**
	 * 
	 * 功能描述: 处理传进来的参数
	 */
	protected void handleIntent() {
		// Nothing happens unless both START_POINT and END_POINT extras are present. Navigation
		// mode copies both points, treating -1 coordinates as missing, along with the names. It
		// then runs caculateAndNavigation so missing points are geocoded first. Otherwise the
		// points are used as given and routing starts directly.
		mNaviMode = getIntent().getBooleanExtra(
				"NAVIGATION_MODE", false);
		RoutePoint startPoint = getIntent().getParcelableExtra(
				"START_POINT");
		RoutePoint endPoint = getIntent().getParcelableExtra(
				"END_POINT");

		if (mNaviMode) {
			if (startPoint != null && endPoint != null) {

				Point sp = startPoint.getPoint();
				Point ep = endPoint.getPoint();

				if (sp.x != -1 && sp.y != -1) {
					mStartPoint = new Point(sp.x, sp.y);
				} else {
					mStartPoint = null;
				}
				if (ep.x != -1 && ep.y != -1) {
					mEndPoint = new Point(ep.x, ep.y);
				} else {
					mEndPoint = null;
				}

				mStartName = startPoint.name;
				mEndName = endPoint.name;
				if (!TextUtils.isEmpty(endPoint.name)) {
					txtEnd.setText(endPoint.name);
				}
				caculateAndNavigation();
			}
		} else {
			if (startPoint != null && endPoint != null) {
				mStartPoint = startPoint.getPoint();
				mEndPoint = endPoint.getPoint();
				if (!TextUtils.isEmpty(endPoint.name)) {
					txtEnd.setText(endPoint.name);
				}
				startRoute();
			}
		}
	}

	/**
	 * Builds the overflow panel opened by OnMoreListener; its TMC switch toggles traffic on the
	 * renderer and its guidance mode goes to the session.
	 */
	protected void prepareRouteControlPanel() {
		mRouteControlPanel = new MapRouteControlPanel(this);
		mRouteControlPanel.setOnTMC(onTmcListener);
		mRouteControlPanel.setOnGuidanceMode(onModeChangeListener);
	}

	/**
	 * Routes from the current device location to currentPoint, with endPoint supplying only the
	 * destination label. Without a location fix a toast is shown and no route is requested.
	 */
	@Override
	protected void startNavi(RoutePoint endPoint) {
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if (location == null) {
			Toast.makeText(NaviMapActivity.this,
					R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
		} else {
			mStartPoint = new Point((int) (location.getLongitude() * 100000),
					(int) (location.getLatitude() * 100000));
			mEndPoint = currentPoint;
			if (!TextUtils.isEmpty(endPoint.name)) {
				txtEnd.setText(endPoint.name);
			}
			startRoute();
		}
	}

	/**
	 * Used by the home and company shortcuts: routes from the device location to endPoint's
	 * coordinates and shows its name as the destination.
	 */
	protected void startRouteFromMylocation(RoutePoint endPoint) {
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if (location == null) {
			Toast.makeText(NaviMapActivity.this,
					R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
		} else {
			mStartPoint = new Point((int) (location.getLongitude() * 100000),
					(int) (location.getLatitude() * 100000));
			mEndPoint = endPoint.getPoint();
			mEndName = endPoint.name;
			txtEnd.setText(mEndName);
			startRoute();
		}
	}

	/**
	 * Does nothing while either field still shows its input prompt. A field showing the
	 * my-location label is filled from the current fix, with the start checked before the end.
	 * With no fix a toast is shown and routing stops.
	 */
	protected void autoRoute() {
		String inputTarget = getResources().getString(
				R.string.txt_route_inputTarget);
		String inputStart = getResources().getString(
				R.string.txt_route_inputStart);

		String mylocation = getResources()
				.getString(R.string.txt_route_mylocation);

		if (txtEnd.getText().equals(inputTarget)
				|| txtStart.getText().equals(inputStart)) {
			return;
		}
		if (txtStart.getText().equals(mylocation)) {
			BDLocation location = MMUtils.getMMApplication(this)
					.getMyLocation();
			if (location == null) {
				Toast.makeText(NaviMapActivity.this,
						R.string.alert_startRoute_null, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				mStartPoint = new Point((int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
			}
		} else if (txtEnd.getText().equals(mylocation)) {
			BDLocation location = MMUtils.getMMApplication(this)
					.getMyLocation();
			if (location == null) {
				Toast.makeText(NaviMapActivity.this,
						R.string.alert_startRoute_null, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				mEndPoint = new Point((int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
			}
		}

		caculateStartEndPoint();
	}

	/**
	 * Queues a ReversePoint lookup for each side that has a name but no coordinates (0 for start,
	 * 1 for end). A CaculateRoute step follows, and the queue runs as one BlockQueueTask on the
	 * shared executor. The routing step is queued after the lookups and posts message 2013 to
	 * reach startRoute on the main thread.
	 */
	protected void caculateStartEndPoint() {
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		if (mStartPoint == null && (!TextUtils.isEmpty(mStartName))) {
			queue.add(new ReversePoint(0, mStartName));
		}
		if (mEndPoint == null && (!TextUtils.isEmpty(mEndName))) {
			queue.add(new ReversePoint(1, mEndName));
		}
		queue.add(new CaculateRoute());
		BlockQueueTask queueTask = new BlockQueueTask(queue);
		showLoadingDialog();
		MMUtils.getExecutor(getApplicationContext()).execute(queueTask);
	}

	/**
	 * Same queue as caculateStartEndPoint, ending with StartNavigation, whose message 2021 also
	 * calls startRoute. Guidance then begins from routeComplete because mNaviMode is set.
	 */
	protected void caculateAndNavigation() {
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		if (mStartPoint == null && (!TextUtils.isEmpty(mStartName))) {
			queue.add(new ReversePoint(0, mStartName));
		}
		if (mEndPoint == null && (!TextUtils.isEmpty(mEndName))) {
			queue.add(new ReversePoint(1, mEndName));
		}
		queue.add(new StartNavigation());
		BlockQueueTask queueTask = new BlockQueueTask(queue);
		showLoadingDialog();
		MMUtils.getExecutor(getApplicationContext()).execute(queueTask);
	}

	/**
	 * Hands start, destination and optional way point to the map view, starts routing and saves
	 * the pair to history; the outcome arrives through onNaviSessionEvent.
	 */
	protected void startRoute() {
		mMapView.setStartPoint(mStartPoint);
		mMapView.setDestination(mEndPoint);
		if (mWayPoint != null) {
			mMapView.setWayPoint(mWayPoint);
		}
		mMapView.startRoute();
		saveRoute();

	}

	/**
	 * Replays a history entry whose coordinates are stored with lng as x and lat as y. A side
	 * saved under the my-location label is replaced by the current fix. If there is no fix, a
	 * toast is shown and routing is skipped.
	 */
	protected void startRoute(Route route) {
		Point start_point = null;
		Point end_point = null;
		if (route.s_name.equals(getString(R.string.txt_route_mylocation))) {
			
			BDLocation location = MMUtils.getMMApplication((this))
					.getMyLocation();
			if (location == null) {

				Toast.makeText(this, R.string.alert_startRoute_null,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Point local_point = new Point((int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
				mStartPoint = local_point;
				 end_point = new Point(route.e_lng, route.e_lat);
				mEndPoint = end_point;
			}
		} else if (route.e_name.equals(getString(R.string.txt_route_mylocation))) {
			BDLocation location = MMUtils.getMMApplication((this))
					.getMyLocation();
			if (location == null) {

				Toast.makeText(this, R.string.alert_startRoute_null,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Point local_point = new Point((int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
				mEndPoint = local_point;
				start_point = new Point(route.s_lng, route.s_lat);
				mStartPoint = start_point;
			}

		} else {

			 start_point = new Point(route.s_lng, route.s_lat);
			 end_point = new Point(route.e_lng, route.e_lat);
			mStartPoint = start_point;
			mEndPoint = end_point;
		}
		startRoute();
	}

	/**
	 * Pushes the navigation state and leaves manual start mode. A paused session is resumed with
	 * the car locked, and message 2015 shows the car and direction board.
	 */
	protected void startNavigation() {
		mState.push(new MStateEntity(STATE_NAVIGATION, null));
		mNaviSession.endManeualStartState();

		if (mNaviSession.isNaviPaused()) {
			mNaviSession.resumeNavi();
			mMapView.lockCar(true);
		}
		mHandler.sendEmptyMessage(2015);
	}

	/**
	 * The route bottom bar's exit acts only while navigation is the top state.
	 */
	private OnClickListener onExitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mState != null && !mState.empty()) {
				MStateEntity entity = mState.peek();
				int state = entity.getState();
				if (state == STATE_NAVIGATION) {
					exitNavigationDialog();
				}
			}
		}
	};

	/**
	 * The simulation bar's exit acts only while simulation is the top state.
	 */
	private OnClickListener onExitSimulationListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mState != null && !mState.empty()) {
				MStateEntity entity = mState.peek();
				int state = entity.getState();
				if (state == STATE_SIMULATION) {
					exitSimulationDialog();
				}
			}

		}
	};

	/**
	 * Checked unlocks the car, shows the whole route and sets fitWorldArea so message 2017 does
	 * not re-lock. Unchecked re-locks the car at once.
	 */
	private CompoundButton.OnCheckedChangeListener onFullScreenListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d(TAG, "onCheckedChanged:" + isChecked);
			if (isChecked) {
				if (mMapView != null) {
					mMapView.lockCar(false);
				}
				fitWorldArea();
				fitWorldArea = true;

			} else {
				if (mMapView != null) {
					mMapView.lockCar(true);
				}
				fitWorldArea = false;
			}

		}
	};

	/**
	 * A manual zoom unlocks the car at once through 2020 and restarts the 10-second re-lock timer
	 * through 2017.
	 */
	private OnClickListener onZoomChange = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mHandler.sendEmptyMessage(2020);
			mHandler.removeMessages(2017);
			mHandler.sendEmptyMessageDelayed(2017, 10000);
		}
	};

	private OnClickListener OnMoreListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mRouteControlPanel != null) {
				mRouteControlPanel.show(v);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onTmcListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d(TAG, "tmc:" + isChecked);
			mRenderer.enableTmc(isChecked);
		}
	};

	private MapRouteControlPanel.OnGuidanceModeChange onModeChangeListener = new MapRouteControlPanel.OnGuidanceModeChange() {

		@Override
		public void onChange(int mode) {
			if (mNaviSession != null) {
				mNaviSession.setGuidanceMode(mode);
			}
		}
	};

	/**
	 * Saves only when both points are known. Names come from the text fields rather than from
	 * mStartName and mEndName.
	 */
	protected void saveRoute() {
		if (mStartPoint != null && mEndPoint != null) {
			RoutePoint startPoint = new RoutePoint(mStartPoint);
			RoutePoint endPoint = new RoutePoint(mEndPoint);
			startPoint.name = txtStart.getText().toString();
			endPoint.name = txtEnd.getText().toString();
			Route route = Route.fromRoutePoint(startPoint, endPoint);
			FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
					getApplicationContext());
			helper.insertRoute(route);
		}

	}

	/**
	 * Switches to the guidance layout: direction board on and planning widgets off. The simulation
	 * or route bottom bar is shown depending on isInSimulation, and the simulation bar is reset
	 * before it appears.
	 */
	protected void showDirectBoard() {
		if (mDirectBoard.getVisibility() != View.VISIBLE) {
			mDirectBoard.setVisibility(View.VISIBLE);
		}
		mRoutePlan.setVisibility(View.INVISIBLE);
		mRouteView.hide();
		mItsBar.hide();
		m3dBar.hide();
		mZoomBar.setVisibility(View.GONE);
		mLocationBar.setVisibility(View.GONE);
		if (isInSimulation()) {
			mSimulationBottombar.reset();
			mSimulationBottombar.setVisibility(View.VISIBLE);
		} else {
			mRouteBottombar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the planning layout and hides both bottom bars.
	 */
	protected void hideDirectBoard() {
		if (mDirectBoard.getVisibility() == View.VISIBLE) {
			mDirectBoard.setVisibility(View.INVISIBLE);
		}
		mRoutePlan.setVisibility(View.VISIBLE);
		mRouteView.show();
		mItsBar.show();
		m3dBar.show();
		mZoomBar.setVisibility(View.VISIBLE);
		mRouteBottombar.setVisibility(View.GONE);
		mSimulationBottombar.setVisibility(View.GONE);

	}

	/**
	 * Replaces the start and end markers with new annotations at the current points; the renderer
	 * null check covers only the adding step.
	 */
	protected void showStartEndPOI() {
		if (mStartAnnon != null) {
			mRenderer.removeAnnotation(mStartAnnon);
		}
		if (mEndAnnon != null) {
			mRenderer.removeAnnotation(mEndAnnon);
		}
		mStartAnnon = MMapTools.createAnnotation(this, mStartPoint,
				101, R.drawable.icon_start_poi);
		mEndAnnon = MMapTools.createAnnotation(this, mEndPoint, 102,
				R.drawable.icon_end_poi);
		if (mRenderer != null) {
			mRenderer.addAnnotation(mStartAnnon);
			mRenderer.addAnnotation(mEndAnnon);
		}

	}

	protected void showNaviActivity() {
		naviLayout.setVisibility(View.VISIBLE);

	}

	protected void hideNaviActivity() {
		naviLayout.setVisibility(View.GONE);

	}

	/**
	 * Back arrow of the plan panel: asks before finishing the activity and leaves mState as it is.
	 */
	private OnClickListener onBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Dialog dialog = DialogUtils.createConfirmDialogV2(
					NaviMapActivity.this, "提示",
					getString(R.string.alert_exit_route), "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();

		}
	};

	/**
	 * Fills the shortcut labels from the stored home and company; a missing entry keeps the
	 * layout's default text.
	 */
	protected void bindHomeCompany() {
		RoutePoint home = AppConfig.getHome(getApplicationContext());
		RoutePoint company = AppConfig.getCompany(getApplicationContext());
		if (home != null) {
			txtHome.setText(home.name);
		}
		if (company != null) {
			txtCompany.setText(company.name);
		}

	}

	/**
	 * Shows saved routes with a footer that clears them, or hides the list when none are stored.
	 * In this file it is called only from initViews.
	 */
	protected void bindHistoryRouteList() {
		FavoriteDatabaseHelper helper = new FavoriteDatabaseHelper(
				getApplicationContext());
		List<Route> list = helper.getRouteAll();
		if (list.size() > 0) {
			mHistoryRouteAdapter = new HistoryRouteAdapter(list);
			mHistoryRouteListView.setAdapter(mHistoryRouteAdapter);
			mHistoryRouteListView.setVisibility(View.VISIBLE);
			View foot = LayoutInflater.from(this).inflate(
					R.layout.route_history_list_footer, null);
			foot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearHistoryRouteDialog();
				}
			});
			mHistoryRouteListView.addFootView(foot);
		} else {
			mHistoryRouteListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Adapter over saved routes; each row shows the start and end names and replays that route on
	 * tap.
	 */
	class HistoryRouteAdapter extends BaseAdapter {
		List<Route> mList;

		public HistoryRouteAdapter(List<Route> list) {
			mList = list;
		}

		/**
		 * Reuses convertView when given, and resets the click listener each time so a recycled row
		 * replays its current entry.
		 */
		private View makeView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(NaviMapActivity.this).inflate(
						R.layout.route_history_list_item, parent, false);
			}
			TextView txtName = (TextView) view
					.findViewById(R.id.route_history_list_txtName);
			final Route route = mList.get(position);
			String text = String.format("%s-%s", route.s_name, route.e_name);
			txtName.setText(text);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startRoute(route);
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Errors while building a row are logged and null is returned for that position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				view = makeView(position, convertView, parent);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			return view;
		}

	}

	/**
	 * Converts every description item of the route, in route order, into a RouteDetail with the
	 * small turn icon, title and subtitle.
	 */
	protected ArrayList<RouteDetail> getRouteDetailArrayList(RouteBase route) {
		int num = route.getDescriptionNumber();
		ArrayList<RouteDetail> list = new ArrayList<RouteDetail>();
		for (int i = 0; i < num; i++) {
			RouteDescriptionItem item = route.getDescriptionItem(i,
					Integer.MAX_VALUE);
			RouteDetail detail = new RouteDetail();
			detail.iconid = NaviUtils.getSmallTurnIcon(item.iconId);
			detail.title = item.title;
			detail.subtitle = item.subtitle;
			Log.d(TAG, "iconid:" + item.iconId + " title:" + item.title
					+ " subtitle:" + item.subtitle);
			list.add(detail);
		}
		return list;
	}

	/**
	 * Opens the detail list with the rows of the current route.
	 */
	protected void toRouteDetail() {
		Intent intent = new Intent(getApplicationContext(),
				RouteDetailListActivity.class);
		intent.putParcelableArrayListExtra(
				"INTENT_DATA_ROUTE_LIST", mRouteDetails);
		startActivity(intent);
	}

	/**
	 * Browse starts simulation and posts message 2018 to show the direction board.
	 */
	private OnClickListener onBrowseListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startSimulation();
			mHandler.sendEmptyMessage(2018);
		}
	};

	private OnClickListener onNaviListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startNavigation();

		}
	};

	private OnClickListener onDetailClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			toRouteDetail();
		}
	};

	/**
	 * Swiping to another plan makes it current, swaps it into the session and refits the map. A
	 * null slot is skipped, and an out-of-range index is caught and logged.
	 */
	private MapRouteView.MapRouteChangeListener onRouteChangeListener = new MapRouteView.MapRouteChangeListener() {

		@Override
		public void onPageSelected(int pageIndex) {
			try {
				mRouteBase = mRouteCollection.routes[pageIndex];
				if (mRouteBase != null) {
					mNaviSession.removeRoute();
					mNaviSession.takeRoute(mRouteBase);
					mRenderer.fitWorldArea(mRouteBase.getBoundingBox());
					float zoomValue = mRenderer.getZoomLevel();
					zoomValue += 0.5f;
					mRenderer.setZoomLevel(zoomValue);
					mMapView.zoomChange();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}
	};

	/**
	 * Main-thread actions posted by listeners and queue steps. 2013 and 2021 call startRoute, 2015
	 * shows the guidance UI, and 2016 and 2019 leave it. 2017 re-locks the car unless full-screen
	 * is on, 2018 shows the board, 2020 unlocks the car, and 2023 runs the block countdown.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2013:
				startRoute();
				break;
			case 2015:
				showCarOverlay();
				showDirectBoard();
				break;
			case 2016:
				mMapView.lockCar(false);
				hideDirectBoard();
				break;
			case 2017:
				if (!fitWorldArea) {
					mMapView.lockCar(true);
				}
				break;
			case 2018:
				showDirectBoard();
				break;
			case 2019:
				mMapView.lockCar(false);
				hideDirectBoard();
				fitWorldArea();
				break;
			case 2020:
				mMapView.lockCar(false);
				break;
			case 2021:
				startRoute();
				break;
			// 阻断提示倒计时，到时自动重新算路
			case 2023:
				// Ticks once a second while the block panel is open, showing 20, 19 and so on down
				// to 1. On the tick after 1 it shows 0, reroutes with isDynamic set and closes the
				// panel. Closing the panel earlier ends the loop at the next check.
				if (mDynamicPanel != null && mDynamicPanel.isShowing()) {
					if (dynamic_timer <= 0) {
						String button = String.format("确定(%d)", 0);
						mDynamicPanel.setConfirmText(button);
						isDynamic = true;
						mMapView.startRoute();
						mDynamicPanel.dismiss();
						break;
					}
					String button = String.format("确定(%d)", dynamic_timer--);
					mDynamicPanel.setConfirmText(button);
					sendEmptyMessageDelayed(2023, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Offers the system location settings when the GPS provider is off; cancelling just closes the
	 * prompt.
	 */
	protected void checkGPS() {

		boolean gpsEnable = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnable) {
			Dialog dialog = DialogUtils.createConfirmDialogV2(
					NaviMapActivity.this, "提示",
					getString(R.string.alert_open_gps), "设置", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			dialog.show();
		}
	}

	/**
	 * Search checks the end before the start, so with both missing only the end prompt appears. A
	 * field counts as missing if it shows its prompt or has no coordinates.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi_back:
			finish();
			break;
		case R.id.btn_navi_search:
			if (txtEnd.getText().equals(getString(R.string.txt_route_inputTarget))
					|| mEndPoint == null) {
				Toast.makeText(NaviMapActivity.this,
						R.string.alert_select_endpoint, Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (txtStart.getText().equals(
					getString(R.string.txt_route_inputStart))
					|| mStartPoint == null) {
				Toast.makeText(NaviMapActivity.this,
						R.string.alert_select_startpoint, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			startRoute();
			break;
		case R.id.btn_icon_switch:
			reverseStartEnd();
			break;
		case R.id.route_txtStart:

			Intent intentStart = new Intent(getApplicationContext(),
					SelectPointActivity.class);
			startActivityForResult(intentStart, REQUEST_SELECT_START);
			break;

		case R.id.route_txtEnd:

			Intent intentEnd = new Intent(getApplicationContext(),
					SelectPointActivity.class);
			startActivityForResult(intentEnd, REQUEST_SELECT_END);
			break;
		// Home and company shortcuts route from the current location; with nothing stored the tap
		// does nothing.
		case R.id.route_btnGoHome:
			RoutePoint homePoint = AppConfig.getHome(getApplicationContext());
			if (homePoint != null) {
				startRouteFromMylocation(homePoint);
			}
			break;
		case R.id.route_home_iconRight:
			Intent intentHome = new Intent(getApplicationContext(),
					SelectPointActivity.class);
			startActivityForResult(intentHome, REQUEST_SELECT_HOME);
			break;
		case R.id.route_btnGoCompany:
			RoutePoint companyPoint = AppConfig
					.getCompany(getApplicationContext());
			if (companyPoint != null) {
				startRouteFromMylocation(companyPoint);
			}
			break;
		case R.id.route_company_iconRight:
			Intent intentCompany = new Intent(getApplicationContext(),
					SelectPointActivity.class);
			startActivityForResult(intentCompany, REQUEST_SELECT_COMPANY);
			break;
		}
	}

	/**
	 * Swaps the two fields. Text, colour and left icon move across, and each side's prompt text
	 * turns into the other side's prompt. Points are swapped as new copies, and names through a
	 * temporary.
	 */
	protected void reverseStartEnd() {
		CharSequence text_start = txtStart.getText();
		int color_start = txtStart.getCurrentTextColor();
		Drawable[] drawables_start = txtStart.getCompoundDrawables();
		CharSequence text_end = txtEnd.getText();
		int color_end = txtEnd.getCurrentTextColor();
		Drawable[] drawables_end = txtEnd.getCompoundDrawables();

		txtEnd.setText(text_start.equals(getString(R.string.txt_route_inputStart)) ? getString(R.string.txt_route_inputTarget)
				: text_start);
		txtEnd.setTextColor(color_start);
		txtEnd.setCompoundDrawables(drawables_start[0], null, null, null);
		txtStart.setText(text_end.equals(getString(R.string.txt_route_inputTarget)) ? getString(R.string.txt_route_inputStart)
				: text_end);
		txtStart.setTextColor(color_end);
		txtStart.setCompoundDrawables(drawables_end[0], null, null, null);

		Point startPoint = mStartPoint;
		String startName = mStartName;
		if (mEndPoint != null) {
			mStartPoint = new Point(mEndPoint.x, mEndPoint.y);
		} else {
			mStartPoint = null;
		}
		if (startPoint != null) {
			mEndPoint = new Point(startPoint.x, startPoint.y);
		} else {
			mEndPoint = null;
		}
		mStartName = mEndName;
		mEndName = startName;

	}

	/**
	 * Queue steps that post to mHandler so routing runs on the main thread once the earlier queued
	 * lookups are done.
	 */
	class StartNavigation implements Runnable {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(2021);
		}
	}

	class CaculateRoute implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(2013);
		}
	}

	/**
	 * Geocodes a name with BaiduSearch using the first result only, and writes the point to
	 * mStartPoint (0) or mEndPoint (1) from the executor thread. A non-zero status, an empty
	 * result list or a parse error leaves the point null, and the later routing step still runs.
	 */
	class ReversePoint implements Runnable {
		int startOrEnd = 0;
		String mKey;

		public ReversePoint(int start_end, String key) {
			startOrEnd = start_end;
			mKey = key;
		}

		public void run() {
			BaiduSearch search = new BaiduSearch();
			try {
				String json = search.search(mKey, 1, 0);
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					JSONArray results = object.getJSONArray("results");
					if (results.length() > 0) {
						JSONObject jsonItem = results.getJSONObject(0);
						JSONObject location = jsonItem
								.getJSONObject("location");
						double lat = location.getDouble("lat");
						double lng = location.getDouble("lng");
						// Turns the result's lat and lng into a map Point through
						// NaviUtils.convertBd09ToGcj02.
						Point point = NaviUtils.convertBd09ToGcj02(lat, lng);

						if (startOrEnd == 0) {
							mStartPoint = point;
						} else if (startOrEnd == 1) {
							mEndPoint = point;
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Appends a readable label for each session event type to the debug bar; wayPointArrived and
	 * tmcReportError are also logged.
	 */
	protected void debug(int type, Object data) {
		switch (type) {
		case NaviSession.Event.routeStarted:
			mRouteDebugBar.append("开始算路");
			break;
		case NaviSession.Event.rerouteStarted:
			mRouteDebugBar.append("开始重新算路");
			break;
		case NaviSession.Event.routeComplete:
			mRouteDebugBar.append("算路完成");
			break;
		case NaviSession.Event.rerouteComplete:
			mRouteDebugBar.append("重新算路完成");
			break;
		case NaviSession.Event.routeFailed:
			mRouteDebugBar.append("算路失败");
			break;
		case NaviSession.Event.rerouteFailed:
			mRouteDebugBar.append("重算路失败");
			break;
		case NaviSession.Event.destArrived:
			mRouteDebugBar.append("到达目的地");
			break;
		case NaviSession.Event.routing:
			mRouteDebugBar.append("正在算路中");
			break;
		case NaviSession.Event.routeCancelled:
			mRouteDebugBar.append("算路取消");
			break;
		case NaviSession.Event.rerouteCancelled:
			mRouteDebugBar.append("重算路取消");
			break;
		case NaviSession.Event.manualStartStateBegin:
			mRouteDebugBar.append("手动起点模式开始");
			break;
		case NaviSession.Event.manualStartStateEnd:
			mRouteDebugBar.append("手动起点模式结束");
			break;
		case NaviSession.Event.newRouteTaken:
			mRouteDebugBar.append("采纳新路线");
			break;
		case NaviSession.Event.needsReroute:
			mRouteDebugBar.append("需要重新算路");
			break;
		case NaviSession.Event.simNaviBegin:
			mRouteDebugBar.append("模拟导航开始");
			break;
		case NaviSession.Event.simNaviEnd:
			mRouteDebugBar.append("模拟导航结束");
			break;
		case NaviSession.Event.cameraAuthFailed:
			mRouteDebugBar.append("电子眼数据授权验证失败");
			break;
		case NaviSession.Event.wayPointArrived:
			Log.d(TAG, "已经到达途径点(附近)");
			mRouteDebugBar.append("已经到达途径点(附近)");
			break;
		case NaviSession.Event.naviBegin:
			mRouteDebugBar.append("导航开始");
			break;
		case NaviSession.Event.newTmcRoute:
			mRouteDebugBar.append("根据TMC发现一条比当前路线更优的路线");
			break;
		case NaviSession.Event.routeRemoved:
			mRouteDebugBar.append("当前路线被删除");
			break;
		case NaviSession.Event.tmcReportError:
			Log.d(TAG, "TMC播报错误");
			mRouteDebugBar.append("TMC播报错误");
			break;
		case NaviSession.Event.newArrow:
			mRouteDebugBar.append("转弯箭头需要显示");
			break;
		case NaviSession.Event.deleteArrow:
			mRouteDebugBar.append("当前转弯箭头不再需要显示");
			break;
		case NaviSession.Event.tmcReportItemsDetected:
			mRouteDebugBar.append("检测到TMC播报事件");
			break;
		case NaviSession.Event.tmcReportItemReported:
			mRouteDebugBar.append("进行了一次TMC播报");
			break;
		case NaviSession.Event.newNaviLaneCollection:
			mRouteDebugBar.append("有新的车道信息可以显示");
			break;
		case NaviSession.Event.deleteNaviLaneCollection:
			mRouteDebugBar.append("当前车道信息不再应该显示");
			break;
		case NaviSession.Event.routeTmcUpdated:
			mRouteDebugBar.append("路线上的TMC信息更新");
			break;
		case NaviSession.Event.offlineRouteFaildInAutoMode:
			mRouteDebugBar.append("自动模式");
			break;
		case NaviSession.Event.expandViewShow:
			mRouteDebugBar.append("放大图内容从无到有");
			break;
		case NaviSession.Event.expandViewRefresh:
			mRouteDebugBar.append("放大图内容有更新");
			break;
		case NaviSession.Event.expandViewHide:
			mRouteDebugBar.append("放大图内容从有到无");
			break;

		default:
			break;
		}

	}

	/**
	 * Each content item's shape string becomes polylines in the block colour with width 8. After
	 * appending, every overlay collected so far is added to the renderer. A parse error stops at
	 * that item, and earlier items stay in the list but are not drawn in this call.
	 */
	protected void showBlockLines(JSONObject root) {
		try {
			JSONArray array = root.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String shapes = item.getString("shape");
				List<PolylineOverlay> polylineOverlays = TravelConfig
						.createPolylineOverlays(shapes, getResources().getColor(
								R.color.blockway), 8.0f);
				mBlockPolylineOverlays.addAll(polylineOverlays);
			}
			for (PolylineOverlay overlay : mBlockPolylineOverlays) {
				if (mRenderer != null) {
					mRenderer.addOverlay(overlay);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Creates the panel once, rebinds its buttons and anchors it to the bottom bar's more button.
	 * It then starts a 20-second countdown with message 2023. Confirm reroutes at once with
	 * isDynamic set, and cancel only closes the panel.
	 */
	protected void showBlockAlertDialog(String text) {
		if (mDynamicPanel == null) {
			mDynamicPanel = new MapDynamicPanel(this);
		}

		mDynamicPanel.setContent(text);
		mDynamicPanel.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isDynamic = true;
				mMapView.startRoute();
				mDynamicPanel.dismiss();
			}
		});
		mDynamicPanel.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDynamicPanel.dismiss();
			}
		});
		mDynamicPanel.show(mRouteBottombar.getBtnMore());
		dynamic_timer = 20;
		mHandler.sendEmptyMessage(2023);
	}

	/**
	 * Skips when the car position is unknown. BlockUtil decides whether the block affects
	 * mRouteBase. When it does and inFront is 1 or -1, the voice is spoken, the avoid option is
	 * turned on for the reroute and the countdown panel opens.
	 */
	protected void onRecevieBlockMessage(Point postion, JSONObject object) {
		
		if (postion != null) {
			try {
				BlockUtil blockUtil = new BlockUtil(
						NaviMapActivity.this);
				blockUtil.isBlock(postion, mRouteBase, object,
						new BlockUtil.IBlockCallBack() {

							@Override
							public void getResult(boolean isBlock, int inFront,String voice) {
								if (isBlock && (inFront==1||inFront==-1)) {
									Log.d(TAG, "block message voice:" + voice);
									NaviSpeaker.enqueue(voice);
									AppConfig.setRouteAvoidOption(
											getApplicationContext(), true);
									showBlockAlertDialog(voice);
								}
							}
						});
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

	}

	/**
	 * Only senders holding the PUSH_MESSAGE permission can deliver these two actions to the
	 * receiver.
	 */
	protected void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevik.hiatis.android.sys_block"); // 接收阻断消息
		filter.addAction("com.zalmevik.hiatis.android.sys_send_push"); // 接收推送消息
		registerReceiver(mReceiver, filter, "com.zalmevik.hiatis.android.permission.PUSH_MESSAGE", null);
	}

	/**
	 * Pairs with registerBroadcast in the lifecycle; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	protected void unregisterBroadcast() {
		unregisterReceiver(mReceiver);
	}

}
