/*
 * Builds a bottom panel for a reverse-geocoded point. It inflates its layout into itself and shows
 * an address and a name, keeping both as strings and also storing a Point. Clicks on three
 * clickable areas and a detail label all go to one onClick method. That method picks which
 * optional listener to call by the clicked view's id. Listeners can be set at any time after
 * construction, and a click that has no listener set is ignored.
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

public class ReversePoiLayout extends LinearLayout implements View.OnClickListener {

    static final String TAG = ReversePoiLayout.class.getSimpleName();

    TextView txtAddress, txtName, btnDetail;
    LinearLayout TopLayout,ButtonSearchAround,ButtonGoTo;
    View.OnClickListener topBodyListener, detailClickListener,goToListener,searchNearbyListener;
    String mAddress, mName;
    Point mPoint;

    public ReversePoiLayout(Context context) {
        this(context, null);
    }

    public ReversePoiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReversePoiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the inflated children become children of this view; the
        // findViewById calls below rely on that, and a missing id would give null and throw on the
        // setOnClickListener calls.
        LayoutInflater.from(context).inflate(R.layout.reverse_poi_bottom, this, true);
        txtAddress = (TextView) findViewById(R.id.reverse_poi_bottom_address);
        txtName = (TextView) findViewById(R.id.reverse_poi_bottom_name);
        TopLayout = (LinearLayout) findViewById(R.id.reverse_poi_bottom_topLayout);
        ButtonSearchAround = (LinearLayout) findViewById(R.id.ButtonSearchAround);
        ButtonGoTo = (LinearLayout) findViewById(R.id.ButtonGoTo);
        btnDetail = (TextView) findViewById(R.id.reverse_poi_bottom_detail);
        // All four views register this class as their listener, so onClick needs a case for each
        // of their ids.
        ButtonSearchAround.setOnClickListener(this);
        ButtonGoTo.setOnClickListener(this);
        TopLayout.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; a view with any other id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.ButtonSearchAround:
                // Forwarding listeners are optional, so a click that comes before its setter has
                // been called is silently dropped.
                if (searchNearbyListener !=null ) {
                    searchNearbyListener.onClick(v);
                }
                break;
            case R.id.ButtonGoTo:
                if (goToListener != null) {
                    goToListener.onClick(v);
                }
                break;
            case R.id.reverse_poi_bottom_topLayout:
                if (topBodyListener != null) {
                    topBodyListener.onClick(v);
                }
                break;
            case R.id.reverse_poi_bottom_detail:
                if (detailClickListener != null) {
                    detailClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null address throws NullPointerException at toString(). The stored copy is a plain String,
     * while the text view gets the original CharSequence, so any styling spans appear only on
     * screen.
     */
    public void setAddress(CharSequence address) {
        mAddress = address.toString();
        txtAddress.setText(address);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setName(CharSequence name) {
        mName = name.toString();
        txtName.setText(name);
    }

    public String getName() {
        return mName;
    }

    /**
     * The point is only stored and never shown; getPoint returns the same reference that was
     * passed in.
     */
    public void setPoint(Point point) {
        mPoint = point;
    }

    public Point getPoint() {
        return mPoint;
    }

    /**
     * Each setter replaces the previous listener, and passing null stops forwarding for that area.
     */
    public void setGoToOnClickListener(OnClickListener l) {
        goToListener = l;
    }

    public void setTopBodyClickListener(OnClickListener l) {
        topBodyListener = l;
    }

    public void setDetailClickListener(OnClickListener l) {
        detailClickListener = l;
    }

    public void setSearchNearbyClickListener(OnClickListener l) {
        this.searchNearbyListener = l;
    }
}
