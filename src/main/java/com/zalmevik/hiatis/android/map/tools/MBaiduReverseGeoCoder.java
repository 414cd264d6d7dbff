/*
 * Resolves a RoutePoint into a named place with an address on a background executor, using one of
 * two lookups. If the point's name equals the string resource txt_reverse_poi_name, it runs a
 * coordinate reverse-geocode against the Baidu geocoder web API. Otherwise it runs a name
 * suggestion search, matches a result to the point by distance, and expands that result with a
 * detail query. start posts ACTION_START to a Handler, which submits the chosen Runnable. Each
 * Runnable reports back by posting an ACTION_* message, and the Handler turns that into an EVENT_*
 * callback on the registered EventHandler. isRequesting and mFuture are shared between the caller
 * side and the worker runnables.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.QParameter;
import com.ellaza.mapdal.NaviCoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBaiduReverseGeoCoder {
   
   Context mContext;
   static final String TAG=MBaiduReverseGeoCoder.class.getSimpleName();
   static final String URL="http://api.map.baidu.com/geocoder/v2/";
   static MBaiduReverseGeoCoder instance;
   /**
    * Set by a worker while its request runs and cleared in its finally block. start reads it to
    * decide whether the running task must be cancelled first.
    */
   boolean isRequesting=false;
   Future<?> mFuture;
   /**
    * ACTION_* codes are internal Handler message types; the EVENT_* codes below are what listeners
    * receive.
    */
   static final int ACTION_START=100;
   static final int ACTION_REVERSE_POINT_SUCCESS=101;
   static final int ACTION_FAIL=102;
   static final int ACTION_REVERSE_NAME_SUCCESS=103;
   static final int ACTION_REVERSE_NAME_NOTFOUND=104;
   
   public static final int EVENT_REVERSE_POINT=200;
   public static final int EVENT_REVERSE_NAME=201;
   public static final int EVENT_REVERSE_NAME_NOTFOUND=202;
   public static final int EVENT_REVERSE_FAIL=203;

   private MBaiduReverseGeoCoder(Context context) {
	mContext=context;
   }
   /**
    * Each call builds a new instance and overwrites the static field, so a listener registered on
    * an earlier instance is not carried over.
    */
   public static MBaiduReverseGeoCoder getInstance(Context context){
	   instance=new MBaiduReverseGeoCoder(context);
	   return instance;
  }
   public void registerListener(EventHandler eventHandler){
	   mEventHandler=eventHandler;
  }
   /**
    * While a request is running, the pending task is interrupted through its Future and the new
    * ACTION_START is posted 200 ms later. Otherwise it is posted at once. In both cases the lookup
    * is submitted from the Handler's thread.
    */
   public void start(RoutePoint routePoint){
	  if (isRequesting) {
			if (mFuture!=null) {
				mFuture.cancel(true);
				mHandler.sendMessageDelayed(Message.obtain(mHandler,ACTION_START, routePoint), 200);
			}
	}else {
	    	mHandler.sendMessage(Message.obtain(mHandler,ACTION_START, routePoint));	
	  } 
   }
	 /**
	  * Created without a Looper argument, so it binds to the thread that constructs this object.
	  * Workers post results here, which makes every EventHandler callback run on that thread.
	  */
	 private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_START:
				RoutePoint routePoint=(RoutePoint) msg.obj;
				String targetName = mContext.getResources().getString(R.string.txt_reverse_poi_name);
				// A name equal to the resource string triggers the coordinate lookup; any other
				// name is used as a search keyword.
				if (routePoint.name.equals(targetName)) {
					Runnable mReverseGeocoder = new BaiduReverseGeocoder(routePoint.getPoint());
					mFuture = MMUtils.getExecutor(mContext).submit(mReverseGeocoder);
				}else {
					Runnable mReverseGeocoder = new BaiduReverseGeoCoderByName(routePoint);
					mFuture= MMUtils.getExecutor(mContext).submit(mReverseGeocoder);
				}
				break;
			case ACTION_REVERSE_POINT_SUCCESS:
				ReverseResult result=(ReverseResult) msg.obj;
			    if (mEventHandler!=null) {
					mEventHandler.onReverseGeoRequest(EVENT_REVERSE_POINT, result);
				}
				
				break;
			case ACTION_REVERSE_NAME_SUCCESS:
				ReverseResult reverseResult=(ReverseResult) msg.obj;
				 if (mEventHandler!=null) {
					mEventHandler.onReverseGeoRequest(EVENT_REVERSE_NAME, reverseResult);
				 }
				break;
			case ACTION_REVERSE_NAME_NOTFOUND:
				 if (mEventHandler!=null) {
						mEventHandler.onReverseGeoRequest(EVENT_REVERSE_NAME_NOTFOUND, null);
				 }
				break;
			case ACTION_FAIL:
			      if (mEventHandler!=null) {
						mEventHandler.onReverseGeoRequest(EVENT_REVERSE_FAIL, null);
				 }
				break;
			default:
				break;
			}
		};
	};
	class BaiduReverseGeocoder implements Runnable{
		Point mPoint;
		HttpUtils utils;
		public BaiduReverseGeocoder(Point aPoint) {
			mPoint=aPoint;
			utils=new HttpUtils();
		}
		@Override
		public void run() {
			try {
				// Point stores coordinates as integers scaled by 100000, so dividing gives
				// degrees, e.g. y=3990000 becomes latitude 39.9.
				double lat=mPoint.y;
				double lng=mPoint.x;
				lat=lat/100000;
				lng=lng/100000;
				List<QParameter> params = new ArrayList<QParameter>();
				// Latitude comes first, and %f prints six decimals, e.g. 39.900000,116.400000;
				// coordtype declares the input as gcj02ll.
				params.add(new QParameter("location",String.format("%f,%f", lat,lng)));
				params.add(new QParameter("pois","1"));
				params.add(new QParameter("coordtype","gcj02ll"));
				params.add(new QParameter("output","json"));
				params.add(new QParameter("ak","YOUR_BAIDU_AK"));
				params.add(new QParameter("mcode","YOUR_BAIDU_MCODE"));
				  isRequesting=true;
			      String json = utils.httpGet(URL, toQuery(params));
			      Log.d(TAG, "point:"+mPoint);
			      Log.d(TAG, "json:"+json);
					JSONObject object = new JSONObject(json);
					int status = object.getInt("status");
					// Status 0 is treated as success. Any other status, or any parse or network
					// exception, ends in ACTION_FAIL.
					if (status==0) {
						JSONObject result = object.getJSONObject("result");
						String name = result.getString("sematic_description");
						String address = result.getString("formatted_address");
						ReverseResult reverseResult = new ReverseResult();
						reverseResult.name=name;
						reverseResult.address=address;
						// The scaled input Point is returned as given, not coordinates from the
						// reply; json holds the raw result object.
						reverseResult.point=mPoint;
						reverseResult.json=result.toString();
						mHandler.sendMessage(Message.obtain(mHandler,ACTION_REVERSE_POINT_SUCCESS, reverseResult));
					}else {
						mHandler.sendEmptyMessage(ACTION_FAIL);
					}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				isRequesting=false;
				mHandler.sendEmptyMessage(ACTION_FAIL);
			}finally{
				isRequesting=false;
			}
		}
		/**
		 * Joins name=value pairs with & in list order, appending values as given without encoding.
		 */
		private String toQuery(List<QParameter> parameters) {
			int i = 0;
			StringBuilder builder = new StringBuilder();
			for (QParameter p : parameters) {
				if (i == 0)
					builder.append(String.format("%s=%s", p.getName(),p.getValue()));
				else
					builder.append(String.format("&%s=%s", p.getName(),p.getValue()));
				i++;
			}
			return builder.toString();
		}

	}
	class BaiduReverseGeoCoderByName implements Runnable{
		RoutePoint routePoint;
		public BaiduReverseGeoCoderByName(RoutePoint aPoint) {
				this.routePoint=aPoint;
		}
		@Override
		public void run() {
			BaiduSearch search = new BaiduSearch();
		    try {
				Log.d(TAG, routePoint.name);
				String keyWords = routePoint.name;
				// Every · character is stripped before searching, so "A·B" is searched as "AB".
				if (keyWords.indexOf("·")>-1) {
					keyWords=keyWords.replace("·", "");
				}
				isRequesting=true;
				String json = search.suggestion(keyWords);
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status==0) {
					     JSONArray result = object.getJSONArray("result");
					     if (result.length()<=0) {
							mHandler.sendEmptyMessage(ACTION_REVERSE_NAME_NOTFOUND);
					     }
					     boolean isFound=false;
					     // Suggestions are scanned in order, and entries without a location are
					     // skipped. Each position is converted with NaviUtils.convertBd09ToGcj02
					     // and compared with routePoint.getPoint() using NaviCoreUtil.distance.
					     // The first entry under 200 wins: its detail query decides between
					     // success and failure, and the loop stops.
					     for (int i = 0; i < result.length(); i++) {
								JSONObject resultObject = result.getJSONObject(i);
								String name = resultObject.getString("name");
								String uid = resultObject.getString("uid");
								if (resultObject.has("location")) {
									   JSONObject locationObject = resultObject.getJSONObject("location");
									   double lat = locationObject.getDouble("lat");
									   double lng = locationObject.getDouble("lng");
									   Point bdPoint = NaviUtils.convertBd09ToGcj02(lat, lng);
									   int nd = NaviCoreUtil.distance(routePoint.getPoint(), bdPoint);
									   Log.d(TAG, "目标："+routePoint.name+" 结果："+ name+" 距离:"+nd);
									   if (nd<200) {
										    isFound=true;
										    String detailJson = search.detail(uid);
											Log.d(TAG, json);
											JSONObject detailObject = new JSONObject(detailJson);
											int detailStatus = detailObject.getInt("status");
											if (detailStatus==0) {
												JSONObject detailResu = detailObject.getJSONObject("result");
												String detailName = detailResu.getString("name");
												String address = detailResu.optString("address");
												String resultUid = detailResu.getString("uid");
												ReverseResult reverseResult = new ReverseResult();
												reverseResult.name=detailName;
												reverseResult.address=address;
												reverseResult.uid=resultUid;
												reverseResult.json=detailResu.toString();
												mHandler.sendMessage(Message.obtain(mHandler,ACTION_REVERSE_NAME_SUCCESS, reverseResult));
											}else {
												mHandler.sendEmptyMessage(ACTION_FAIL);
											}
										    break;
									   }
								}
					     }
					     // NOTFOUND is sent when no entry came within range, including when every
					     // entry lacked a location.
					     if (!isFound) {
							mHandler.sendEmptyMessage(ACTION_REVERSE_NAME_NOTFOUND);
						}
				}else {
					mHandler.sendEmptyMessage(ACTION_FAIL);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_FAIL);
				isRequesting=false;
			}finally{
				isRequesting=false;	
			}
		}
	}
	/**
	 * Listener called on the Handler thread; while it is null, results are dropped.
	 */
	EventHandler mEventHandler;
	  public  interface EventHandler{
		 public void onReverseGeoRequest(int event,ReverseResult result);
      }
	 /**
	  * Which fields are set depends on the path. The coordinate lookup fills point, name, address
	  * and json. The name lookup fills name, address, uid and json and leaves point null.
	  */
	 public class ReverseResult {
		   public  Point point; 
		   public  String address;
		   public  String name;
		   public String json;
		   public String uid;
  }
}
