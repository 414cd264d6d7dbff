/*
 * Wraps one shared Baidu LocationClient and passes each location fix on to weakly held
 * MLocationListener objects. getInstace builds the single instance in fixed-interval mode. start
 * and stop drive the client, and stop also drops every attached listener, so listeners must attach
 * again after a restart. requestLocation switches the client to a sub-second one-shot option, and
 * the internal callback switches it back to the 2000 ms period after the next fix.
 */
package com.zalmevik.hiatis.android.map.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理GPS或网络定位
 */
public class MLocation {
    static final String TAG = MLocation.class.getSimpleName();

    static final int SCAN_SPAN = 2000;
    static final String PROD_NAME = "hisense";
    static final String COOR_TYPE = "gcj02";

    LocationClient mClient;
    /**
     * Single shared instance; the Context passed to getInstace is used only on the first call, and
     * later calls return this object unchanged.
     */
    static MLocation instance;
    public static final int POLICY_ONCE = 1;
    public static final int POLICY_FIXTIME = 2;

    private BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Listeners whose referent was collected are skipped here, but their cleared
            // references stay in the list.
            for (WeakReference<MLocationListener> listener : mListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onReceiveLocation(location);
                }
            }
            // after a one-shot request, fall back to the periodic mode
            if (mClient.getLocOption().getScanSpan() < 1000) {
                setMode(POLICY_FIXTIME);
            }
        }
    };

    List<WeakReference<MLocationListener>> mListeners = new ArrayList<WeakReference<MLocationListener>>();

    private MLocation(Context context) {
        mClient = new LocationClient(context);
        setMode(POLICY_FIXTIME);
        mClient.registerLocationListener(bdLocationListener);
    }

    public static MLocation getInstace(Context context) {
        if (instance == null) {
            instance = new MLocation(context);
        }
        return instance;
    }

    /**
     * A policy other than the two constants gets only the coordinate type, product name, address
     * and direction settings, leaving mode and scan span at the library defaults.
     */
    protected LocationClientOption getOption(int policy) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(COOR_TYPE);
        option.setProdName(PROD_NAME);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        switch (policy) {
        case POLICY_ONCE:
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setScanSpan(900);
            break;
        case POLICY_FIXTIME:
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setScanSpan(SCAN_SPAN);
            break;

        }
        return option;
    }

    public LocationClient getLocationClient() {
        return mClient;
    }

    /**
     * Duplicates are allowed; the listener is held weakly, so the caller must keep its own strong
     * reference for callbacks to keep arriving.
     */
    public void Attach(MLocationListener listener) {
        mListeners.add(new WeakReference<MLocationListener>(listener));
    }

    /**
     * Removal uses the listener's equals, which for MLocationListener compares tags, so every
     * attached listener with the same tag is removed.
     */
    public void unAttach(MLocationListener listener) {
        for (Iterator<WeakReference<MLocationListener>> it = mListeners.iterator(); it.hasNext();) {
            WeakReference<MLocationListener> ref = it.next();
            if (ref != null && listener != null && listener.equals(ref.get())) {
                it.remove();
            }
        }
    }

    public void start() {
        if (mClient != null && !mClient.isStarted()) {
            mClient.start();
            Log.d(TAG, "start()");
        }
    }

    public void stop() {
        if (mClient != null) {
            mClient.stop();
            mListeners.clear();
            Log.d(TAG, "stop()");
        }
    }

    /**
     * Acts only on a started client; the one-shot option is set before the request, so the
     * callback for that fix sees the short span.
     */
    public void requestLocation() {
        if (mClient != null && mClient.isStarted()) {
            setMode(POLICY_ONCE);
            mClient.requestLocation();

        } else {
            Log.e(TAG, "locClient is null or not started");
        }
    }

    public BDLocation getLastKnownLocation() {
        return mClient.getLastKnownLocation();
    }

    public void setMode(int policy) {
        mClient.setLocOption(getOption(policy));
    }
}
