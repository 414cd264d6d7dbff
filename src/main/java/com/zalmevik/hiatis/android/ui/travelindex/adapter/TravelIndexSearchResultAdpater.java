/*
 * Renders search-result rows from a JSONArray in the same layout as TravelIndexListAdapter, but as
 * a separate BaseAdapter with its own copies of appendArray and getColor. It also reads a
 * mixedType key to decide whether to show speed, and it reuses the static
 * TravelIndexListAdapter.hideIndex for rows whose indey is -1. getView catches any makeView
 * failure and substitutes a blank inflated row.
 */
package com.zalmevik.hiatis.android.ui.travelindex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.travelindex.view.RectangleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelIndexSearchResultAdpater extends BaseAdapter {

	static final String TAG = TravelIndexSearchResultAdpater.class.getSimpleName();
	
	Context mContext;
	JSONArray mArray;
	
	public TravelIndexSearchResultAdpater(Context context, JSONArray array) {
		mContext = context;
		mArray = array;
	}
	
	/**
	 * Requires the same keys as the list adapter plus mixedType. Any missing key throws
	 * JSONException, which getView handles.
	 */
	protected View makeView(int position, View convertView, ViewGroup parent) throws JSONException {
	
		View root;
		
		if(convertView == null) {
			root = LayoutInflater.from(mContext).inflate(R.layout.travel_index_list_item, parent, false);
		}else{
			root = convertView;
		}
		
		TextView nameView = (TextView) root.findViewById(R.id.travel_index_item_name);
		TextView numberView = (TextView) root.findViewById(R.id.travel_index_item_number);
		TextView speedView = (TextView) root.findViewById(R.id.travel_index_item_speed);
		TextView desView = (TextView) root.findViewById(R.id.travel_index_item_des);
		RectangleView rectangleView = (RectangleView) root.findViewById(R.id.travel_index_item_recview);
		
		
		JSONObject object = mArray.getJSONObject(position);
		String name = object.getString("name");
		double indey = object.getDouble("indey");
		String indLevel = object.getString("indLevel");
		double indeyfloat = object.getDouble("indeyFloat");
		double speed = object.getDouble("speed");
		String levelColor = object.getString("levelColor");
		int levelCode = object.getInt("levelCode");
		String mixedType = object.getString("mixedType");

		nameView.setText(name);
		
		if(indey != -1){ // 如果指数为-1不显示
			desView.setText(indLevel);
			numberView.setText(String.valueOf(indey));

			// mixedType is compared as text. "6" leaves speed blank; any other value shows, for
			// example, a speed of 42 as "42.0Km/H".
			if(mixedType.equals("6")) {
				speedView.setText("");
			}else{
				speedView.setText(String.format("%sKm/H", String.valueOf(speed)));
			}

			rectangleView.setVisibility(View.VISIBLE);
			rectangleView.setValue(indey);
			
			// Only levelCode chooses the color through getColor; an empty levelColor skips
			// setColor.
			if(!TextUtils.isEmpty(levelColor)){
				rectangleView.setColor(getColor(levelCode));
			}
			
            // Above zero shows the up arrow; zero or below shows the down arrow. Bounds must be
            // set for setCompoundDrawables to draw the arrow.
            if(indeyfloat > 0) {
            	Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.arrow_up);
            	drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
            	
				numberView.setCompoundDrawables(null, null, drawableUp, null);
            }else{
            	Drawable drawableDown = mContext.getResources().getDrawable(R.drawable.arrow_down);
            	drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
            	
				numberView.setCompoundDrawables(null, null, drawableDown, null);
            }
		}else{
			// Clears text and arrows and hides the bar, so a recycled row shows no stale index.
			TravelIndexListAdapter.hideIndex(desView, numberView, speedView, rectangleView);
		}
		
		return root;
	}
	
	/**
	 * Adds items in order and notifies once at the end. If it fails partway, the earlier items
	 * stay in mArray, no refresh happens, and the error is only logged.
	 */
	public void appendArray(JSONArray appendArray) {
		
		try {
			for(int i = 0; i < appendArray.length(); i++) {
				JSONObject item = appendArray.getJSONObject(i);
				mArray.put(item);
			}
			notifyDataSetChanged();
		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Codes 1 to 5 select travel_index_1 to travel_index_5; any other code falls back to
	 * travel_index_default.
	 */
	protected int getColor(int levelCode){

		int color = R.color.travel_index_default;

		switch (levelCode){
			case 1:
				color = R.color.travel_index_1;
				break;
			case 2:
				color = R.color.travel_index_2;
				break;
			case 3:
				color = R.color.travel_index_3;
				break;
			case 4:
				color = R.color.travel_index_4;
				break;
			case 5:
				color = R.color.travel_index_5;
				break;
		}
		return mContext.getResources().getColor(color);
	}
	
	@Override
	public int getCount() {
		return mArray.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try{
			// A JSON or other error is logged, and a new blank row is inflated in place of the
			// recycled view.
			view = makeView(position, view, parent);
		}catch(Exception e){
			Log.e(TAG, e.toString());
			view = LayoutInflater.from(mContext).inflate(R.layout.travel_index_list_item, parent, false);
		}

		return view;
	}

}
