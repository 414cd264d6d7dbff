/*
 * Bottom panel for the user's own location, showing an address and an accuracy radius and offering
 * search-nearby, go-to, a tappable top area and a detail label. The constructor inflates the
 * layout and routes all four clickable views to the single onClick. onClick picks the target by
 * view id and forwards the click to whichever listener the matching setter stored. Listeners may
 * be set or replaced at any time, and a null one makes that click a no-op.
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
 * The view itself is the click listener for its children, so changing a callback needs only the
 * matching setter, not registering again on the child view.
 */
public class MyLocationLayout extends LinearLayout implements View.OnClickListener {
    static final String TAG = MyLocationLayout.class.getSimpleName();
    TextView btnDetail;
    LinearLayout TopLayout;
    LinearLayout ButtonSearchAround;
    LinearLayout ButtonGoTo;

    TextView txtName;
    TextView txtAddress;
    TextView txtRadius;

    String mName;
    String mAddress;
    Point mPoint;
    OnClickListener goToListener;
    OnClickListener topBodyListener;
    OnClickListener detailClickListener;
    OnClickListener searchNearbyListener;

    /**
     * Zero until setRadius is called, and the radius label is not filled before then.
     */
    int mRadius = 0;

    public MyLocationLayout(Context context) {
        this(context, null);
    }

    public MyLocationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLocationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.my_loc_bottom, this, true);
        txtAddress = (TextView) findViewById(R.id.my_loc_bottom_address);
        txtName = (TextView) findViewById(R.id.my_loc_bottom_name);
        txtRadius = (TextView) findViewById(R.id.my_loc_bottom_radius);
        TopLayout = (LinearLayout) findViewById(R.id.my_loc_bottom_topLayout);
        ButtonSearchAround = (LinearLayout) findViewById(R.id.ButtonSearchAround);
        ButtonGoTo = (LinearLayout) findViewById(R.id.ButtonGoTo);
        btnDetail = (TextView) findViewById(R.id.my_loc_bottom_detail);
        ButtonSearchAround.setOnClickListener(this);
        ButtonGoTo.setOnClickListener(this);
        TopLayout.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case passes the clicked view on to its listener unchanged.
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
            case R.id.my_loc_bottom_topLayout:
                if (topBodyListener != null) {
                    topBodyListener.onClick(v);
                }
                break;
            case R.id.my_loc_bottom_detail:
                if (detailClickListener != null) {
                    detailClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setAddress(CharSequence address) {
        // address must be non-null because toString is called on it. getAddress returns this
        // string copy, while the label gets the original text.
        mAddress = address.toString();
        txtAddress.setText(address);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // The label wraps the value in metres; for example, 50 shows (精确到50米).
        String value = String.format("(精确到%d米)", mRadius);
        txtRadius.setText(value);
    }

    public int getRadius() {
        return mRadius;
    }

    public void setGoToOnClickListener(OnClickListener l) {
        goToListener = l;
    }

    public void setTopBodyClickListener(OnClickListener l) {
        topBodyListener = l;
    }

    public void setSearchNearbyClickListener(OnClickListener l) {
        searchNearbyListener = l;
    }

    public void setDetailClickListener(OnClickListener l) {
        detailClickListener = l;
    }
}
