/*
 * Shows the planned routes of a RouteCollection as swipeable pages, one per non-null route, each
 * giving time, distance, congested length and the current avoid and plan-method settings.
 * setRouteCollection wraps the routes array in a MapRouteViewPagerAdapter and gives it to the
 * WrapContentViewPager, which calls instantiateItem as pages are needed. Clicks on any page's
 * buttons go to the browse, navi and detail listeners held by the outer view. Page selections
 * reach the MapRouteChangeListener through onPageSelected. show and hide switch visibility, and
 * only show plays an animation.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.utils.StringUtils;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;

/**
 * 路线浏览
 * 
 */
public class MapRouteView extends LinearLayout implements ViewPager.OnPageChangeListener {
    static final String TAG = MapRouteView.class.getSimpleName();
    WrapContentViewPager viewPager;
    MapRouteViewPagerAdapter mAdapter;
    MapRouteChangeListener mChangeListener;
    /**
     * Every instantiateItem call reassigns these, so they hold the buttons of the page built most
     * recently, which need not be the visible page.
     */
    LinearLayout btnBrowse;
    LinearLayout btnNavi;
    /**
     * Loaded once in the constructor and reused on every show call.
     */
    Animation up_in;
    Animation down_out;

    /**
     * These are kept on the outer view rather than per page. Each page's click wrappers read them
     * at click time, so a listener set after pages exist still applies, and a null one makes the
     * click do nothing.
     */
    OnClickListener browseClickListener;
    OnClickListener naviClickListener;
    OnClickListener detailClickListener;

    public MapRouteView(Context context) {
        this(context, null);
    }

    public MapRouteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("static-access")
    public MapRouteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.map_route_viewpager, this, true);
        viewPager = (WrapContentViewPager) findViewById(R.id.map_route_viewpager);
        // The view itself receives page changes and relays onPageSelected to mChangeListener.
        viewPager.setOnPageChangeListener(this);

        up_in = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        down_out = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
    }

    public void setRouteCollection(RouteCollection routeCollection) {
        // Each call builds a new adapter over the routes array as given, and each page reads its
        // route straight from that array by position.
        mAdapter = new MapRouteViewPagerAdapter(routeCollection.routes);
        viewPager.setAdapter(mAdapter);
    }

    public void setBrowseListener(OnClickListener l) {
        browseClickListener = l;
    }

    public void setNaviListener(OnClickListener l) {
        naviClickListener = l;
    }

    public void setDetailListener(OnClickListener l) {
        detailClickListener = l;
    }

    public void setMapRouteChangeListener(MapRouteChangeListener l) {
        mChangeListener = l;
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The view becomes VISIBLE first and then plays the slide-in animation, while hide switches
     * straight to GONE with no animation.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        startAnimation(up_in);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    class MapRouteViewPagerAdapter extends PagerAdapter {
        RouteBase[] mRoutes;

        public MapRouteViewPagerAdapter(RouteBase[] r) {
            mRoutes = r;
        }

        @Override
        public int getCount() {
            // Only non-null entries are counted. For example, an array {a, b, null} gives 2 pages,
            // which instantiateItem then reads as mRoutes[0] and mRoutes[1].
            int length = 0;
            for (int x = 0; x < mRoutes.length; x++) {
                if (mRoutes[x] != null) {
                    length++;
                }
            }
            Log.d(TAG, "length=" + length + " mRoutes.length=" + mRoutes.length);
            return length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison matches a page to its view, and destroyItem can cast the object back to a
            // View to remove it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem pos=" + position);
            // Inflated with attachToRoot false and added to the container explicitly at the end,
            // after every field has been filled.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.map_route_view, container, false);
            TextView txtPlan = (TextView) view.findViewById(R.id.map_route_txtPlan);
            TextView txtTime = (TextView) view.findViewById(R.id.map_route_txtTime);
            TextView txtDistance = (TextView) view.findViewById(R.id.map_route_txtDistance);
            TextView txtLights = (TextView) view.findViewById(R.id.map_route_txtLights);
            TextView txtConditions = (TextView) view.findViewById(R.id.map_route_txtConditions);
            TextView btnDetail = (TextView) view.findViewById(R.id.map_route_imgIcon);
            TextView txtMethod = (TextView) view.findViewById(R.id.map_route_txtMethod);
            TextView txtAvoid = (TextView) view.findViewById(R.id.map_route_txtAvoid);
            btnBrowse = (LinearLayout) view.findViewById(R.id.map_route_btnBrowse);
            btnNavi = (LinearLayout) view.findViewById(R.id.map_route_btnNavi);
            btnNavi.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (naviClickListener != null) {
                        naviClickListener.onClick(v);
                    }
                }
            });
            btnBrowse.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (browseClickListener != null) {
                        browseClickListener.onClick(v);
                    }
                }
            });
            btnDetail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (detailClickListener != null) {
                        detailClickListener.onClick(v);
                    }
                }
            });
            // Page i shows mRoutes[i], and the plan label counts from one, so position 0 reads
            // 方案1：.
            RouteBase route = mRoutes[position];
            int time = route.getEstimatedTime();
            int length = route.getLength();
            int lengthTmc = route.getLengthByTmcState(3);
            txtPlan.setText(String.format("方案%d：", position + 1));
            txtTime.setText(StringUtils.formatTime(time));
            txtDistance.setText(StringUtils.formatKM(length));
            Log.d(TAG, "lengthTmc:" + lengthTmc);
            // A positive length from getLengthByTmcState(3) is shown in metres. Zero or less hides
            // the label with INVISIBLE, which keeps its layout space.
            if (lengthTmc > 0) {
                txtConditions.setText(String.format("拥堵%d米", lengthTmc));
                txtConditions.setVisibility(View.VISIBLE);
            } else {
                txtConditions.setVisibility(View.INVISIBLE);
            }
            // 是否避免拥堵
            if (AppConfig.getRouteAvoidOption(getContext())) {
                // The avoid setting is read from AppConfig each time a page is built, so pages
                // created earlier keep the value they were built with.
                txtAvoid.setVisibility(View.VISIBLE);
            } else {
                txtAvoid.setVisibility(View.GONE);
            }
            // 路线规划方法
            String method_des = "";
            // Plan 0 hides the method label, and 1, 2 and 3 each pick a string resource. Any other
            // value leaves method_des empty but still makes the label visible.
            int method = AppConfig.getRoutePlan(getContext());
            if (method == 0) {
                txtMethod.setVisibility(View.GONE);
            } else {
                switch (method) {
                    case 1:
                        method_des = getContext().getString(R.string.option_route_shortest);
                        break;
                    case 2:
                        method_des = getContext().getString(R.string.option_route_fatest);
                        break;
                    case 3:
                        method_des = getContext().getString(R.string.option_route_economic);
                        break;
                }
                txtMethod.setText(method_des);
                txtMethod.setVisibility(View.VISIBLE);
            }
            container.addView(view);

            return view;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public interface MapRouteChangeListener {
        public void onPageSelected(int posiont);
    }

    @Override
    public void onPageSelected(int positon) {
        if (mChangeListener != null) {
            mChangeListener.onPageSelected(positon);
        }
    }
}
