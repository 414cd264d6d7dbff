/*
 * Base location callback whose empty onReceiveLocation subclasses override; equals treats two
 * listeners with equal tags as the same, which is how MLocation.unAttach finds the entries it
 * removes.
 */
package com.zalmevik.hiatis.android.map.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听
 */
public class MLocationListener implements BDLocationListener {

    private String mTAG;

    public MLocationListener(String tag) {
        this.mTAG = tag;
    }

    public String getTAG() {
        return mTAG;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MLocationListener) {
            if (this.getTAG().equals(((MLocationListener)o).getTAG())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        return ("" + 629 + mTAG == null) ? 0 : mTAG.hashCode();
    }
}
