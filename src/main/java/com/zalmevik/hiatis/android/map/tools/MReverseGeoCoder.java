/*
 * Wraps the PoiQuery ReverseGeocoder in a lazily created shared instance that runs one
 * reverse-geocode at a time. start stores the point and posts ACTION_START to a Handler, which
 * calls geocoder.start. Geocoder events go to an internal listener that tracks isRequesting, logs
 * the outcome and forwards each event unchanged to the registered listener. If init throws,
 * geocoder stays null and both start and cancel do nothing.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalmevik.hiatis.android.utils.MMUtils;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

public class MReverseGeoCoder {
   
    Context mContext;
    Point mPoint;
    ReverseGeocoder.EventHandler mEventHandler;
	boolean isRequesting=false;
	/**
	 * Read once in init, so later changes to the application setting do not reach the geocoder.
	 */
	boolean online=true;
	static final String TAG=MReverseGeoCoder.class.getSimpleName();
	static MReverseGeoCoder mReverseGeoCoder;
	ReverseGeocoder geocoder;
    static final int ACTION_START=1;

	private MReverseGeoCoder(Context context) {
		mContext=context;
		init();
	}
	 /**
	  * Only the first call's Context is kept. destroy clears the static field, so the next call
	  * builds and initialises a fresh instance.
	  */
	 public static MReverseGeoCoder getInstance(Context context){
		 if (mReverseGeoCoder==null) {
			    mReverseGeoCoder=new MReverseGeoCoder(context);
		 }
		 return mReverseGeoCoder;
	 }
     public void registerListener(ReverseGeocoder.EventHandler eventHandler){
     	mEventHandler=eventHandler;
     }
     /**
      * A point is ignored while geocoder is null. If a query is running, it is cancelled and
      * ACTION_START is posted 200 ms later. The Handler reads mPoint when the message runs, so a
      * later start before then replaces the point.
      */
     public void start(Point geoPoint){
  
    	 if (geocoder!=null) {
    		Log.d(TAG, geoPoint.toString());
    		mPoint=geoPoint;
    		if (isRequesting) {
				cancel();
				mHandler.sendEmptyMessageDelayed(ACTION_START, 200);
		    }else {
		    	mHandler.sendEmptyMessage(ACTION_START);	
		     } 
		}
	}
     public void cancel(){
     	if (geocoder!=null) {
			geocoder.cancel();
		}
     }
     /**
      * Cleans up the shared PoiQuery and drops the static reference; this object's own geocoder is
      * not cancelled here.
      */
     public void destroy(){
    	 PoiQuery.getInstance().cleanup();
    	 mReverseGeoCoder=null;
     }
     protected void init(){
  		try {
 			PoiQueryInitParams param= new PoiQueryInitParams();
 			PoiQuery.getInstance().init(param);
 			online=MMUtils.getMMApplication(mContext).getOnline();
 			geocoder =new ReverseGeocoder(mInverseGeoCodeListener);
 			// mode 0 is online, 1 is offline
 			geocoder.setMode(online?0:1);
 		} catch (Exception e) {
 			
 		}
        
     }
    /**
     * Events 0, 2 and 3 clear isRequesting and event 1 sets it; for event 3, cmd selects the
     * logged message. The registered listener receives every event, including codes the switch
     * does not handle.
     */
    private ReverseGeocoder.EventHandler mInverseGeoCodeListener = new ReverseGeocoder.EventHandler() {

        @Override
        public void onReverseGeoRequest(ReverseGeocoder inst,
                int event, int cmd, Object data) {
            String infoText = "";
            switch (event) {
            case 0:
                isRequesting=false;
                break;
            case 1: // query started
                Log.d(TAG, "start");
                isRequesting=true;
                break;
            case 2: // query complete
            	isRequesting=false;
            	// The result is only logged here; the listener gets inst and must fetch the result
            	// from it.
            	ReverseGeocoderDetail result = inst.getResult();
            	Log.d(TAG, result.toString());
                break;
            case 3: // 操作失败。
            	isRequesting=false;
                switch (cmd) {
                case 0:
                	infoText = "无错误";
                    break;
                case 1:
                	infoText = "取消搜索操作";
                    break;
                case 2:
                	infoText = "无搜索结果";
                    break;
                case 3:
                	infoText = "没有本地离线数据";
                    break;
                case 4:
                	infoText = "网络错误";
                    break;
                case 5:
                	infoText = "没有权限";
                    break;
                }
                Log.e(TAG, infoText);
              break;
            }
            if (mEventHandler!=null) {
				mEventHandler.onReverseGeoRequest(inst, event, cmd, data);
	        }
        };

    };
       

    /**
     * Bound to the constructing thread's Looper, and ACTION_START always uses the latest mPoint.
     */
    private Handler mHandler =new Handler(){
    	public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_START:
				if (geocoder!=null) {
					geocoder.start(mPoint);
				}
				break;
			default:
				break;
			}
		};
	};
      
}
