/*
 * Drives the main map screen: it keeps a small stack of screen states for the back key, draws or
 * removes markers for pushed traffic broadcasts, and turns GPS fixes into spoken and drawn
 * warnings about nearby traffic. Each location update goes to onWarning, which filters and
 * throttles it and then posts a message to mHandler. The handler matches warnings to the current
 * road and keeps those ahead and within 1000. It then speaks them, draws overlays and shows a
 * bottom panel that closes itself after ten seconds. Broadcast receivers are registered in
 * onResume and unregistered in onPause, and overlays go through the inherited mRenderer.
 */
package com.zalmevik.hiatis.android.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.overlay.WAnnotation;
import com.zalmevik.hiatis.android.map.tools.MState;
import com.zalmevik.hiatis.android.map.tools.MStateEntity;
import com.zalmevik.hiatis.android.map.view.CommonMapActivity;
import com.zalmevik.hiatis.android.map.widget.TrafficWarnPoiLayout;
import com.zalmevik.hiatis.android.ui.menu.MenuActivity;
import com.zalmevik.hiatis.android.ui.nearby.NearbySearchActivity;
import com.zalmevik.hiatis.android.ui.route.NavigationActivity;
import com.zalmevik.hiatis.android.ui.travel.OneWayRoute;
import com.zalmevik.hiatis.android.ui.travel.OneWayUtil;
import com.zalmevik.hiatis.android.ui.travel.TrafficWarnUtil;
import com.zalmevik.hiatis.android.ui.travel.TrafficWarningDataBaseHelper.TrafficWarning;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig;
import com.zalmevik.hiatis.android.ui.travel.TravelConfig.TravelType;
import com.zalmevik.hiatis.android.ui.user.qq.QQConnect;
import com.zalmevik.hiatis.android.utils.CatchRoadUtil;
import com.zalmevik.hiatis.android.utils.CatchRoadUtil.CatchRoadResponse;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.PointUtils;
import com.zalmevik.hiatis.android.utils.PointUtils.PoiVoiceObject;
import com.zalmevik.hiatis.android.utils.SoundUtils;
import com.zalmevik.hiatis.android.utils.SysUtils;
import com.zalmevik.hiatis.android.utils.voice.VoiceSpeaker;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainMapActivity extends CommonMapActivity {

	static final String TAG = MainMapActivity.class.getSimpleName();
	
	/**
	 * Request code passed to startActivityForResult for the menu; onActivityResult compares
	 * against it and closes this screen when the menu returns RESULT_OK.
	 */
	static final int REQUEST_MENUACTIVITY_CODE = 600;
	
	
	//状态
	static final int STATE_POI_VIEW = 11;
	/**
	 * State codes kept in the MState stack: STATE_MAIN is pushed in onCreate and sits at the
	 * bottom, STATE_POI_VIEW sits above it while a bottom panel is open, and onBack picks its
	 * action from the top entry.
	 */
	static final int STATE_MAIN = 12;

	//Handler消息
	static final int ACTION_RESUME = 100;
	/**
	 * Message codes for the warning pipeline, handled in the order POINTS, AFFECTED, SHOW,
	 * SHOWDIALOG, with DISMISS posted after a delay to close the panel; code 2022 carries a
	 * clicked warning annotation.
	 */
	static final int ACTION_WARNING_POINTS = 105;
	static final int ACTION_WARNING_AFFECTED = 106;
	static final int ACTION_WARNING_SHOW = 107;
	static final int ACTION_WARNING_DISMISS = 108;
	static final int ACTION_WARNING_SHOWDIALOG = 109;
	

	//状态栈
	MState mState;
	
	/**
	 * Time in milliseconds of the last fix accepted by onWarning; fixes arriving within 5000 ms of
	 * it are dropped.
	 */
	long warnTimeStamp = 0;
	/**
	 * Position of the last fix that passed the movement check; both start at 0, so the first
	 * accepted fix is measured from (0,0).
	 */
	double mlat,mlng = 0;
	
	/**
	 * Overlays for pushed blocked road segments; showBlockLines appends to it and removeTraffic
	 * takes them off the map and clears it.
	 */
	List<PolylineOverlay> mBlockPolylineOverlays = new ArrayList<PolylineOverlay>();
	
	/**
	 * Overlays for the warnings currently on the map; addWarningOverlays removes everything in
	 * these three lists from the renderer and replaces the lists on each call.
	 */
	List<WAnnotation> warnAnnotations = new ArrayList<>();
	List<ArrowOverlay> warnArrows = new ArrayList<>();
	List<PolylineOverlay> warnOneways = new ArrayList<>();
	
	/**
	 * Per warning id, how many times it has been handled in range; an id is spoken and shown only
	 * while its count is 0 or 1.
	 */
	Map<String,Integer> warningCountMap = new HashMap<>();
	
	/**
	 * One-way ids whose route was loaded for a warning in range; the contains check keeps each id
	 * in it once.
	 */
	List<String> oneWaySpeakedList = new ArrayList<>();
	
	/**
	 * Default Handler bound to the looper of the thread creating the activity; it runs the warning
	 * steps one message at a time.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Runs 200 ms after onCreate and calls the pause and resume hooks again, so the
			// broadcast receivers are unregistered and then registered anew.
			case ACTION_RESUME:
				Log.d(TAG,"onResume");
				onPause();
				onResume();
				break;
			case ACTION_WARNING_POINTS:
				
				// Warnings within 1000 of the fix, found by onWarning; the fix itself arrives in
				// the message bundle as degrees.
				final List<TrafficWarning> list = (List<TrafficWarning>) msg.obj;
				
				Bundle bundle = msg.getData();
				double lat = bundle.getDouble("lat");
				double lng = bundle.getDouble("lng");
				CatchRoadUtil catchRoadUtil = new CatchRoadUtil();
				// Resolves the fix to a road; only warnings whose affectedRoad list contains that
				// road's "arfid" value are kept, and a warning with a null list is skipped.
				catchRoadUtil.catchRoad(lat, lng, new CatchRoadResponse() {
					
					@Override
					public void onFinished(Map<String, String> response) {
						String roadId = response.get("arfid");
						String road = response.get("road");
						Log.d(TAG, road + " " + roadId);
						List<TrafficWarning> affectedList = new ArrayList<>();
						for (TrafficWarning item : list) {
							List<String> affectedRoads = item.affectedRoad;
							if (affectedRoads != null && affectedRoads.contains(roadId)) {
								affectedList.add(item);
							}
						}
						//过滤出来的才是受影响的路段
						if (affectedList.size() > 0) {
							// The filtered list goes back through the handler queue rather than
							// being handled inside the callback, so the next step runs like the
							// others.
							mHandler.sendMessage(Message.obtain(mHandler,ACTION_WARNING_AFFECTED,affectedList));
						}
					}
					
					@Override
					public void onException(Throwable response) {
						// On a failed lookup nothing is posted, so no warning is spoken for this
						// fix.
						Log.e(TAG, response.toString());
					}
				});
				break;
			case ACTION_WARNING_AFFECTED:
				List<TrafficWarning> warningList = (List<TrafficWarning>) msg.obj;
				//计算距离
				BDLocation location = MMUtils.getMMApplication(getApplicationContext()).getMyLocation();
				if (location != null) {
					// Coordinates are scaled by 100000 and truncated to int, e.g. longitude
					// 116.39770 becomes 11639770, the same scaled form used elsewhere in this
					// class.
					Point local_point = new Point((int)(location.getLongitude()*100000), (int)(location.getLatitude()*100000));
					StringBuilder builder = new StringBuilder();
					OneWayUtil oneWayUtil = new OneWayUtil(getApplicationContext());
					List<TrafficWarning>  poiList = new ArrayList<>();
					for (TrafficWarning item : warningList) {
						PoiVoiceObject voiceObject = PointUtils.getInstance(getApplicationContext()).caculate(local_point, item.point);
						PointUtils.Position pos = voiceObject.pos;
						// Warnings that PointUtils.inFront does not place ahead are skipped before
						// the distance check.
						if (!PointUtils.inFront(pos)) {
							Log.d(TAG, "no in front,continue...");
							continue;
						}
						//只显示1000米以内的信息
						if (voiceObject.distance <= 1000) {
							//处理单行线
							if (!TextUtils.isEmpty(item.onewayId)) {
								// Loads the one-way route and attaches it to the warning so
								// addWarningOverlays can draw its line and arrows; a failed load
								// is logged and the warning is still handled without a route.
								try {
									OneWayRoute route = oneWayUtil.getOneWayRoute(item.onewayId);
									item.oneWayRoute = route;
									if (!oneWaySpeakedList.contains(item.onewayId)) {
										oneWaySpeakedList.add(item.onewayId);
									}
								} catch (Exception e) {
									Log.e(TAG, e.toString());
								}
							}
							
							// First sight stores 0, the second raises it to 1, the third to 2;
							// with the check below a warning is spoken and shown on its first two
							// passes and is silent from the third on.
							if (warningCountMap.containsKey(item.id)) {
								int count = warningCountMap.get(item.id);
								count ++;
								warningCountMap.put(item.id, count);
							} else {
								warningCountMap.put(item.id, 0);
							}
							int count = warningCountMap.get(item.id);
							if (count <= 1) {
								poiList.add(item);
								String content = TrafficWarnUtil.getInstace(getApplicationContext()).getVoiceSpeak(item);
								String distanceStr = NaviUtils.formatChineseKM(voiceObject.distance);
								// The spoken place uses position when it is set and falls back to
								// direction; each warning adds one "place，content。" sentence to
								// the builder.
								String position = String.format("%s",voiceObject.position==null?voiceObject.direction:voiceObject.position);
								String speak = String.format("%s，%s。",position,content);
								builder.append(speak);
							}
						}
					}
					// Sound and speech happen only when a sentence was appended, since each
					// sentence is longer than one character.
					if (builder.toString().length()  > 1) {
						SoundUtils.getInstance(getApplicationContext()).playSound(R.raw.cruiser_pass);
						VoiceSpeaker.getInstance(getApplicationContext()).speak(builder.toString());
					}
					// Only warnings that passed every filter and the count limit are drawn.
					if (poiList.size() > 0) {
						mHandler.sendMessage(Message.obtain(mHandler,ACTION_WARNING_SHOW,poiList));
					}
				}
				
				break;
			case ACTION_WARNING_SHOW:
				List<TrafficWarning> showList = (List<TrafficWarning>) msg.obj;
				TrafficWarning[] array = new TrafficWarning[showList.size()];
				showList.toArray(array);
				// Drawing replaces the previous warning overlays; the panel for the first warning
				// in the list follows 2000 ms later.
				addWarningOverlays(array);
				if (array.length > 0) {
					sendMessageDelayed(Message.obtain(mHandler,ACTION_WARNING_SHOWDIALOG,array[0]), 2000);
				}
				break;
			case ACTION_WARNING_SHOWDIALOG:
				TrafficWarning warning = (TrafficWarning) msg.obj;
				showTrafficWarnBottom(warning);
				// A pending dismiss is cancelled before a new one is queued, so the panel stays a
				// full 10 s after the latest warning rather than closing on an older timer.
				removeMessages(ACTION_WARNING_DISMISS);
				sendEmptyMessageDelayed(ACTION_WARNING_DISMISS, 10 * 1000);
				break;
				
			case ACTION_WARNING_DISMISS:
				hideTrafficWarnBottom();
				break;
			// Posted by onAnnotationClicked; shows the clicked warning's panel without scheduling
			// a dismiss.
			case 2022:
				WAnnotation obj = (WAnnotation) msg.obj;
				TrafficWarning data = obj.getTrafficWarning();
				showTrafficWarnBottom(data);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starting the stack with STATE_MAIN makes a back press on the plain map offer the exit
		// dialog.
		mState = new MState();
		mState.push(new MStateEntity(STATE_MAIN, null));
		
		initPlugins();
		notifyAppLaunch();
		checkGPS();
		
		mHandler.sendEmptyMessageDelayed(ACTION_RESUME, 200);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed and the field cleared, so later null checks treat it as gone.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mMapView = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Receivers are active only between onResume and onPause.
		unregisterBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcast();
	}
	
	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		super.onAnnotationClicked(annot, area);
		if (annot instanceof WAnnotation) {
			removeHideMessage();
			// The click is posted as message 2022 so the panel is shown from the handler's queue.
			mHandler.sendMessage(Message.obtain(mHandler,2022,annot));
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mBottomBar.setActionClickListener(mBottomBarListener);
	}
	
	@Override
	protected void showPoiBottom(RoutePoint routePoint) {
		super.showPoiBottom(routePoint);
		
		// STATE_POI_VIEW is pushed only when it is not already on top, so repeated panel openings
		// leave one entry that a single back press pops.
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW,null));
			}
		}
		
	}
	
	@Override
	protected void showTrafficPoiBottom(String detail,String time,String content,int travelType) {
		// Same single push as showPoiBottom.
		super.showTrafficPoiBottom(detail, time, content,travelType);
		
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW,null));
			}
		}
		
	}
	
	@Override
	protected void showMyLocationBottom() {
		// Same single push as showPoiBottom.
		super.showMyLocationBottom();
		
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW,null));
			}
		}
		
	}
	
	@Override
	protected void hidePoiBottom(String name,Point point) {
		super.hidePoiBottom(name, point);
		
		// Pops only a STATE_POI_VIEW top entry, so STATE_MAIN is not removed here.
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() == STATE_POI_VIEW) {
				mState.pop();
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// When onBack handles the key by closing a panel or showing the exit dialog, the default
		// back action is skipped.
		if (!onBack()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_MENUACTIVITY_CODE && resultCode == RESULT_OK) {
				finish();
		}
	}
	
	@Override
	public void onLocationChanged(BDLocation location) {
		super.onLocationChanged(location);
		// Every location update is also offered to the warning check, which drops most of them.
		onWarning(location);
	}
	
	@Override
	protected void removeTraffic() {
		super.removeTraffic();
		// Block overlays are taken off the map and the list cleared even when the renderer is
		// null, so showBlockLines does not add stale ones again.
		if (mBlockPolylineOverlays != null) {
			for (PolylineOverlay overlay : mBlockPolylineOverlays) {
				if (mRenderer != null) {
					mRenderer.removeOverlay(overlay);
				}
			}
			mBlockPolylineOverlays.clear();
		}
		
	}
	
	protected void initPlugins() {
		// Sets up the feedback, update and QQ plugins; a failure is logged so the map screen still
		// opens.
		try {
			UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			QQConnect.createInstance(getApplicationContext()).Init();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	protected void registerBroadcast() {
		//注册推送广播接收者
		IntentFilter filter = new IntentFilter();
		// Push actions from the app; the permission passed to registerReceiver means only senders
		// holding it reach mReceiver.
		filter.addAction("com.zalmevik.hiatis.android.sys_send_push");
		filter.addAction("com.zalmevik.hiatis.android.sys_block");
		filter.addAction("com.zalmevik.hiatis.android.sys_avoid");
		filter.addAction("com.zalmevik.hiatis.android.sys_close");
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Priority only affects ordered broadcasts.
		filter2.setPriority(1000);
		
		registerReceiver(mReceiver, filter, "com.zalmevik.hiatis.android.permission.PUSH_MESSAGE", null);
		registerReceiver(mNetworkChange, filter2);
	}
	
	protected void unregisterBroadcast() {
		//注销广播
		try {
			// The catch covers unregistering a receiver that is not currently registered, which
			// throws.
			unregisterReceiver(mReceiver);
			unregisterReceiver(mNetworkChange);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	protected void notifyAppLaunch() {
		// Announces the launch with a broadcast sent once from onCreate.
		Intent intent = new Intent("com.zalmevik.hiatis.action.applaunch");
		sendBroadcast(intent);
	}
	
	
	protected boolean onBack() {
		// Returning false lets the system back action run; that also happens for a top state other
		// than the two known codes.
		if (mState == null || mState.empty()) {
			return false;
		}
		
		MStateEntity entity = mState.peek();
		switch (entity.getState()) {
		case STATE_POI_VIEW:
			// Closing a panel removes the reverse-geocoded marker and hides the bar, and
			// hidePoiBottom pops STATE_POI_VIEW.
			removeReversePOI();
			hidePoiBottom(null,null);
			break;
		case STATE_MAIN:
			showExitAppDialog();
			break;

		default:
			return false;
		}	
	
		return true;
	}
	
	protected void checkGPS() {
		LocationManager gps = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the GPS provider is checked; when it is off the dialog offers the system location
		// settings screen.
		boolean open = gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!open) {
			Dialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.mapbar_alert_location_title),
					getString(R.string.alert_gps), "设置", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
	 * Returns true whatever the user picks; finish runs only on confirm.
	 */
	protected boolean showExitAppDialog() {
		Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示",
				getString(R.string.alert_exit_app), "确定", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//退出应用
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		return true;
	}
	
	protected void hideTrafficWarnBottom() {
		// Hides only when the warning layout exists, so a dismiss timer firing before any warning
		// panel was built does nothing.
		TrafficWarnPoiLayout view = mPoiBar.getTrafficWarnPoiLayout();
		if (view != null) {
			hidePoiBottom(null,null);
		}
	}
	
	protected void showTrafficWarnBottom(TrafficWarning data) {
		// The warning layout is created once, kept as the bar's custom view and refreshed with
		// each warning.
		TrafficWarnPoiLayout view = mPoiBar.getTrafficWarnPoiLayout();
		if (view == null) {
			view = new TrafficWarnPoiLayout(this);
			mPoiBar.setCustomView(view);
		}
		view.setContent(data);
		// Touching the top of the panel cancels the pending ten-second dismiss, so the panel stays
		// open until closed another way.
		view.setOnTopClicklistener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onclick");
				mHandler.removeMessages(ACTION_WARNING_DISMISS);
			}
		});
		if (!mPoiBar.isShow()) {
			mPoiBar.show(true);
		}
		// The main bottom bar is hidden while the panel shows, and the state push matches the
		// other show methods.
		mBottomBar.setVisibility(View.INVISIBLE);
		
		if (!mState.empty()) {
			MStateEntity entity = mState.peek();
			if (entity.getState() != STATE_POI_VIEW) {
				mState.push(new MStateEntity(STATE_POI_VIEW,null));
			}
		}
	}
	
	protected void onWarning(BDLocation location) {
		float radius = location.getRadius();
		int loctype = location.getLocType();
		// Guards run in order: accuracy radius over 50, non-GPS fix, under 5000 ms since the last
		// accepted fix, movement of 80 or less, and warnings switched off in settings.
		if (radius > 50) {
			return;
		}
		
		if (loctype != BDLocation.TypeGpsLocation) {
			return;
		}
		
		long now = System.currentTimeMillis();
		if (now - warnTimeStamp > 5000) {
			// The timestamp is updated before the movement check, so a fix that then fails that
			// check still starts a new 5 s window.
			warnTimeStamp = now;
		} else {
			return;
		}
		
		Point loc = new Point((int)(location.getLongitude() * 100000),(int)(location.getLatitude() * 100000));
		Point refLoc = new Point((int)(mlng * 100000),(int)(mlat * 100000));
		// The reference point moves only when a fix passes; e.g. with steps of 60 the first step
		// is dropped and the next, about 120 from the reference, passes, so slow movement adds up
		// until it exceeds 80.
		int distance = NaviCoreUtil.distance(loc, refLoc);
		if (distance > 80) {
			mlat = location.getLatitude();
			mlng = location.getLongitude();
		} else {
			return;
		}
		
		
		if (!AppConfig.getTrafficWarnEnable(getApplicationContext())) {
			return;
		}
		
		// Warnings within 1000 of the scaled point; an empty result posts nothing.
		List<TrafficWarning> list = TrafficWarnUtil.getInstace(getApplicationContext()).getNearbyTrafficWarnings(loc, 1000);	
	
		if (list.size() > 0) {
			// Raw degrees go in the bundle because the road lookup in the handler takes latitude
			// and longitude, not scaled points.
			Bundle bundle = new Bundle();
			bundle.putDouble("lat", location.getLatitude());
			bundle.putDouble("lng", location.getLongitude());
			Message message = Message.obtain(mHandler,ACTION_WARNING_POINTS,list);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}
	
	protected void addWarningOverlays(TrafficWarning[] warnings) {
		// The previous annotations, one-way lines and arrows come off the map before new ones are
		// built, so only the latest batch is shown.
		for (WAnnotation annon : warnAnnotations) {
			if (mRenderer != null) {
				mRenderer.removeAnnotation(annon);
			}
		}
		for (PolylineOverlay overlay:warnOneways) {
			if (mRenderer != null) {
				mRenderer.removeOverlay(overlay);
			}
		}
		for (ArrowOverlay arrowOverlay : warnArrows) {
			if (mRenderer != null) {
				mRenderer.removeOverlay(arrowOverlay);
			}
		}
		
		// A warning with no attached route gets a marker but no line or arrows.
		warnAnnotations = TravelConfig.createWarning(getApplicationContext(),warnings);
		List<OneWayRoute> routes = new ArrayList<>();
		for (int i = 0; i < warnings.length; i++) {
			TrafficWarning item = warnings[i];
			OneWayRoute route = item.oneWayRoute;
			if (route != null) {
				routes.add(item.oneWayRoute);
			}
		}
		OneWayRoute[] array = new OneWayRoute[routes.size()];
		routes.toArray(array);
		warnArrows = TravelConfig.createOnewayArrow(array);
		warnOneways = TravelConfig.createOnewayLine(array);
		
		for (WAnnotation annon : warnAnnotations) {
			if (mRenderer != null) {
				mRenderer.addAnnotation(annon);
			}
		}
		for (ArrowOverlay arrow : warnArrows) {
			if (mRenderer != null) {
				mRenderer.addOverlay(arrow);
			}
		}
		for (PolylineOverlay overlay :warnOneways) {
			if (mRenderer != null) {
				mRenderer.addOverlay(overlay);
			}
		}
	}
	
	//处理阻塞路段
	protected void showBlockLines(JSONObject message) {
		// Each "content" entry's "shape" becomes overlays in the blockway colour at width 8, and
		// then every overlay in the list is added; a malformed entry ends the loop, leaving
		// earlier entries in the list but not drawn in this call.
		try {
			JSONArray array = message.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String shape = object.getString("shape");
				List<PolylineOverlay> overlays = TravelConfig.createPolylineOverlays(shape, getResources().getColor(R.color.blockway), 8);
				mBlockPolylineOverlays.addAll(overlays);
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


	
	protected void closeTraffic(JSONObject message) {
		try {
			// Looks for an annotation whose stored JSON has the same "id", first in traffic
			// events, then road control, then construction, and removes only the first match.
			JSONObject contentJSON = message.getJSONObject("content");
			String id = contentJSON.getString("id");
			
			if (trafficEventAnnotations != null) {
				for (MAnnotation annon : trafficEventAnnotations) {
					String json = annon.getJson();
					JSONObject annJSON = new JSONObject(json);
					if (annJSON.has("id")) {
						String content_id = annJSON.getString("id");
						Log.d(TAG, "content_id:" + content_id + " id:" + id);
						if (content_id.equals(id)) {
							if (mRenderer != null) {
								Log.d(TAG, "**************");
								mRenderer.removeAnnotation(annon);
							}
							// Returning right after the removal means the for-each loop does not
							// go on over the changed list.
							trafficEventAnnotations.remove(annon);
							return;
						}
					}
					
					
				}
			}
			if (roadControlAnnotations != null) {
				for (MAnnotation annon : roadControlAnnotations) {
					String json = annon.getJson();
					JSONObject annJSON = new JSONObject(json);
					if (annJSON.has("id")) {
						String content_id = annJSON.getString("id");
						if (content_id.equals(id)) {
							if (mRenderer != null) {
								mRenderer.removeAnnotation(annon);
							}
							roadControlAnnotations.remove(annon);
							return;
						}
					}
					
				}
			}
			if (roadConstructAnnotations != null) {
				for (MAnnotation annon : roadConstructAnnotations) {
					String json = annon.getJson();
					JSONObject annJSON = new JSONObject(json);
					if (annJSON.has("id")) {
						String content_id = annJSON.getString("id");
						if (content_id.equals(id)) {
							if (mRenderer != null) {
								mRenderer.removeAnnotation(annon);
							}
							roadConstructAnnotations.remove(annon);
							return;
						}
					}
					
				}
			}
			
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	
	private View.OnClickListener mBottomBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is started for a result so its RESULT_OK can close this screen; the other
			// buttons start their screens without one.
			switch (v.getId()) {
			case R.id.main_menu:
				Intent menu_intent = new Intent(getApplicationContext(),
						MenuActivity.class);
				startActivityForResult(menu_intent, REQUEST_MENUACTIVITY_CODE);
				break;
					
			case R.id.main_nearby:
				Intent nearby_intent = new Intent(getApplicationContext(),
						NearbySearchActivity.class);
				startActivity(nearby_intent);
				break;
				
			case R.id.main_route:
				Intent intent = new Intent(getApplicationContext(),
						NaviMapActivity.class);
				startActivity(intent);
				break;
				
			case R.id.main_navi:
				Intent navi_intent = new Intent(getApplicationContext(),
						NavigationActivity.class);
				startActivity(navi_intent);
				break;

			default:
				break;
			}
		}
	};

	private BroadcastReceiver mNetworkChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the network is available and the traffic toggle is checked, live traffic is
			// switched back on; a lost network changes nothing here.
			boolean ret = SysUtils.isOpenNet(context);
			if (ret) {
				//实时路况已勾选时，开启实时路况
				if (mItsBar.isChecked() && mRenderer != null) {
					mRenderer.enableTmc(true);
				}
			}
		}
	};
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalmevik.hiatis.android.sys_send_push")) {
				String param = intent.getStringExtra("PARMS_HIATIS_EXTRAS");
				
				Log.d(TAG, "broadcast receive:" + param);
				
				try {
					JSONObject message = new JSONObject(param);
					// A null or absent voice_speak becomes empty, and an empty text is then built
					// from the message type and its content.
					String voice_speak = message.isNull("voice_speak") ? "" : message.getString("voice_speak");
					int type = message.getInt("type");
					double lat = message.getDouble("lat");
					double lng = message.getDouble("lng");
					
					// The pushed point is scaled by 100000 like the fixes, so it can be compared
					// with the user's position and used as the map centre.
					Point point = new Point((int)(lng * 100000),(int)(lat * 100000));
					JSONObject content = message.getJSONObject("content");
					
					if (TextUtils.isEmpty(voice_speak)) {
						voice_speak = TravelConfig.getVoice(TravelType.mapIntToValue(type), content);
					} 
					//获取用户所在位置，添加方位提示
					BDLocation mLocation = MMUtils.getMMApplication(getApplicationContext()).getMyLocation();
					if (mLocation != null) {
						Point local = NaviUtils.convert(mLocation);
						PoiVoiceObject poiVoice = PointUtils.getInstance(context).caculate(local, point);
						//此处考虑距离转换问题 大于1000米 显示多少公里
						String distanceStr = null;
						// Above 1000 the distance is given in kilometres truncated to one decimal,
						// e.g. 1580 becomes "1.5公里"; 1000 or less stays in metres, e.g. "800米".
						if (poiVoice.distance > 1000) {
							BigDecimal d = new BigDecimal(poiVoice.distance);
							BigDecimal b = d.divide(new BigDecimal(1000),1,RoundingMode.DOWN);
							Log.d(TAG, "result:" + b.doubleValue());
							distanceStr = String.format("%s公里", b.toString());
						} else {
							distanceStr = String.valueOf(poiVoice.distance) + "米";
						}
						
						// Spoken text becomes place, distance and then the message, with the place
						// falling back to direction when position is null.
						voice_speak = String.format("%s%s,%s", poiVoice.position==null?poiVoice.direction:poiVoice.position,distanceStr,voice_speak);
					}
					
					SoundUtils.getInstance(getApplicationContext()).playSound(R.raw.cruiser_pass);
					Log.d(TAG, "push speak:" + voice_speak);
					VoiceSpeaker.getInstance(getApplicationContext()).speak(voice_speak);
					if (mRenderer != null) {
						// The map recentres on the pushed point even when no annotation is created
						// below.
						mRenderer.setWorldCenter(point);
					}
					
					MAnnotation annon = null;
					TravelType travelType = TravelType.mapIntToValue(type);
					switch (travelType) {
					case TRAFFIC_EVENT:
						try {
							annon = TravelConfig.createTrafficEvent(getApplicationContext(), content);
							// The annotation is kept in its list only when the renderer exists, so
							// closeTraffic can later find it by id and remove it.
							if (annon != null && mRenderer!= null) {
								trafficEventAnnotations.add(annon);
								mRenderer.addAnnotation(annon);
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						break;
					case ROAD_CONTROL:
						try {
							annon = TravelConfig.createRoadControl(getApplicationContext(), content);
							if (annon != null && mRenderer!= null) {
								roadControlAnnotations.add(annon);
								mRenderer.addAnnotation(annon);
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
						break;
					case ROAD_CONSTRUCT:
						try {
							annon = TravelConfig.createRoadConstruct(getApplicationContext(), content);
							if (annon != null && mRenderer!= null) {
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
				
			} else if (action.equals("com.zalmevik.hiatis.android.sys_block")) {
				// A block push carries road shapes that showBlockLines draws.
				String param = intent.getStringExtra("PARMS_HIATIS_EXTRAS");
				Log.d(TAG, "receive a block message:" + param);
				try {
					JSONObject message = new JSONObject(param);
					showBlockLines(message);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}else if (action.equals("com.zalmevik.hiatis.android.sys_close")) {
				// A close push names the id of a pushed annotation for closeTraffic to remove.
				String param = intent.getStringExtra("PARMS_HIATIS_EXTRAS");
				Log.d(TAG, "receive a close message:" + param);
				try {
					JSONObject message = new JSONObject(param);
					closeTraffic(message);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}

	};
}
