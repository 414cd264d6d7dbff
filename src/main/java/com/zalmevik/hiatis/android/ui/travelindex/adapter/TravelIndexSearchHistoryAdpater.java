/*
 * Shows search-history keys as a clickable list. The constructor copies every "key" column value
 * from the given Cursor into a list and closes the cursor, so later database changes are not seen.
 * Each row's text forwards its key to the listener set through setOnSearchKeyClickListener, which
 * is looked up at click time.
 */
package com.zalmevik.hiatis.android.ui.travelindex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

import java.util.ArrayList;
import java.util.List;

public class TravelIndexSearchHistoryAdpater extends BaseAdapter {

	static final String TAG = TravelIndexSearchHistoryAdpater.class.getSimpleName();
	
	public interface OnSearchKeyClickListener{
		void click(String key);
	}
	
	Context mContext;
	List<String> mKeys;
	OnSearchKeyClickListener mListener;
	
	public TravelIndexSearchHistoryAdpater(Context context, Cursor cursor) {
		mContext = context;
		mKeys = new ArrayList<String>();
		
		// A null or empty cursor leaves the list empty. A cursor without a "key" column makes
		// getColumnIndexOrThrow throw out of the constructor.
		if(cursor != null){
			if(cursor.moveToFirst()){
				do{
					String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
					mKeys.add(key);
				}while(cursor.moveToNext());
			}
			
			// The cursor is closed here, so the caller must not use it afterwards.
			cursor.close();
		}
	}
	
	public void setOnSearchKeyClickListener(OnSearchKeyClickListener l){
		mListener = l;
	}
	
	public View makeView(int position, View convertView, ViewGroup parent) {
		
		View root;
		
		if(convertView == null) {
			root = LayoutInflater.from(mContext).inflate(R.layout.travel_index_search_list_item, parent, false);
		}else{
			root = convertView;
		}
		
		TextView txtView = (TextView) root.findViewById(R.id.travel_index_search_list_item_txt);

		final String txt = mKeys.get(position);
		
		txtView.setText(txt);
		// A new listener is attached on every bind, replacing a recycled row's old one, so a click
		// always reports the key currently shown.
		txtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mListener is read when the click happens, so a listener set after the rows are
				// built still receives clicks.
				if(mListener != null){
					mListener.click(txt);
				}
			}
		});
		
		return root;
	}
	
	@Override
	public int getCount() {
		return mKeys.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		try{
			view = makeView(position, convertView, parent);
		}catch(Exception e){
			view = null;
			Log.e(TAG, e.toString());
		}
		
		return view;
	}

}
