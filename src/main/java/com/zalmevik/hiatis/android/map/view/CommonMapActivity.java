/*
 * Base map screen that connects the map view to its control bars, the orientation sensor, location
 * updates, reverse geocoding, route-planning events and switchable traffic layers. Map callbacks
 * (POI select and deselect, long press, taps, annotation and overlay clicks) post messages to
 * mHandler, which shows or hides the bottom POI bar and the reverse marker on the UI thread; hides
 * are delayed 200 ms so that a selection arriving just after can cancel them. Reverse-geocoding
 * results arrive in mReverseHandler and fill whichever layout the POI bar currently holds.
 * Traffic, one-way and travel-time data are fetched by TravelTask jobs on a shared executor and
 * delivered to trafficHandler, which turns the JSON into annotations and overlays and keeps them
 * in fields so the matching remove methods can take them off the renderer. Sensor and location
 * listeners are attached in onResume and detached in onPause, and saved switch states are restored
 * only after the map reports that it is initialized.
 */
package com.zalmevik.hiatis.android.map.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.NaviSetting;
import com.zalmevik.hiatis.android.map.PoiInfo;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.location.MLocation;
import com.zalmevik.hiatis.android.map.location.MLocationListener;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.overlay.MMapOverlay;
import com.zalmevik.hiatis.android.map.tools.MBaiduReverseGeoCoder;
import com.zalmevik.hiatis.android.map.tools.MMapTools;
import com.zalmevik.hiatis.android.map.widget.Map3DBar;
import com.zalmevik.hiatis.android.map.widget.Map3DBarPanel;
import com.zalmevik.hiatis.android.map.widget.MapBottomBar;
import com.zalmevik.hiatis.android.map.widget.MapCompassBar;
import com.zalmevik.hiatis.android.map.widget.MapItsBar;
import com.zalmevik.hiatis.android.map.widget.MapLocationBar;
import com.zalmevik.hiatis.android.map.widget.MapLocationBar.MapLocationListener;
import com.zalmevik.hiatis.android.map.widget.MapLocationBar.Mode;
import com.zalmevik.hiatis.android.map.widget.MapPoiBottomBar;
import com.zalmevik.hiatis.android.map.widget.MapZoomBar;
import com.zalmevik.hiatis.android.map.widget.MyLocationLayout;
import com.zalmevik.hiatis.android.map.widget.ReversePoiLayout;
import com.zalmevik.hiatis.android.map.widget.TrafficPoiLayout;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbyCustomDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbyReverseDetailActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbySearchActivity;
import com.zalmevik.hiatis.android.ui.travel.OneWayUtil;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig.TravelType;
import com.zalmevik.hiatis.android.ui.travel.TravelDetailActivity;
import com.zalmevik.hiatis.android.ui.travel.TravelTask;
import com.zalmevik.hiatis.android.utils.BlockQueueTask;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.PointUtils;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapState;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonMapActivity extends BaseMapActivity {
	static final String TAG = CommonMapActivity.class.getSimpleName();

	/**
	 * Intent extra keys; startNavi puts the start and end RoutePoints under the first two when it
	 * launches the navigation screen.
	 */
	public static final String START_POINT = "START_POINT";
	public static final String END_POINT = "END_POINT";
	public static final String NAVIGATION_MODE = "NAVIGATION_MODE";

	/**
	 * What-codes handled by mHandler; they must not collide with each other, nor with the 1, 2003
	 * and ZOOM_ENABLE codes handled in handleMapMessage.
	 */
	static final int HIDE_POI_INFO = 2002;
	static final int INIT_LOCATION = 2004;
	static final int SHOW_REVERSE = 2005;
	static final int HIDE_REVERSE = 2006;
	static final int SHOW_LOCATION_BOTTOM = 2007;
	static final int TOUCH_ANNOTATION = 2008;

	/**
	 * Message code for handleMapMessage, whose data Bundle carries the "zoomIn" and "zoomOut"
	 * booleans.
	 */
	static final int ZOOM_ENABLE = 100;

	static final int SHOW_POI_INFO = 2001;

	protected MapLocationBar mLocationBar;
	protected MapBottomBar mBottomBar;
	protected MapPoiBottomBar mPoiBar;
	protected MapZoomBar mZoomBar;
	protected MapItsBar mItsBar;
	protected MapCompassBar mCompassBar;
	protected Map3DBar m3dBar;
	Map3DBarPanel m3DPanel;
	protected NaviSetting mNaviSetting;

	/**
	 * Annotations last drawn for each traffic layer; trafficHandler replaces these lists with each
	 * new result, and the remove methods iterate whatever is stored here.
	 */
	protected List<MAnnotation> trafficEventAnnotations = new ArrayList<MAnnotation>();
	protected List<MAnnotation> roadControlAnnotations = new ArrayList<MAnnotation>();
	protected List<MAnnotation> roadConstructAnnotations = new ArrayList<MAnnotation>();
	protected List<MAnnotation> travelTimeAnnotations = new ArrayList<MAnnotation>();

	/**
	 * Point of the current POI selection or long press; non-null means a reverse marker is on the
	 * map, so a new selection first posts HIDE_REVERSE. Taps and deselection reset it to null.
	 */
	protected Point currentPoint = null;

	/**
	 * Gate for onPoiSelected and onLongPress; while false, map selections neither show the marker
	 * nor open the POI bar.
	 */
	boolean poiClickable = true;
	protected boolean online = true;
	/**
	 * Loading dialog, created lazily and shared by showLoadingDialog and the routeStarted event,
	 * and closed through dismissDialog.
	 */
	protected Dialog mDialog;
	protected Point mStartPoint;
	protected Point mEndPoint;
	protected Point mWayPoint;

	/**
	 * Result of the last successful route planning; routeComplete stores the collection and its
	 * first route here.
	 */
	protected RouteCollection mRouteCollection = null;
	protected RouteBase mRouteBase;
	protected ArrayList<RouteDescriptionItem> mRouteDetailItems = null;
	protected NaviSession mNaviSession;

	/**
	 * Polyline, arrow and annotation objects for each layer; they stay null until the first data
	 * arrives, which is why every removal loop checks for null.
	 */
	List<PolylineOverlay> trafficEventLines;
	List<PolylineOverlay> roadControlLines;
	List<PolylineOverlay> roadConstructLines;
	List<PolylineOverlay> onewayLines;
	ArrowOverlay[] onewayArrows;
	List<MAnnotation> onewayAnnotations;

	/**
	 * Marker placed by showReversePOI, kept so removeReversePOI can take that exact annotation off
	 * the renderer.
	 */
	CustomAnnotation mCurrentReverseAnnon;
	private SensorManager mSensorManager;

	private Sensor mOrientationSensor;

	/**
	 * Mask view over the map, hidden once the map signals initialization in handleMapMessage.
	 */
	protected ImageView mMask;

	/**
	 * Traffic switch in the 3D panel: checking it fetches the three traffic layers, unchecking
	 * removes them, and either way the choice is saved so initControlsState can restore it later.
	 */
	private OnCheckedChangeListener trafficEnableChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				requestTraffic();
			} else {
				removeTraffic();
			}
			// Saved even when the fetch or removal does nothing, so the stored switch state always
			// follows the checkbox.
			TravelConfig.setTrafficSwitch(getApplicationContext(), isChecked);
		}
	};

	/**
	 * Timestamp reported by OneWayUtil when the one-way layer is requested; trafficHandler
	 * persists it together with freshly downloaded one-way data.
	 */
	long one_way_stamp = 0;
	private OnCheckedChangeListener onewayEnableChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				showOneWay();
			} else {
				removeOneway();
			}
			TravelConfig.setOnewaySwitch(getApplicationContext(), isChecked);
		}
	};
	private OnCheckedChangeListener traveltimeEnableChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				requestTravelTime();
			} else {
				removeTravelTime();
			}
			TravelConfig.setTravelTimeSwitch(getApplicationContext(), isChecked);
		}
	};

	/**
	 * Receives reverse-geocoding results and writes them into the POI bar, but only while the bar
	 * is shown. Depending on the event it fills the address, replaces the placeholder name, or
	 * clears the address and disables the detail button.
	 */
	private MBaiduReverseGeoCoder.EventHandler mReverseHandler = new MBaiduReverseGeoCoder.EventHandler() {

		@Override
		public void onReverseGeoRequest(int event, final MBaiduReverseGeoCoder.ReverseResult result) {

			// A point result: the reverse layout and the my-location layout each get the address
			// and a detail button that opens the returned JSON.
			if (event == MBaiduReverseGeoCoder.EVENT_REVERSE_POINT) {

				try {
					// Both layouts are checked independently, since the bar may hold either one.
					if (mPoiBar != null && mPoiBar.isShow()) {
						ReversePoiLayout view = mPoiBar.getReversePoiLayout();
						if (view != null) {
							view.setAddress(result.address);
							// The name is replaced only while the layout still shows the
							// placeholder set for long presses and my-location, so a POI chosen by
							// name keeps its own name.
							if (view.getName().equals(getString(R.string.txt_reverse_poi_name))) {
								view.setName(result.name);
								view.setDetailClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										String json = result.json;
										Intent intent = new Intent(getApplicationContext(), NearbyReverseDetailActivity.class);
										intent.putExtra("INTENT_JSON_DATA", json);
										startActivity(intent);
									}
								});
							}

						}
						// For the my-location layout the result's name is shown as the address
						// line.
						MyLocationLayout loc_view = mPoiBar.getMyLocationLayout();
						if (loc_view != null) {
							loc_view.setAddress(result.name);
							loc_view.setDetailClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String json = result.json;
									Intent intent = new Intent(getApplicationContext(), NearbyReverseDetailActivity.class);
									intent.putExtra("INTENT_JSON_DATA", json);
									startActivity(intent);
								}
							});

						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			} else if (event == 201) {

				// A different event code: the address is filled but the detail button opens the
				// custom-detail screen, and the name is left alone.
				try {
					if (mPoiBar != null && mPoiBar.isShow()) {
						ReversePoiLayout view = mPoiBar.getReversePoiLayout();
						if (view != null) {
							view.setAddress(result.address);
							view.setDetailClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), NearbyCustomDetailActivity.class);
									intent.putExtra("INTENT_JSON_DATA", result.json);
									startActivity(intent);
								}
							});

						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			} else if (event == 202) {

				// For this code, and the next, the address is blanked and a do-nothing click
				// listener replaces any earlier one, so the detail button cannot open a stale
				// result from a previous point.
				if (mPoiBar != null && mPoiBar.isShow()) {
					ReversePoiLayout view = mPoiBar.getReversePoiLayout();
					if (view != null) {
						view.setAddress("");
						view.setDetailClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});

					}
				}

			} else if (event == 203) {

				if (mPoiBar != null && mPoiBar.isShow()) {
					ReversePoiLayout view = mPoiBar.getReversePoiLayout();
					if (view != null) {
						view.setAddress("");
						view.setDetailClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});

					}
				}
			}
		}
	};
	/**
	 * Reverse geocoder and its handler; the handler reacts only to event 2 (result ready), ignores
	 * 3, and fills the same two layouts as mReverseHandler.
	 */
	ReverseGeocoder mReverseGeocoder;
	private ReverseGeocoder.EventHandler mReverseGeoCodeListener = new ReverseGeocoder.EventHandler() {

		@Override
		public void onReverseGeoRequest(ReverseGeocoder reversegeocoder, int event, int err, Object param) {
			switch (event) {
			case 3:
				break;
			case 2:

				ReverseGeocoderDetail result = reversegeocoder.getResult();
				Log.d(TAG, result.toString());

				try {
					String address = result.poiAddress;

					if (mPoiBar != null && mPoiBar.isShow()) {
						ReversePoiLayout view = mPoiBar.getReversePoiLayout();
						if (view != null) {
							view.setAddress(address);
							// Same placeholder check as in mReverseHandler, so names that were
							// already set are kept.
							if (view.getName().equals(getString(R.string.txt_reverse_poi_name))) {
								view.setName(result.poiName);

							}

						}
						MyLocationLayout loc_view = mPoiBar.getMyLocationLayout();
						if (loc_view != null) {
							// The my-location layout shows the POI name wrapped in a "near ..."
							// phrase instead of a full address.
							loc_view.setAddress(String.format("在%s附近", result.poiName));

						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;

			}

		}
	};
	/**
	 * Runs on each location fix: it calls the onLocationChanged hook, moves the car marker unless
	 * navigation is running, and refreshes the reverse address while the my-location bar is open.
	 */
	private MLocationListener mLocationListener = new MLocationListener(TAG) {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			if (loc != null) {
				// Hook for subclasses; the version in this class is empty.
				onLocationChanged(loc);

				Point point = NaviUtils.convert(loc);
				// While navigation or simulation is running, the car position is left to the
				// navigation session, so fixes are not drawn here.
				if (mMapView != null && mMapView.isInited() && !isInNavigation()) {
					mMapView.setCarPosition(point, loc.getRadius());

					// Default only turns the car to the last sensor heading; Follow also recenters
					// on the stored location through setFollow. Compass is not handled here
					// because the sensor listener keeps the car oriented in that mode.
					Mode mode = mLocationBar.getMode();
					switch (mode) {
					case Default:
						mMapView.setCarDirect(mTargetDirection);
						break;
					case Follow:
						setFollow();
						mMapView.setCarDirect(mTargetDirection);
						break;
					}
				}

				// Every fix restarts reverse geocoding while the my-location layout is open, so
				// its radius and address follow the user as they move.
				if (mPoiBar != null && mPoiBar.isShow()) {
					MyLocationLayout view = mPoiBar.getMyLocationLayout();
					if (view != null) {
						view.setRadius((int) loc.getRadius());
						RoutePoint routePoint = new RoutePoint(point);
						routePoint.name = getString(R.string.txt_reverse_poi_name);
						startReverse(routePoint);
					}

				}

			}
		}

	};

	/**
	 * Location bar button: Follow locks the car and recenters on it, and in 2D mode also resets
	 * the camera to straight down (elevation 90); Compass locks the car and switches the map to
	 * 3D.
	 */
	protected MapLocationListener mapLocationClick = new MapLocationBar.MapLocationListener() {

		@Override
		public void onClick(Mode mode, View view) {
			switch (mode) {
			case Follow:
				mMapView.lockCar(true);
				setFollow();
				if (mMapView.getMapMode() == HMapView.Mode.TwoD && mRenderer != null) {
					mRenderer.setElevation(90);
				}
				break;
			case Compass:
				mMapView.lockCar(true);
				mMapView.set3DMode();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Compass bar tap resets the camera to north-up (heading 0) and top-down (elevation 90).
	 */
	protected View.OnClickListener mapCompassBarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MapRenderer mapRender = mMapView.getMapRenderer();
			if (mapRender != null) {
				mapRender.setHeading(0);
				mapRender.setElevation(90);
			}
		}
	};

	/**
	 * Opens the 3D panel after syncing its 2D/3D toggle with the camera tilt.
	 */
	private OnClickListener map3dBarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mRenderer != null) {
				float elevation = mRenderer.getElevation();
				Log.d(TAG, "elevation=" + elevation);
				// mode 2: panel is expanded, keep its current 2D/3D state
				if (m3DPanel.getMode() != 2) {
					// Elevation of 35 or less counts as 3D and 90 or more as 2D; any value
					// between, such as 60, leaves the panel's state unchanged.
					if (elevation <= 35) {
						m3DPanel.set3D();
					} else if (elevation >= 90) {
						m3DPanel.set2D();
					}
				}
			}
			// The panel is shown even when there is no renderer, only without the sync.
			m3DPanel.show(v);
		}
	};

	/**
	 * Orientation sensor listener: it stores the heading in mTargetDirection and, in Compass or
	 * Follow mode, turns the car marker to it.
	 */
	private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The raw event also goes to PointUtils before this class uses it.
			PointUtils.getInstance(getApplicationContext()).onSensorChanged(event);
			// The sensor's X value is negated before normalizing; for example 45 becomes -45,
			// which normalizeDegree turns into 315.
			float direction = event.values[SensorManager.DATA_X] * -1.0f;
			mTargetDirection = normalizeDegree(direction);

			if ((mLocationBar.getMode() == Mode.Compass || mLocationBar.getMode() == Mode.Follow) && mMapView != null
					&& mMapView.isInited()) {
				float current = mMapView.getCarOriented();

				// The car is turned only when the heading moved more than 3 degrees, which keeps
				// small sensor jitter from redrawing. The difference is plain subtraction, so 359
				// against 1 counts as 358 and does update.
				if (Math.abs(mTargetDirection - current) > 3) {
					mMapView.setCarOriented(mTargetDirection);
				}

			}
		}
	};
	/**
	 * Latest normalized heading from the sensor, in [0, 360); the location listener also applies
	 * it to the car.
	 */
	private float mTargetDirection;
	/**
	 * UI-thread dispatcher for the map callbacks. Posting through it lets the callbacks cancel
	 * pending hides with removeMessages before a show is processed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Polls once a second until the application has a location, then centers the map on
			// it. There is no retry limit, and if the map is not yet initialized when a location
			// first appears, centering is skipped and not retried.
			case INIT_LOCATION:
				BDLocation mLocation = MMUtils.getMMApplication(getApplicationContext()).getMyLocation();
				if (mLocation == null) {
					Log.d(TAG, "relocation begin");
					sendEmptyMessageDelayed(INIT_LOCATION, 1000);
				} else {
					Log.d(TAG, "location successfull");
					Point point = NaviUtils.convert(mLocation);
					if (mMapView != null && mMapView.isInited() && mRenderer != null) {
						mRenderer.setWorldCenter(point);
					}

				}
				break;
			case SHOW_REVERSE:
				Point revsersePoint = (Point) msg.obj;
				showReversePOI(revsersePoint);
				break;
			case HIDE_REVERSE:
				removeReversePOI();
				break;
			case SHOW_LOCATION_BOTTOM:
				showMyLocationBottom();
				break;
			// obj must be a PoiInfo; hidePoiBottom receives its name and point but does not use
			// them.
			case HIDE_POI_INFO:
				PoiInfo h_info = (PoiInfo) msg.obj;
				hidePoiBottom(h_info.name, h_info.point);
				break;
			case SHOW_POI_INFO:

				RoutePoint info = (RoutePoint) msg.obj;
				showPoiBottom(info);
				break;
			// Builds the summary and time text for a tapped traffic annotation from its stored
			// JSON, then opens the traffic POI bar. A parse failure leaves detail and time empty,
			// or with whatever was read before the error.
			case TOUCH_ANNOTATION:
				MAnnotation annot = (MAnnotation) msg.obj;
				int _type = annot.getTravelType();
				String json = annot.getJson();
				// The annotation's int travel type selects the JSON layout to read below.
				TravelType travelType = TravelType.mapIntToValue(_type);
				String detail = "";
				String time = "";

				switch (travelType) {

				case TRAFFIC_EVENT:
				case ROAD_CONTROL:
				case ROAD_CONSTRUCT:

					try {
						JSONObject object = new JSONObject(json);
						detail = object.getString("detail");
						// modificationTime is optional; if it is missing or empty, the time line
						// stays empty.
						String modificationTime = object.optString("modificationTime");

						if (!TextUtils.isEmpty(modificationTime)) {
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The "yyyy-MM-dd HH:mm:ss" text is parsed to milliseconds and divided
							// by 1000, so fixTime2 receives epoch seconds as a string; an
							// unparsable time ends the try block with only detail set.
							time = DateTimeUtils.fixTime2(String.valueOf(format.parse(modificationTime).getTime() / 1000));
						}

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					break;
				case ONE_WAY:
					try {
						JSONObject object = new JSONObject(json);
						// Null fields become empty strings, so the summary reads name, then limit
						// times followed by the direction, then detail and remark, with missing
						// parts left blank. A non-null direction gets a one-way suffix.
						String limitTime =object.isNull("limittimeList")?"":object.getString("limittimeList");
						String dir=object.isNull("direction")?"":object.getString("direction")+"单行";
						detail = String.format("%s\n%s\n%s%s", object.getString("name"), limitTime
								+dir, object.isNull("detail")?"":object.getString("detail"),object.isNull("remark")?"":object.getString("remark"));
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					break;
				case TRAVEL_TIME:
					try {
						JSONObject object = new JSONObject(json);
						String startNodeName = object.getString("startNodeName");
						String endNodeName = object.getString("endNodeName");
						String min = object.getString("detail");
						// Detail here is the minute count, combined with the start and end node
						// names into one sentence.
						detail = String.format("从%s通过%s约%s分钟", startNodeName, endNodeName, min);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					break;
				default:
					break;
				}

				// Runs even when parsing failed, so the bar still opens with empty text and a
				// detail button for the raw JSON.
				showTrafficPoiBottom(detail, time, json, _type);
				break;
			}
		}
	};

	/**
	 * Looks up the map controls and attaches their listeners; it needs the layout and mMapView
	 * ready, which is why onCreate calls it after super.onCreate.
	 */
	protected void initViews() {
		mMask = (ImageView) findViewById(R.id.map_mask);
		mLocationBar = (MapLocationBar) findViewById(R.id.map_locationbar);
		mBottomBar = (MapBottomBar) findViewById(R.id.map_bottombar);
		mPoiBar = (MapPoiBottomBar) findViewById(R.id.map_poibottombar);

		mZoomBar = (MapZoomBar) findViewById(R.id.map_zoombar);
		mZoomBar.attach(mMapView);
		mItsBar = (MapItsBar) findViewById(R.id.map_itsbar);
		// The ITS bar switches the renderer's TMC display and saves the choice, but only when a
		// renderer exists, so a toggle made without a renderer is neither applied nor saved.
		mItsBar.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				if (mRenderer != null) {
					mRenderer.enableTmc(checked);
					AppConfig.setTmcEnable(getApplicationContext(), checked);
				}

			}
		});

		mCompassBar = (MapCompassBar) findViewById(R.id.map_compassbar);
		mCompassBar.setOnClickListener(mapCompassBarClickListener);
		m3dBar = (Map3DBar) findViewById(R.id.map_3dbar);
		m3dBar.setOnClickListener(map3dBarClickListener);
		mLocationBar.setMapLocationListener(mapLocationClick);
		// The panel registers mMapView, so it is built after the map view lookup; it must exist
		// before initControlsState or map3dBarClickListener use it.
		prepare3DBarPanel();

	}

	/**
	 * Restores saved switches; only true values are set, so a switch already checked is never
	 * cleared here. Called from handleMapMessage once the map is initialized.
	 */
	protected void initControlsState() {
		if (TravelConfig.getTrafficSwitch(getApplicationContext())) {
			m3DPanel.setTrafficChecked(true);
		}
		if (TravelConfig.getOnewaySwitch(getApplicationContext())) {
			m3DPanel.setOnewayChecked(true);
		}
		if (TravelConfig.getTravelTimeSwitch(getApplicationContext())) {
			m3DPanel.setTravelTimeChecked(true);
		}
		if (AppConfig.getTmcEnable(getApplicationContext())) {
			mItsBar.setChecked(true);
		}
	}

	/**
	 * mOrientationSensor stays null on devices without an orientation sensor, and onResume and
	 * onPause then skip the listener.
	 */
	protected void initDirectSensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	/**
	 * Wraps a heading into [0, 360) for inputs above -720, for example -30 becomes 690 % 360 = 330
	 * and 400 becomes 1120 % 360 = 40; inputs of -720 or below would stay negative because Java's
	 * % keeps the sign.
	 */
	private float normalizeDegree(float degree) {
		return (degree + 720) % 360;
	}

	@Override
	public int getLayoutId() {
		return R.layout.map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initDirectSensor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sensor and location listeners are attached here and detached in onPause, so heading and
		// position updates stop while the screen is not visible.
		if (mOrientationSensor != null) {
			mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		MLocation.getInstace(getApplicationContext()).Attach(mLocationListener);
		MobclickAgent.onResume(this);
		// The saved map mode is reapplied on each resume so a change made on another screen takes
		// effect.
		int mode = AppConfig.getMapMode(getApplicationContext());
		AppConfig.setMapMode(mRenderer, mode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mOrientationSensor != null) {
			mSensorManager.unregisterListener(mOrientationSensorEventListener);
		}
		MLocation.getInstace(getApplicationContext()).unAttach(mLocationListener);
		MobclickAgent.onPause(this);
	}

	/**
	 * Reacts to route planning events: it shows the loading dialog on start, on completion takes
	 * the first route and fits the camera to it, and on failure closes the dialog and announces
	 * the failure.
	 */
	@Override
	public void onNaviSessionEvent(int event, Object data) {

		switch (event) {
		case NaviSession.Event.routeStarted:
			Log.d(TAG, "routeStarted");
			// The dialog is created once and only shown if not already showing, so repeated starts
			// do not stack dialogs.
			if (mDialog == null) {
				mDialog = DialogUtils.createRequestDialog(this, null);
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			break;
		case NaviSession.Event.routing:
			Log.d(TAG, "routing");

			break;
		case NaviSession.Event.routeCancelled:
			Log.d(TAG, "routeCancelled");

			break;
		/*
		 * 路径修改成功
		 */
		case NaviSession.Event.newRouteTaken:
			Log.d(TAG, "newRouteTaken");
			mMapView.setRoute(mNaviSession.getRoute(), true);
			break;

		case NaviSession.Event.routeComplete:
			// 路径规划成功
			Log.d(TAG, "routeComplete");
			mRouteCollection = (RouteCollection) data;
			// The first route is always the one taken; the collection must hold at least one route
			// or indexing throws.
			mRouteBase = mRouteCollection.routes[0];
			mNaviSession.takeRoute(mRouteCollection.routes[0]);
			if (mRenderer != null) {
				// The camera is fitted to the route's bounding box before zoomChange so the zoom
				// state reflects the new view.
				mRenderer.fitWorldArea(mRouteBase.getBoundingBox());
			}
			mMapView.zoomChange();
			NaviSpeaker.enqueue("路线规划完毕");

			dismissDialog();
			break;

		case NaviSession.Event.routeFailed:
			Log.d(TAG, "routeFailed");
			RouterErrorInfo re = (RouterErrorInfo) data;
			Log.e(TAG, re.errCode + "");
			String msg = null;
			// Maps the router's numeric error code to a message; codes not listed leave msg null,
			// and the message is only written to the log.
			switch (re.errCode) {
			case 1:
				msg = "起点和终点距离太近";
				break;
			case 2:
				msg = "设置起点失败";
				break;
			case 3:
				msg = "设置终点失败";
				break;
			case 4:
				msg = "路线计算失败";
				break;
			case 5:
				msg = "缺少途径省份数据";
				break;
			case 6:
				msg = "没有足够的内存可以使用";
				break;
			case 8:
				msg = "起点所在位置没有数据";
				break;
			case 9:
				msg = "重点所在位置没有数据";
				break;
			case 10:
				msg = "途经点所在位置没有数据";
				break;
			case 11:
				msg = "起点所在位置数据授权错误";
				break;
			case 12:
				msg = "终点所在位置数据授权错误";
				break;
			case 13:
				msg = "途经点所在位置数据授权错误";
				break;
			case 7:
				msg = "网络连接错误";
				break;
			}
			dismissDialog();
			NaviSpeaker.enqueue("路线规划失败");
			if (msg != null) {
				Log.e(TAG, msg);
			}
			break;
		}
	}

	/**
	 * Tapping the location overlay cancels any pending hide and opens the my-location bar.
	 */
	@Override
	public void onOverlayClicked(Overlay overlay, int arg1) {
		if (overlay instanceof MMapOverlay) {
			Log.d(TAG, "MMapOverlay Clicked");
			mHandler.removeMessages(CommonMapActivity.HIDE_POI_INFO);

			mHandler.sendEmptyMessage(CommonMapActivity.SHOW_LOCATION_BOTTOM);
		}
	}

	/**
	 * The annotation itself travels in the message so TOUCH_ANNOTATION can read its type and JSON;
	 * any pending hide is cancelled first.
	 */
	@Override
	public void onAnnotationClicked(Annotation annot, int arg1) {

		if (annot instanceof MAnnotation) {
			Log.d(TAG, "onAnnotationClicked");
			mHandler.removeMessages(CommonMapActivity.HIDE_POI_INFO);
			mHandler.sendMessage(Message.obtain(mHandler, CommonMapActivity.TOUCH_ANNOTATION, annot));
		}
	}

	/**
	 * Selecting a map POI replaces any previous reverse marker, then shows a new marker and the
	 * POI bar with the POI's own name.
	 */
	@Override
	public void onPoiSelected(String name, Point point) {
		if (poiClickable) {
			if (currentPoint != null) {
				mHandler.sendEmptyMessage(HIDE_REVERSE);
			}
			currentPoint = point;
			RoutePoint info = new RoutePoint(point);
			info.name = name;

			mHandler.sendMessage(Message.obtain(mHandler, CommonMapActivity.SHOW_REVERSE, point));
			// Removing a pending HIDE_POI_INFO, for example one posted 200 ms earlier by
			// onPoiDeselected, keeps the bar from closing right after it is reopened.
			mHandler.removeMessages(HIDE_POI_INFO);
			mHandler.sendMessage(Message.obtain(mHandler, SHOW_POI_INFO, info));
		}

	}

	/**
	 * The marker is removed at once, but the bar is hidden only after 200 ms, giving a following
	 * selection time to cancel the hide.
	 */
	@Override
	public void onPoiDeselected(String name, Point point) {

		currentPoint = null;
		PoiInfo info = new PoiInfo();
		info.name = name;
		info.point = point;

		mHandler.sendEmptyMessage(HIDE_REVERSE);
		mHandler.sendMessageDelayed(Message.obtain(mHandler, HIDE_POI_INFO, info), 200);

	}

	/**
	 * Same flow as onPoiSelected, but for an arbitrary point labelled with the placeholder name,
	 * which a reverse result will then replace.
	 */
	@Override
	public void onLongPress(int latitude, int longitude) {

		if (poiClickable) {
			if (currentPoint != null) {
				mHandler.sendEmptyMessage(HIDE_REVERSE);
			}
			// Point x is longitude and y is latitude, matching the order used in startNavi.
			Point point = new Point(longitude, latitude);
			currentPoint = point;

			RoutePoint info = new RoutePoint(point);
			info.name = getString(R.string.txt_reverse_poi_name);

			mHandler.sendMessage(Message.obtain(mHandler, CommonMapActivity.SHOW_REVERSE, point));
			mHandler.removeMessages(HIDE_POI_INFO);
			mHandler.sendMessage(Message.obtain(mHandler, SHOW_POI_INFO, info));
		}
	}

	@Override
	public void onDown(Point point) {
		mMapView.zoomChange();
	}

	/**
	 * A plain tap clears the selection like a deselect, with null name and point, which
	 * hidePoiBottom ignores.
	 */
	@Override
	public void onSingleTapUp(MotionEvent event) {
		currentPoint = null;
		PoiInfo info = new PoiInfo();
		info.name = null;
		info.point = null;
		mHandler.sendEmptyMessage(HIDE_REVERSE);
		mHandler.sendMessageDelayed(Message.obtain(mHandler, HIDE_POI_INFO, info), 200);

	}

	/**
	 * Double tap zooms through the zoom bar instead of the renderer directly.
	 */
	@Override
	public void onDoubleClick(Point point) {
		mZoomBar.zoomIn();
	}

	/**
	 * Mirrors camera heading and elevation changes onto the compass bar; other camera flags are
	 * ignored.
	 */
	@Override
	public void onCameraChanged(int flag) {
		MapRenderer mapRenderer = mMapView.getMapRenderer();
		MapState state;
		float heading;
		float elevation;

		switch (flag) {
		case MapRenderer.CameraSetting.heading:
			// heading changed
			if (mapRenderer != null) {
				state = mapRenderer.getMapState();
				heading = state.heading;
				mCompassBar.setHeading(heading);
			}
			break;
		case MapRenderer.CameraSetting.elevation:
			// elevation changed
			if (mapRenderer != null) {
				state = mapRenderer.getMapState();
				elevation = state.elevation;
				mCompassBar.setElevation(elevation);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Messages from the map view: 1 signals initialization, 2003 a closed POI bar, ZOOM_ENABLE the
	 * zoom limits.
	 */
	@Override
	public void handleMapMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// map initialized
			mMask.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(INIT_LOCATION);
			if (mRenderer != null) {
				// Zoom level 3 is applied before the saved map mode and switch states are
				// restored.
				mRenderer.setZoomLevel(3);
			}
			int mode = AppConfig.getMapMode(getApplicationContext());
			AppConfig.setMapMode(mRenderer, mode);
			initControlsState();

			break;
		case 2003:
			// poi bar closed
			mLocationBar.resetDefault();
			mMapView.lockCar(false);
			break;
		case ZOOM_ENABLE:
			Bundle b = msg.getData();
			// Bundle.getBoolean returns false for a missing key, so an absent flag disables that
			// zoom button.
			mZoomBar.setZoomInEnable(b.getBoolean("zoomIn"));
			mZoomBar.setZoomOutEnable(b.getBoolean("zoomOut"));
			break;
		default:
			break;
		}

	}

	@Override
	public void onLocationChanged(BDLocation location) {

	}

	/**
	 * Simulation counts as navigating even when paused; real navigation counts only while not
	 * paused; a null or uninitialized session gives false.
	 */
	protected boolean isInNavigation() {

		if (mNaviSession != null && mNaviSession.isInited()) {
			boolean isSimulation = mNaviSession.isInSimulation();
			boolean isNaviPaused = mNaviSession.isNaviPaused();
			return mNaviSession.isInSimulation() ? true : !mNaviSession.isNaviPaused();
		} else {
			return false;
		}
	}

	protected boolean isInSimulation() {

		if (mNaviSession != null && mNaviSession.isInited()) {

			return mNaviSession.isInSimulation();
		} else {
			return false;
		}
	}

	/**
	 * Needs a current location as the start. Without one, a toast is shown and nothing is
	 * launched.
	 */
	protected void startNavi(RoutePoint routePoint) {

		BDLocation mLocation = MMUtils.getMMApplication(this).getMyLocation();

		if (mLocation == null) {
			Toast.makeText(this, R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
		} else {
			// Degrees are scaled by 100000 and truncated, with x as longitude: 116.397128 becomes
			// 11639712 and 39.9 becomes 3990000.
			mStartPoint = new Point((int) (mLocation.getLongitude() * 100000), (int) (mLocation.getLatitude() * 100000));
			// mEndPoint takes currentPoint, while the intent carries the routePoint argument as
			// the end.
			mEndPoint = currentPoint;

			Intent intent = new Intent(getApplicationContext(), NaviMapActivity.class);
			intent.putExtra(START_POINT, new RoutePoint(mStartPoint));
			intent.putExtra(END_POINT, routePoint);
			startActivity(intent);
		}

	}

	/**
	 * The singleton geocoder gets mReverseHandler registered before each start, so results come
	 * back to this activity.
	 */
	protected void startReverse(RoutePoint routePoint) {
		MBaiduReverseGeoCoder geoCoder = MBaiduReverseGeoCoder.getInstance(getApplicationContext());
		geoCoder.registerListener(mReverseHandler);
		geoCoder.start(routePoint);
	}

	/**
	 * The marker is stored even when there is no renderer, so removeReversePOI has a reference
	 * either way.
	 */
	protected void showReversePOI(Point point) {
		CustomAnnotation annon = MMapTools.createAnnotation(this, point, 100, R.drawable.mark_reverse);
		if (mRenderer != null) {
			mRenderer.addAnnotation(annon);
		}
		mCurrentReverseAnnon = annon;
	}

	protected void removeReversePOI() {
		if (mCurrentReverseAnnon != null && mRenderer != null) {
			mRenderer.removeAnnotation(mCurrentReverseAnnon);
		}
	}

	/**
	 * Recenters the car on the application's stored location; if no location is stored yet,
	 * nothing happens.
	 */
	protected void setFollow() {

		BDLocation mLocation = MMUtils.getMMApplication(getApplicationContext()).getMyLocation();
		if (mLocation != null) {
			Point point = NaviUtils.convert(mLocation);
			mMapView.setCarPosition(point);
		}
	}

	/**
	 * Opens the POI bar with the my-location layout, creating it on first use, and starts reverse
	 * geocoding for the current fix. Without a location the bar opens without radius or address.
	 */
	protected void showMyLocationBottom() {

		BDLocation mLocation = MMUtils.getMMApplication(getApplicationContext()).getMyLocation();
		MyLocationLayout view = mPoiBar.getMyLocationLayout();

		if (view == null) {

			view = createMyLocationLayout();
			mPoiBar.setCustomView(view);
			view.setSearchNearbyClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), NearbySearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			});
			view.setGoToOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), NaviMapActivity.class);
					startActivity(intent);

				}
			});
		}
		if (mLocation != null) {
			int radius = (int) mLocation.getRadius();
			view.setRadius(radius);

			Point point = NaviUtils.convert(mLocation);
			RoutePoint routePoint = new RoutePoint(point);
			routePoint.name = getString(R.string.txt_reverse_poi_name);

			startReverse(routePoint);
		}
		if (!mPoiBar.isShow()) {

			mPoiBar.show(true);
		}

		// INVISIBLE rather than GONE keeps the bottom bar's space in the layout while the POI bar
		// covers it; hidePoiBottom makes it visible again.
		mBottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The new layout is installed in the POI bar here as well as by the caller.
	 */
	protected MyLocationLayout createMyLocationLayout() {
		MyLocationLayout view = new MyLocationLayout(this);
		mPoiBar.setCustomView(view);
		return view;
	}

	/**
	 * Opens the POI bar for a selected or long-pressed point; the address shows a loading text
	 * until a reverse result overwrites it.
	 */
	protected void showPoiBottom(final RoutePoint routePoint) {
		ReversePoiLayout view = mPoiBar.getReversePoiLayout();

		if (view == null) {
			view = new ReversePoiLayout(this);
			mPoiBar.setCustomView(view);
		}

		view.setName(routePoint.name);
		view.setAddress(getString(R.string.txt_reverse_loading));
		startReverse(routePoint);

		view.setGoToOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startNavi(routePoint);
			}
		});
		// The search-nearby screen receives the point so it searches around the selection.
		view.setSearchNearbyClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), NearbySearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("INTENT_ROUTE_POINT", routePoint);
				startActivity(intent);

			}
		});

		if (!mPoiBar.isShow()) {

			mPoiBar.show(true);
		}

		mBottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reuses an existing traffic layout or creates one, fills the summary and time, and binds the
	 * detail button to the raw JSON and type.
	 */
	protected void showTrafficPoiBottom(String detail, String time, final String json, final int travelType) {
		TrafficPoiLayout view = mPoiBar.getTrafficPoiLayout();
		if (view == null) {

			view = createTrafficPoiLayout(detail);
			mPoiBar.setCustomView(view);
		}
		view.setSummary(detail);
		view.setTime(time);

		view.setToDetail(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TravelDetailActivity.class);
				intent.putExtra("INTENT_DETAIL_JSON", json);
				intent.putExtra("INTENT_TRAVEL_TYPE", travelType);
				startActivity(intent);
			}
		});

		if (!mPoiBar.isShow()) {

			mPoiBar.show(true);
		}

		mBottomBar.setVisibility(View.INVISIBLE);
	}

	protected TrafficPoiLayout createTrafficPoiLayout(String detail) {
		TrafficPoiLayout trafficPoiLayout = new TrafficPoiLayout(this);
		trafficPoiLayout.setSummary(detail);
		return trafficPoiLayout;
	}

	
	/**
	 * Shows the bottom bar again and hides the POI bar; name and point are not used.
	 */
	protected void hidePoiBottom(String name, Point point) {
		mBottomBar.setVisibility(View.VISIBLE);
		mPoiBar.hide();
	}

	/**
	 * Lets subclasses cancel a pending delayed hide, as the selection callbacks do.
	 */
	protected void removeHideMessage() {
		mHandler.removeMessages(HIDE_POI_INFO);
	}

	protected void showLoadingDialog() {

		if (mDialog == null) {
			mDialog = DialogUtils.createRequestDialog(this, null);
		}
		mDialog.show();
	}

	/**
	 * Any exception from dismiss is ignored, so callers can call this at any time.
	 */
	protected void dismissDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the 3D panel and connects its three layer switches to this activity's listeners.
	 */
	protected void prepare3DBarPanel() {
		m3DPanel = new Map3DBarPanel(this);
		m3DPanel.registerMapView(mMapView);
		m3DPanel.setTrafficListener(trafficEnableChangeListener);
		m3DPanel.setOnewayListener(onewayEnableChangeListener);
		m3DPanel.setTravelTimeListener(traveltimeEnableChangeListener);
	}

	/**
	 * Runs one TravelTask for travel times; its result reaches trafficHandler as a TRAVEL_TIME
	 * message.
	 */
	protected void requestTravelTime() {
		TravelTask task = new TravelTask(this, TravelType.TRAVEL_TIME, trafficHandler);
		MMUtils.getExecutor(this).execute(task);
	}

	/**
	 * Puts the traffic event, road control and road construction fetches into one BlockQueueTask
	 * submitted as a single job; each task reports to trafficHandler under its own type.
	 */
	protected void requestTraffic() {
		Log.d(TAG, "requestTraffic");
		BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
		TravelTask task1 = new TravelTask(this, TravelType.TRAFFIC_EVENT, trafficHandler);
		TravelTask task2 = new TravelTask(this, TravelType.ROAD_CONTROL, trafficHandler);
		TravelTask task3 = new TravelTask(this, TravelType.ROAD_CONSTRUCT, trafficHandler);

		taskQueue.add(task1);
		taskQueue.add(task2);
		taskQueue.add(task3);

		BlockQueueTask blockQueueTask = new BlockQueueTask(taskQueue);

		MMUtils.getExecutor(this).execute(blockQueueTask);
	}

	/**
	 * Removes only what was last drawn; the lists themselves are kept and are replaced on the next
	 * fetch.
	 */
	protected void removeTravelTime() {

		if (travelTimeAnnotations != null) {
			for (Annotation annon : travelTimeAnnotations) {
				if (mRenderer != null) {
					mRenderer.removeAnnotation(annon);
				}
			}
		}

	}

	/**
	 * Takes the annotations and polylines of all three traffic layers off the renderer; with no
	 * renderer nothing is removed.
	 */
	protected void removeTraffic() {
		if (trafficEventAnnotations != null) {

			for (Annotation annon : trafficEventAnnotations) {

				if (mRenderer != null) {
					mRenderer.removeAnnotation(annon);
				}
			}
		}
		if (roadControlAnnotations != null) {

			for (Annotation annon : roadControlAnnotations) {

				if (mRenderer != null) {
					mRenderer.removeAnnotation(annon);
				}
			}
		}
		if (roadConstructAnnotations != null) {

			for (Annotation annon : roadConstructAnnotations) {
				if (mRenderer != null) {
					mRenderer.removeAnnotation(annon);
				}
			}
		}
		if (trafficEventLines != null) {
			for (PolylineOverlay annon : trafficEventLines) {
				if (mRenderer != null) {
					mRenderer.removeOverlay(annon);
				}
			}
		}
		if (roadConstructLines != null) {
			for (PolylineOverlay annon : roadConstructLines) {
				if (mRenderer != null) {
					mRenderer.removeOverlay(annon);
				}
			}
		}
		if (roadControlLines != null) {
			for (PolylineOverlay annon : roadControlLines) {
				if (mRenderer != null) {
					mRenderer.removeOverlay(annon);
				}
			}
		}

	}

	/**
	 * Removes one-way lines, arrows and annotations; fields still null because no data has arrived
	 * are skipped.
	 */
	protected void removeOneway() {
		if (onewayLines != null) {
			for (PolylineOverlay annon : onewayLines) {

				if (mRenderer != null) {
					mRenderer.removeOverlay(annon);
				}
			}
		}
		if (onewayArrows != null) {
			for (ArrowOverlay annon : onewayArrows) {

				if (mRenderer != null) {
					mRenderer.removeOverlay(annon);
				}
			}
		}
		if (onewayAnnotations != null) {
			for (Annotation annon : onewayAnnotations) {

				if (mRenderer != null) {
					mRenderer.removeAnnotation(annon);
				}
			}
		}

	}

	/**
	 * Asks OneWayUtil whether the one-way data needs refreshing: if so, or if there is no cached
	 * JSON, a TravelTask downloads it; otherwise the cache is sent straight to trafficHandler.
	 */
	private void showOneWay() {
		OneWayUtil util = new OneWayUtil(this);

		util.update(new OneWayUtil.OneWayUpdateCallBack() {

			@Override
			public void onUpdate(boolean shouldUpdate, long stamp) {
				// Stored before the fetch so trafficHandler can save this stamp together with the
				// downloaded data.
				one_way_stamp = stamp;
				Log.d(TAG, "showOneWay.onUpdate shouldUpdate:" + shouldUpdate + " stamp:" + stamp);
				if (shouldUpdate) {
					MMUtils.getExecutor(CommonMapActivity.this).execute(
							new TravelTask(CommonMapActivity.this, TravelType.ONE_WAY, trafficHandler));
				} else {
					String json = TravelConfig.getOneWayCache(CommonMapActivity.this);
					if (json != null) {
						// arg1 == 1 marks data loaded from the cache
						trafficHandler.sendMessage(Message.obtain(trafficHandler, TravelType.ONE_WAY.getIntValue(), 1, 0, json));
					} else {
						MMUtils.getExecutor(CommonMapActivity.this).execute(
								new TravelTask(CommonMapActivity.this, TravelType.ONE_WAY, trafficHandler));
					}
				}

			}
		});
	}

	/**
	 * Turns layer JSON into map objects and draws them. msg.what must be a TravelType int value,
	 * and obj must be non-null because toString is called before the type switch.
	 */
	private Handler trafficHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message code selects the layer: three traffic types, one-way and travel time.
			TravelType type = TravelType.mapIntToValue(msg.what);

			String json = msg.obj.toString();
			Log.d(TAG, "traffic:" + json);
			switch (type) {
			case TRAFFIC_EVENT:
				try {
					JSONArray array = new JSONArray(json);
					trafficEventAnnotations = TravelConfig.createTrafficEvent(CommonMapActivity.this, array);

					if (trafficEventAnnotations != null) {
						for (Annotation annon : trafficEventAnnotations) {
							if (mRenderer != null) {
								mRenderer.addAnnotation(annon);
							}
						}
					}
					trafficEventLines = TravelConfig.createTrafficLines(array);

					if (trafficEventLines != null) {
						for (PolylineOverlay annon : trafficEventLines) {
							if (mRenderer != null) {
								mRenderer.addOverlay(annon);
							}
						}
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;
			case ROAD_CONTROL:

				try {
					JSONArray array = new JSONArray(json);
					roadControlAnnotations = TravelConfig.createRoadControl(CommonMapActivity.this, array);

					if (roadControlAnnotations != null) {
						for (Annotation annon : roadControlAnnotations) {
							if (mRenderer != null) {
								mRenderer.addAnnotation(annon);
							}
						}
					}
					roadControlLines = TravelConfig.createTrafficLines(array);
					if (roadControlLines != null) {
						for (PolylineOverlay annon : roadControlLines) {
							if (mRenderer != null) {
								mRenderer.addOverlay(annon);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;
			case ROAD_CONSTRUCT:

				try {
					JSONArray array = new JSONArray(json);
					roadConstructAnnotations = TravelConfig.createRoadConstruct(CommonMapActivity.this, array);

					if (roadConstructAnnotations != null) {
						for (Annotation annon : roadConstructAnnotations) {
							if (mRenderer != null) {
								mRenderer.addAnnotation(annon);
							}
						}
					}

					roadConstructLines = TravelConfig.createTrafficLines(array);
					if (roadConstructLines != null) {
						for (PolylineOverlay annon : roadConstructLines) {
							if (mRenderer != null) {
								mRenderer.addOverlay(annon);
							}
						}
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;

			// For the one-way layer, fresh data (arg1 not 1) is saved first, with stamp, cache and
			// OneWayUtil storage, then parsed again and drawn; cached data skips the save.
			case ONE_WAY:
				String one_way_json = (String) msg.obj;
				Log.d(TAG, "oneway:" + one_way_json);
				if (msg.arg1!=1) {
					try {
						JSONArray array = new JSONArray(one_way_json);
						// The stamp and cache are saved together so the next showOneWay can use
						// the cache instead of downloading.
						TravelConfig.setOneWayTimeStamp(getApplicationContext(), one_way_stamp);
						TravelConfig.setOneWayCache(getApplicationContext(), one_way_json);
						OneWayUtil util = new OneWayUtil(getApplicationContext());
						util.save(array);

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}

				// Drawing runs in its own try block, so a failed save still lets the layer appear.
				try {
					JSONArray array = new JSONArray(one_way_json);
					onewayLines = TravelConfig.createOnewayLine(array);
					if (onewayLines != null) {
						for (PolylineOverlay annon : onewayLines) {
							if (mRenderer != null) {
								mRenderer.addOverlay(annon);
							}
						}
					}

					onewayArrows = TravelConfig.createOnewayArrow(array);
					if (onewayArrows != null) {
						for (ArrowOverlay annon : onewayArrows) {
							if (mRenderer != null) {
								mRenderer.addOverlay(annon);
							}
						}
					}
					// Lines, arrows and annotations are built from the same array, each kept for
					// removeOneway.
					onewayAnnotations = TravelConfig.createOneway(getApplicationContext(), array);

					if (onewayAnnotations != null) {
						for (Annotation annon : onewayAnnotations) {
							if (mRenderer != null) {
								mRenderer.addAnnotation(annon);
							}
						}
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;
			// Travel times produce annotations only, with no lines, which matches removeTravelTime
			// clearing only annotations.
			case TRAVEL_TIME:

				try {
					JSONArray array = new JSONArray(json);
					travelTimeAnnotations = TravelConfig.createTravelTime(CommonMapActivity.this, array);

					if (travelTimeAnnotations != null) {
						for (Annotation annon : travelTimeAnnotations) {
							if (mRenderer != null) {
								mRenderer.addAnnotation(annon);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				break;

			}

		}
	};

}
