/*
 * Bottom panel for a point found by a nearby search, showing its name and address and holding its
 * Point for callers to read back. Four child views (the detail label, the search-around and go-to
 * buttons, and the top area) send clicks to onClick. onClick forwards each click by view id to the
 * listener set through the matching setter, and ignores it when that listener is null. Name and
 * address are kept both as strings for the getters and in their labels, while the point is only
 * stored.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 周边查询点底部弹出窗口
 * 
 */
public class NearbyPoiLayout extends LinearLayout implements View.OnClickListener {
    static final String TAG = NearbyPoiLayout.class.getSimpleName();
    TextView txtDetail;
    LinearLayout TopLayout;
    LinearLayout ButtonSearchAround;
    LinearLayout ButtonGoTo;

    TextView txtName;
    TextView txtAddress;

    String mName;
    String mAddress;
    Point mPoint;
    OnClickListener goToListener;
    OnClickListener topBodyListener;
    OnClickListener detailListener;
    OnClickListener searchNearbyListener;

    public NearbyPoiLayout(Context context) {
        this(context, null);
    }

    public NearbyPoiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearbyPoiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.nearby_poi_bottom, this, true);
        txtAddress = (TextView) findViewById(R.id.nearby_poi_bottom_address);
        txtName = (TextView) findViewById(R.id.nearby_poi_bottom_name);
        txtDetail = (TextView) findViewById(R.id.nearby_poi_bottom_txtDetail);
        TopLayout = (LinearLayout) findViewById(R.id.nearby_poi_bottom_topLayout);
        ButtonSearchAround = (LinearLayout) findViewById(R.id.ButtonSearchAround);
        ButtonGoTo = (LinearLayout) findViewById(R.id.ButtonGoTo);
        // Each child is wired once here, and the setters only change which callback onClick
        // forwards to.
        txtDetail.setOnClickListener(this);
        ButtonSearchAround.setOnClickListener(this);
        ButtonGoTo.setOnClickListener(this);
        TopLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonSearchAround:
                if (searchNearbyListener != null) {
                    searchNearbyListener.onClick(v);
                }
                break;
            case R.id.ButtonGoTo:
                if (goToListener != null) {
                    goToListener.onClick(v);
                }
                break;
            case R.id.nearby_poi_bottom_topLayout:
                if (topBodyListener != null) {
                    topBodyListener.onClick(v);
                }
                break;
            case R.id.nearby_poi_bottom_txtDetail:
                // This case has no break and runs on into default, which only breaks, so nothing
                // further happens.
                if (detailListener != null) {
                    detailListener.onClick(v);
                }
            default:
                break;
        }
    }

    public void setAddress(CharSequence address) {
        // address must be non-null because toString is called on it, and getAddress returns this
        // string form.
        mAddress = address.toString();
        txtAddress.setText(address);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setName(CharSequence name) {
        // name must be non-null for the same reason, and getName returns null until this has been
        // called.
        mName = name.toString();
        txtName.setText(name);
    }

    public String getName() {
        return mName;
    }

    public void setPoint(Point point) {
        // The point is only stored, not shown, and getPoint returns null until it is set.
        this.mPoint = point;
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setGoToOnClickListener(OnClickListener l) {
        goToListener = l;
    }

    public void setTopBodyClickListener(OnClickListener l) {
        topBodyListener = l;
    }

    public void setDetailClickListener(OnClickListener l) {
        detailListener = l;
    }

    public void setSearchNearbyClickListener(OnClickListener l) {
        searchNearbyListener = l;
    }
}
