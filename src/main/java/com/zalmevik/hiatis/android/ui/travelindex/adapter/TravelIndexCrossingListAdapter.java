/*
 * Subclass of TravelIndexListAdapter that overrides only makeView. It reads the same JSON row keys
 * except speed, never shows a speed, and reuses the base class's data array, getColor mapping,
 * hideIndex helper and error-handling getView.
 */
package com.zalmevik.hiatis.android.ui.travelindex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.travelindex.view.RectangleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelIndexCrossingListAdapter extends TravelIndexListAdapter {
	
	static final String TAG = TravelIndexCrossingListAdapter.class.getSimpleName();
	
	/**
	 * The base constructor stores both arguments in mContext and mArray, which getCount,
	 * appendArray and this makeView all read.
	 */
	public TravelIndexCrossingListAdapter(Context context, JSONArray array) {
		super(context, array);
	}
	
	@Override
	protected View makeView(int pos, View view, ViewGroup parent) throws JSONException {
		
		View root;
		
		// A recycled row keeps whatever the previous item set. Every text, drawable and visibility
		// below is therefore overwritten or cleared on both branches.
		if(view == null) {
			root = LayoutInflater.from(mContext).inflate(R.layout.travel_index_list_item, parent, false);
		}else{
			root = view;
		}
		
		TextView nameView = (TextView) root.findViewById(R.id.travel_index_item_name);
		TextView numberView = (TextView) root.findViewById(R.id.travel_index_item_number);
		TextView speedView = (TextView) root.findViewById(R.id.travel_index_item_speed);
		TextView desView = (TextView) root.findViewById(R.id.travel_index_item_des);
		RectangleView rectangleView = (RectangleView) root.findViewById(R.id.travel_index_item_recview);
		
		// If any key is missing or cannot be converted, getJSONObject, getString, getDouble or
		// getInt throws JSONException. The inherited getView catches it, logs it and returns a
		// freshly inflated empty row.
		JSONObject object = mArray.getJSONObject(pos);
		String name = object.getString("name");
		double indey = object.getDouble("indey");
		String indLevel = object.getString("indLevel");
		double indeyfloat = object.getDouble("indeyFloat");
		// value unused, but the item must carry a numeric flowRate
		object.getDouble("flowRate");
		String levelColor = object.getString("levelColor");
		int levelCode = object.getInt("levelCode");

		nameView.setText(name);
		if(indey != -1){ // 如果指数为-1不显示
			rectangleView.setVisibility(View.VISIBLE);
			desView.setText(indLevel);
			numberView.setText(String.valueOf(indey));
			// Speed stays blank for these rows. Clearing it here keeps a recycled row from showing
			// stale text.
			speedView.setText("");
			rectangleView.setValue(indey);
			
			// Only levelCode picks the color, through the base getColor. levelColor only gates
			// whether setColor is called at all.
			if(!TextUtils.isEmpty(levelColor)){
				rectangleView.setColor(getColor(levelCode));
			}
			
            // Any positive indeyFloat gets the up arrow. Zero or a negative value gets the down
            // arrow, so 0.0 shows down.
            if(indeyfloat > 0) {
            	Drawable drawableUp = mContext.getResources().getDrawable(R.drawable.arrow_up);
            	// setCompoundDrawables uses the drawable's own bounds. Without setBounds the arrow
            	// would have zero size and not appear.
            	drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
            	
				numberView.setCompoundDrawables(null, null, drawableUp, null);
            }else{
            	Drawable drawableDown = mContext.getResources().getDrawable(R.drawable.arrow_down);
            	drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
            	
				numberView.setCompoundDrawables(null, null, drawableDown, null);
            }
		}else{
			hideIndex(desView, numberView, speedView, rectangleView);
		}
		return root;
	}
}
