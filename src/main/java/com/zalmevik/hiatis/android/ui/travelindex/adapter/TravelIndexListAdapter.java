/*
 * Backs a list with a JSONArray of row objects. getView delegates to makeView, which subclasses
 * may override, and replaces a failed row with a blank inflated layout. appendArray grows the same
 * array in place and refreshes the list. getColor maps a levelCode to a color, and the static
 * hideIndex is also called by TravelIndexSearchResultAdpater. formatText turns "/up", "/down" and
 * "@number" markers into styled spans.
 */
package com.zalmevik.hiatis.android.ui.travelindex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.travelindex.view.RectangleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelIndexListAdapter extends BaseAdapter {

	static final String TAG = TravelIndexListAdapter.class.getSimpleName();
	
	/**
	 * Used for inflation and for resolving drawables, colors and styles.
	 */
	Context mContext;
	/**
	 * The adapter's only data. It is read by position in makeView and appended to in place by
	 * appendArray.
	 */
	JSONArray mArray;
	
	public TravelIndexListAdapter(Context context, JSONArray array) {
		mContext = context;
		mArray = array;
	}
	
	/**
	 * Each item needs the keys name, indey, indLevel, indeyFloat, speed, levelColor and levelCode.
	 * Any missing or unconvertible value throws JSONException to getView.
	 */
	protected View makeView(int pos, View view, ViewGroup parent) throws JSONException {
		
		View root;
		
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
		
		JSONObject object = mArray.getJSONObject(pos);
		String name = object.getString("name");
		double indey = object.getDouble("indey");
		String indLevel = object.getString("indLevel");
		double indeyfloat = object.getDouble("indeyFloat");
		double speed = object.getDouble("speed");
		String levelColor = object.getString("levelColor");
		int levelCode = object.getInt("levelCode");
		
		nameView.setText(name);
		
		if(indey != -1){ // 如果指数为-1不显示
			desView.setText(indLevel);
			numberView.setText(String.valueOf(indey));
			// String.valueOf on a double always includes a fraction, so a speed of 40 shows
			// "40.0Km/H" and an indey of 57 shows "57.0".
			speedView.setText(String.format("%sKm/H", String.valueOf(speed)));
			rectangleView.setValue(indey);
			rectangleView.setVisibility(View.VISIBLE);

			if(!TextUtils.isEmpty(levelColor)){
				rectangleView.setColor(getColor(levelCode));
			}

            // A positive change shows the up arrow; zero or below shows the down arrow. setBounds
            // is required because setCompoundDrawables draws at the drawable's bounds.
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
			hideIndex(desView, numberView, speedView, rectangleView);
		}
		
		return root;
	}
	
	/**
	 * Items are put in order, and the list is notified once at the end. If getJSONObject throws
	 * partway, the items already added remain, notifyDataSetChanged is skipped, and the error is
	 * only logged.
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
	
	protected Spannable formatText(String string) {
		
		// The first pattern matches "/up" or "/down". The second matches "@" followed by digits
		// and an optional decimal part.
		Pattern imgPattern = Pattern.compile("/(up|down)");
		Pattern txtPattern = Pattern.compile("@\\d+(\\.\\d+)?");
		
		Matcher matcher1 = imgPattern.matcher(string);
		Matcher matcher2 = txtPattern.matcher(string);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		
		while (matcher1.find()) { // 查找图像图标
			
			int start = matcher1.start();
			int end = matcher1.end();
			
			String match = string.substring(start, end);
			
			int resId = R.drawable.mm_trans;

			if(match.contains("up")) {
				resId = R.drawable.arrow_up;
			}else if(match.contains("down")) {
				resId = R.drawable.arrow_down;
			}
			
			// The image span draws the arrow in place of the matched characters, aligned to the
			// text baseline.
			ImageSpan span = new ImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE);
			
			builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// each removed '@' shifts later matches left in the builder
		int removed = 0;
		while(matcher2.find()) { // 查找文字样式
			
			int start = matcher2.start();
			int end = matcher2.end();
			
			Log.d(TAG, "txtSpan:" + string.substring(start, end));
			
			// Matcher indices refer to the unmodified string while the builder shrinks. In "@1 @2"
			// the second match at 3..5 becomes 2..4 after the first "@" is removed.
			start -= removed;
			end -= removed;
			
			TextAppearanceSpan span = new TextAppearanceSpan(mContext, R.style.TravelIndexFontStyle);
			// The span is set before the "@" is deleted, so the deletion shrinks the span to cover
			// only the number.
			builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			builder.delete(start, start+1); // 删除@
			removed++;
		}
		
		return builder;
	}
	
	/**
	 * levelCode values 1 to 5 map to travel_index_1 through travel_index_5, and any other value,
	 * such as 0 or 6, uses travel_index_default. The result is a resolved color int, not a
	 * resource id.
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

	/** 指数为-1的行不显示指数、速度、等级和指数条 (复用的行也要清空) */
	static void hideIndex(TextView desView, TextView numberView, TextView speedView, RectangleView rectangleView) {
		desView.setText("");
		numberView.setText("");
		speedView.setText("");
		// Removes any arrow left on a recycled row.
		numberView.setCompoundDrawables(null, null, null, null);
		// INVISIBLE rather than GONE keeps the bar's space in the layout.
		rectangleView.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getCount() {
		return mArray.length();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		try{
			// On any failure the recycled view is discarded and a new blank layout is returned, so
			// the row shows no item data.
			view = makeView(pos, view, parent);
		}catch(Exception e){
			Log.e(TAG, e.toString());
			view = LayoutInflater.from(mContext).inflate(R.layout.travel_index_list_item, parent, false);
		}

		return view;
	}

}
