/*
 * Shows nearby search results as a paged list. The first page arrives as JSON in the launching
 * intent, and later pages are fetched on a background executor by NearbyPageSearch, which posts to
 * mHandler so that list binding and refresh cleanup run on the main thread. Pulling from the end
 * requests pageIndex+1 and pulling from the start requests pageIndex-1, but pageIndex itself
 * changes only after a page with status 0 comes back. Each row can open a detail screen, start
 * navigation from the user's current location, or open the dialer, and the right action-bar button
 * plots the current page on a map.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.search.BaiduPoi;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.main.NaviMapActivity;
import com.zalmevik.hiatis.android.ui.main.ShowPointsMapActivity;
import com.zalmevik.hiatis.android.ui.widget.PoiRatingBar;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyResultListActivity extends MMBaseActivity{

    final static String TAG = NearbyResultListActivity.class.getSimpleName();
    /**
     * Message codes for mHandler: ACTION_BIND_LIST carries a results JSONArray in obj, and
     * ACTION_REFRESH_COMPLETE ends a fetch.
     */
    final static int ACTION_BIND_LIST = 100;
    final static int ACTION_REFRESH_COMPLETE = 101;

    /**
     * Intent extra keys: the first page's raw response JSON, the search keyword, and the search
     * centre latitude and longitude.
     */
    public static final String INTENT_DATA_JSON = "INTENT_DATA_JSON";
    public static final String INTENT_KEY = "INTENT_KEY";
    public static final String INTENT_LAT = "INTENT_LAT";
    public static final String INTENT_LNG = "INTENT_LNG";

    PullToRefreshListView mListView;
    NearbyResultListAdapter mAdapter;
    JSONArray mJsonData;
    Dialog loadingDialog;

    String keyWords;
    double lat, lng;
    /**
     * Zero-based index of the page now shown; page 0 is the one delivered in the intent, and only
     * NearbyPageSearch changes this after a successful fetch.
     */
    int pageIndex = 0;

    /**
     * Created as a field of the activity, so it is bound to the main looper and its handler can
     * touch views even though NearbyPageSearch sends from a worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACTION_BIND_LIST:
                    JSONArray array = (JSONArray) msg.obj;
                    bindListView(array);
                    break;
                case ACTION_REFRESH_COMPLETE:
                    try {
                        // Sent after every fetch, successful or not, so the pull spinner and the
                        // loading dialog are always closed; loadingDialog is non-null here because
                        // a fetch is only started after it is created.
                        mListView.onRefreshComplete();
                        loadingDialog.dismiss();
                        // On the first page there is no previous page, so only pull-from-end is
                        // allowed; on any later page both directions are enabled.
                        if(pageIndex<=0) {
                            mListView.setMode(Mode.PULL_FROM_END);
                        }else{
                            mListView.setMode(Mode.BOTH);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nearby_result_list;
    }

    protected void initViews(){
        mListView = (PullToRefreshListView) findViewById(R.id.nearby_result_list_listview);
        setBtnLeft(R.drawable.action_bar_back);
        setBtnRight(R.drawable.action_bar_loc);
        setBtnLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyResultListActivity.this.finish();
            }
        });
        setBtnRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInMap();
            }
        });

        // pageIndex is still 0 at this point, so the list starts out allowing only pull-up for the
        // next page.
        if (pageIndex<=0) {
            mListView.setMode(Mode.PULL_FROM_END);
        }
        // One loading layout serves both directions, so its pull and release labels are switched
        // to previous-page or next-page wording each time a pull starts.
        mListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, com.handmark.pulltorefresh.library.PullToRefreshBase.State state, Mode direction) {
                if (direction == Mode.PULL_FROM_START) {
                    Log.d(TAG, "PULL_FROM_START");
                    String pullLable = "下拉加载上一页";
                    String releaseLable = "松开加载上一页";
                    refreshView.getLoadingLayoutProxy().setPullLabel(pullLable);
                    refreshView.getLoadingLayoutProxy().setReleaseLabel(releaseLable);
                } else if (direction == Mode.PULL_FROM_END) {
                    Log.d(TAG, "PULL_FROM_END");
                    String pullLable = "上拉加载下一页";
                    String releaseLable = "松开加载下一页";
                    refreshView.getLoadingLayoutProxy().setPullLabel(pullLable);
                    refreshView.getLoadingLayoutProxy().setReleaseLabel(releaseLable);
                }
            }
        });
        // OnRefreshListener2 reports the two pull directions separately, which maps pull-down to
        // the previous page and pull-up to the next page.
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                toLastPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                toNextPage();
            }
        });

        handleIntent();

    }

    /**
     * Requests pageIndex-1 on a copy, leaving pageIndex unchanged until the fetch succeeds; for
     * example, on page 2 it asks for page 1. On page 0 nothing is started.
     */
    protected void toLastPage(){
        if (pageIndex>0) {
            int temp_pageindex = pageIndex;
            temp_pageindex--;
            // The request dialog is created lazily on first use and reused for every later fetch.
            if (loadingDialog==null) {
                loadingDialog = DialogUtils.createRequestDialog(this, null);
            }
            loadingDialog.show();
            MMUtils.getExecutor(getApplicationContext()).execute(new NearbyPageSearch(keyWords, temp_pageindex));
        }
    }

    /**
     * Requests pageIndex+1 the same way, with no upper limit checked here.
     */
    protected void toNextPage(){
        int temp_pageindex = pageIndex;
        temp_pageindex++;
        if (loadingDialog==null) {
            loadingDialog = DialogUtils.createRequestDialog(this, null);
        }
        loadingDialog.show();
        MMUtils.getExecutor(getApplicationContext()).execute(new NearbyPageSearch(keyWords, temp_pageindex));
    }

    /**
     * Binds the first page only when the response parses and its status is 0; any parse error is
     * logged and leaves the list empty.
     */
    protected void handleIntent(){
        if (getIntent().getStringExtra(INTENT_DATA_JSON)!=null) {
            String json = getIntent().getStringExtra(INTENT_DATA_JSON);
            try {
                JSONObject object = new JSONObject(json);
                int status = object.getInt("status");
                if (status==0) {
                    JSONArray array = object.getJSONArray("results");
                    bindListView(array);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        // A value of exactly 0.0 is treated as absent, leaving the field at its default; these
        // coordinates become the centre for every later page search.
        if (getIntent().getDoubleExtra(INTENT_LAT, 0.00)!=0.00) {
            lat = getIntent().getDoubleExtra(INTENT_LAT, 0.00);
        }
        if (getIntent().getDoubleExtra(INTENT_LNG, 0.00)!=0.00) {
            lng = getIntent().getDoubleExtra(INTENT_LNG, 0.00);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY))) {
            keyWords = getIntent().getStringExtra(INTENT_KEY);
            setMMTitle(keyWords);
        }
    }

    /**
     * An empty array is ignored, so the rows already shown stay in place. A non-empty page
     * replaces the whole list with a new adapter and is also kept in mJsonData for showInMap.
     */
    protected void bindListView(JSONArray array){
        try {
            if(array.length()>0){
                mJsonData = array;
                mAdapter = new NearbyResultListAdapter(array);
                mListView.getRefreshableView().setAdapter(mAdapter);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Converts the currently bound page of results into RoutePoints through
     * BaiduPoi.createRoutePoints and hands them to the map screen.
     */
    protected void showInMap(){
        Intent intent = new Intent(getApplicationContext(), ShowPointsMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putParcelableArrayListExtra("INTENT_DATA_POINTS", new ArrayList<RoutePoint>(BaiduPoi.createRoutePoints(mJsonData)));
        startActivity(intent);
    }

    /**
     * Adapter over one page's JSONArray; each row's views and click targets are rebuilt from that
     * item's fields.
     */
    class NearbyResultListAdapter extends BaseAdapter{

        JSONArray mArray;

        public NearbyResultListAdapter(JSONArray array) {
            mArray = array;
        }

        /**
         * Reuses convertView when the list supplies one. It throws JSONException when a required
         * field (name, address, location, detail_info or distance) is missing, and getView then
         * substitutes a blank row.
         */
        private View makeView(final int position, View convertView, ViewGroup parent) throws JSONException{
            View root = convertView;
            if (root==null) {
                LayoutInflater inflater = LayoutInflater.from(NearbyResultListActivity.this);
                root = inflater.inflate(R.layout.nearby_result_list_item, parent, false);
            }
            TextView txtName = (TextView) root.findViewById(R.id.nearby_result_txtName);
            TextView txtAddress = (TextView) root.findViewById(R.id.nearby_result_txtAddress);
            TextView txtDistance = (TextView) root.findViewById(R.id.nearby_result_txtDistance);
            LinearLayout layoutContent = (LinearLayout) root.findViewById(R.id.nearby_result_contentLayout);
            LinearLayout layoutBtnNavi = (LinearLayout) root.findViewById(R.id.nearby_result_btnNavi);
            LinearLayout layoutBtnDial = (LinearLayout) root.findViewById(R.id.nearby_result_btnDial);
            ImageView img_call = (ImageView) root.findViewById(R.id.nearby_result_iconDial);
            TextView txt_call = (TextView) root.findViewById(R.id.nearby_result_txtDial);
            PoiRatingBar ratingBar = (PoiRatingBar) root.findViewById(R.id.nearby_result_ratingBar);

            final JSONObject object = mArray.getJSONObject(position);
            String name = object.getString("name");
            String address = object.getString("address");
            // optString yields an empty string when telephone is absent, which the dial-button
            // logic below treats as having no phone.
            final String telephone = object.optString("telephone");
            JSONObject location = object.getJSONObject("location");
            double lat = location.getDouble("lat");
            double lng = location.getDouble("lng");
            JSONObject detailInfo = object.getJSONObject("detail_info");

            // The item's lat/lng pass through NaviUtils.convertBd09ToGcj02, and the resulting
            // Point is what the navigation route point uses.
            Point point = NaviUtils.convertBd09ToGcj02(lat, lng);
            int distance = detailInfo.getInt("distance");
            String detail_url = detailInfo.optString("detail_url");

            // Numbering starts at 1 for each page because every page gets its own adapter;
            // position 0 shows as "1.name".
            String d_name = String.format("%d.%s", position+1, name);

            // The rating bar shows only when overall_rating is present. A value that
            // Float.parseFloat cannot read throws, and getView turns that into a blank row.
            if(detailInfo.has("overall_rating")){
                String overall_rating = detailInfo.getString("overall_rating");
                ratingBar.setRate(Float.parseFloat(overall_rating));
                ratingBar.setVisibility(View.VISIBLE);

                // A price is shown only when it is non-empty, with the optional type passed along
                // with it.
                if(detailInfo.has("price")){
                    String price = detailInfo.getString("price");
                    String type = detailInfo.optString("type");
                    if(!TextUtils.isEmpty(price)){
                        ratingBar.setPrice(price, type);
                    }
                }
            }else{
                ratingBar.setVisibility(View.GONE);
            }

            final RoutePoint routePoint = new RoutePoint(point);
            routePoint.name = name;


            txtName.setText(d_name);
            txtAddress.setText(address);
            // distance is an integer count of metres, so 350 is shown as "350米".
            txtDistance.setText(String.format("%d米", distance));

            layoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(object.toString());
                }
            });

            layoutBtnNavi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRoute(routePoint);
                }
            });

            // With no phone number, the dial button is greyed out and gets no background or click
            // listener.
            if (TextUtils.isEmpty(telephone)) {
                img_call.setImageResource(R.drawable.icon_poidetail_tel_disable);
                txt_call.setTextColor(getResources().getColor(R.color.gray_light));
                layoutBtnDial.setBackgroundDrawable(null);
                // a recycled row may still carry the previous item's dial listener
                layoutBtnDial.setOnClickListener(null);
            }else{
                img_call.setImageResource(R.drawable.icon_poidetail_tel);
                // The normal colour and background are set explicitly because a recycled row may
                // still carry the greyed-out state from an item without a phone.
                txt_call.setTextColor(0xFF4F4444);
                layoutBtnDial.setBackgroundResource(R.drawable.route_btn_selector);
                layoutBtnDial.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialTel(telephone);
                    }
                });
            }

            return root;
        }

        /**
         * Uses the application's last known location as the start point; when none is known yet,
         * it only shows a toast and starts no navigation.
         */
        protected void startRoute(RoutePoint targetPoint){
            BDLocation location = MMUtils.getMMApplication(NearbyResultListActivity.this).getMyLocation();
            if (location==null) {
                Toast.makeText(NearbyResultListActivity.this, R.string.alert_startRoute_null, Toast.LENGTH_SHORT).show();
            }else{
                // Degrees are scaled by 100000 and truncated to int, with x as longitude and y as
                // latitude; a longitude of 116.5 becomes 11650000.
                Point local_point =  new Point((int)(location.getLongitude()*100000), (int)(location.getLatitude()*100000));
                RoutePoint startPoint = new RoutePoint(local_point);
                startPoint.name = getString(R.string.txt_route_mylocation);
                Intent intent = new Intent(getApplicationContext(),NaviMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("START_POINT", startPoint);
                intent.putExtra("END_POINT", targetPoint);
                startActivity(intent);
            }
        }

        /**
         * When several numbers are joined by commas, only the first is used, so "A,B" dials "A".
         * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
         */
        protected void dialTel(String tel){
            Log.d(TAG, "tel:" + tel);
            if(!TextUtils.isEmpty(tel)){
                String dial_tel = tel;
                if(tel.indexOf(",")>-1){
                    String[] temp = tel.split(",");
                    dial_tel = temp[0];
                }
                Uri uri = Uri.parse(String.format("tel:%s", dial_tel));
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(uri);
                startActivity(intent);
            }
        }

        protected void toWebDetail(String url){
            Intent intent = new Intent(getApplicationContext(), NearbyWebDetailActivity.class);
            intent.putExtra("INTENT_POI_URL", url);
            startActivity(intent);
        }

        /**
         * Passes the item's full JSON, not just selected fields, to the detail screen.
         */
        protected void toDetail(String json){
            Intent intent = new Intent(getApplicationContext(), NearbyCustomDetailActivity.class);
            intent.putExtra("INTENT_JSON_DATA", json);
            startActivity(intent);
        }

        @Override
        public int getCount() {
            return mArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the JSON item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * When a row fails to build, a freshly inflated, empty row is returned so the list keeps
         * one view per item and carries no listeners from a recycled row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                view = makeView(position, convertView, parent);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                view = LayoutInflater.from(NearbyResultListActivity.this).inflate(R.layout.nearby_result_list_item, parent, false);
            }
            return view;
        }

    }

    /**
     * Fetches one page on a worker thread, reading the activity's lat and lng when it runs, and
     * reports back to the main thread only through mHandler.
     */
    class NearbyPageSearch implements Runnable{

        String mKey;
        int mPageIndex = 0;

        public NearbyPageSearch(String key, int pageindex) {
            mKey = key;
            mPageIndex = pageindex;
        }

        @Override
        public void run() {
            String json = "";
            BaiduSearch search = new BaiduSearch();
            try {
                Log.d(TAG, "pageindex:" + mPageIndex);
                json = search.search(mKey, lat, lng,Constants.RADIUS, Constants.SEARCH_PAGE_SIZE, mPageIndex);
                JSONObject object = new JSONObject(json);
                int status = object.getInt("status");
                if(status==0){
                    JSONArray array = object.getJSONArray("results");
                    // pageIndex is set before the bind message is posted. Both messages go to the
                    // same handler queue, so the list is rebound before ACTION_REFRESH_COMPLETE
                    // chooses the pull mode from the new index.
                    pageIndex = mPageIndex;
                    mHandler.sendMessage(Message.obtain(mHandler, ACTION_BIND_LIST, array));
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }finally{
                // Placed in finally so that a non-zero status, a network failure or bad JSON still
                // closes the spinner and the dialog.
                mHandler.sendEmptyMessage(ACTION_REFRESH_COMPLETE);
            }
        }

    }

}
