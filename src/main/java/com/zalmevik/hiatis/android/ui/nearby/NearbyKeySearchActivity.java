/*
 * Lets the user type or speak a keyword, runs a suggestion search for it off the main thread, and
 * lists the matches or, when there are none, the stored search history. The text watcher posts a
 * delayed search message to mHandler; the handler records the key and calls keySearch, which shows
 * the spinner and hands a KeySearch runnable to the shared executor. KeySearch posts the raw JSON
 * response (or a reset on failure) and then a completion message back to mHandler, which builds
 * the result adapter. Tapping a result or history row stores it as a history Poi and opens
 * ShowPointsMapActivity with that one point. The shared key field drives name highlighting, and
 * the historyList object is shared by the history adapter and the clear dialog.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.FavoriteDatabaseHelper;
import com.zalmevik.hiatis.android.db.Poi;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.search.BaiduPoi;
import com.zalmevik.hiatis.android.map.search.BaiduSearch;
import com.zalmevik.hiatis.android.ui.main.ShowPointsMapActivity;
import com.zalmevik.hiatis.android.ui.widget.LinearLayoutForListView;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.voice.VoiceInput;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于输入关键字搜索附近。
 */
public class NearbyKeySearchActivity extends Activity implements View.OnClickListener, VoiceInput.Callback {
	final static String TAG = NearbyKeySearchActivity.class.getSimpleName();
	ImageView btnBack;
	AutoCompleteTextView txtKeyWords;
	ImageView btnSiri;
	LinearLayout topLayout;
	ImageView btnClear;
	ProgressBar progressBar;
	ScrollView scrollView;
	
	//查询结果显示
	LinearLayoutForListView resultListView ;
	LinearLayoutForListView historyListView ;
	ResultViewListViewAdapter resultAdapter;
	HistoryListViewAdapter historyAdapter;
	
	LinearLayout btnFavPoi;
	LinearLayout btnSelPoi;
	/**
	 * Loaded from the database in bindHistoryList; the history adapter holds this same list
	 * object, so clearing it also empties the adapter's data.
	 */
	List<Poi> historyList;
	
	/**
	 * Message codes for mHandler. A search request carries the typed text in obj, and a response
	 * carries the raw JSON string.
	 */
	final static int ACTION_REQUEST_SEARCH = 100;
	final static int ACTION_RESPONSE_SEARCH = 99;
	final static int ACTION_RESET = 98;
	final static int ACTION_REQUEST_COMPLETE = 101;
	final static int ACTION_OPEN_SOFT_INPUT = 102;


	final static int REQUEST_SELECT_POI = 201;
	
	/**
	 * Text of the latest search request, set on the main thread when the request message runs;
	 * result rows highlight whatever this holds at the moment they are drawn.
	 */
	String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_search_key);
		
		btnBack = (ImageView) findViewById(R.id.nearby_search_key_btnBack);
		btnSiri = (ImageView) findViewById(R.id.nearby_search_key_btnSiri);
		txtKeyWords = (AutoCompleteTextView) findViewById(R.id.nearby_search_key_txtSearchKey);
		resultListView = (LinearLayoutForListView) findViewById(R.id.nearby_search_key_resultListview);
		historyListView= (LinearLayoutForListView) findViewById(R.id.nearby_search_key_historyListview);
		progressBar = (ProgressBar) findViewById(R.id.nearby_search_key_progressBar);
		btnClear= (ImageView) findViewById(R.id.nearby_search_key_btnClear);
		scrollView = (ScrollView)findViewById(R.id.nearby_search_key_scrollView);

		btnClear.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSiri.setOnClickListener(this);

		txtKeyWords.setOnEditorActionListener(editorListener);
		txtKeyWords.addTextChangedListener(txtWatcher);
		
		// Touching or dragging the results area dismisses the keyboard.
		scrollView.setOnTouchListener(onTouchListener);
		
		bindHistoryList();
		// Posted through the handler rather than called directly, so the keyboard request runs 500
		// ms after onCreate has returned.
		mHandler.sendEmptyMessageDelayed(ACTION_OPEN_SOFT_INPUT, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_search_key_btnBack:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.nearby_search_key_btnClear:
			// Emptying the box fires txtWatcher with length 0, which cancels any pending search
			// and resets the view to the history list.
			this.txtKeyWords.setText("");
			break;
		case R.id.nearby_search_key_btnSiri:
			this.voiceInput();
			break;
		}
	}
	@Override
	public void onGetMessag(String text) {
		// Setting the text fires the text watcher, so a voice result starts the same debounced
		// search as typing.
		this.txtKeyWords.setText(text);
	}
	
	protected void openInput()
	{
		txtKeyWords.requestFocus();
		//打开软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtKeyWords, InputMethodManager.SHOW_IMPLICIT);
	}
	protected void voiceInput()
	{
		VoiceInput vi = new VoiceInput(this);
		vi.setCallback(this);
		vi.show();
	}
	protected void hideSoftInput()
	{
		try {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // If no view has focus, getCurrentFocus returns null; the resulting exception is
            // caught below and only logged.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            		InputMethodManager.HIDE_NOT_ALWAYS);
        }
		}catch(Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "ACTION_DOWN");
				hideSoftInput();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "ACTION_MOVE");
				hideSoftInput();
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls
			// normally.
			return false;
		}		
	};
	
	protected void clearHistoryRouteDialog()
	{
		//确认后清除历史记录
		Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示", getString(R.string.alert_clear_route_history), "确定", "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int button) {
						FavoriteDatabaseHelper dbHelper = new FavoriteDatabaseHelper(getApplicationContext());
						// Deletes all history rows from the database, then clears the in-memory
						// list and hides the view without rebinding it.
						dbHelper.removeHistoryPoiAll();
						historyList.clear();
						historyListView.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int button) {
						dialog.dismiss();
					}
				});	
		dialog.show();	
	}
	
	
	protected void bindHistoryList()
	{
		FavoriteDatabaseHelper dbHelper = new FavoriteDatabaseHelper(getApplicationContext());
		historyList = dbHelper.getHistoryPoiAll();
		// The footer with the clear action is added only when history exists; an empty history
		// just hides the list.
		if(historyList.size() > 0){
			this.historyAdapter = new HistoryListViewAdapter(historyList);
			this.historyListView.setAdapter(historyAdapter);
			//添加尾部，并设置监听事件，触发清除历史记录功能
			View foot = LayoutInflater.from(this).inflate(R.layout.route_history_list_footer, null);
			foot.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					clearHistoryRouteDialog();					
				}
			});
			this.historyListView.addFootView(foot);
						
			this.historyListView.setVisibility(View.VISIBLE);
		}else{
			this.historyListView.setVisibility(View.GONE);
		}
	}
	protected void showResultList(boolean b)
	{
		// True shows results and hides history; false hides results and brings history back only
		// if it has entries.
		if(b) {
			this.resultListView.setVisibility(View.VISIBLE);
			//查询到结果，则隐藏历史列表
			this.historyListView.setVisibility(View.GONE);
		}else{
			this.resultListView.setVisibility(View.GONE);
			
			if((historyList != null) && (historyList.size() > 0)){
				this.historyListView.setVisibility(View.VISIBLE);
			}
		}
	}
	protected void showLoading(boolean b)
	{
		// The spinner and the clear button share a spot: one is shown while the other is gone.
		if(b) {
			this.progressBar.setVisibility(View.VISIBLE);
			btnClear.setVisibility(View.GONE);
		}else{
			this.progressBar.setVisibility(View.GONE);
			btnClear.setVisibility(View.VISIBLE);
		}
	}
	protected void keySearch(String key)
	{
		showLoading(true);
		// The search runs on the executor from MMUtils; its results come back only through
		// mHandler messages.
		Executor exe = MMUtils.getExecutor(this.getApplicationContext());
		exe.execute(new KeySearch(key));
	}
	private TextWatcher txtWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Debounce: each change drops the pending request and schedules a new one 1000 ms
			// later. Typing "a", "ab", "abc" within a second therefore sends only "abc", one
			// second after the last keystroke.
			if(s.length() >= 1){
			    mHandler.removeMessages(ACTION_REQUEST_SEARCH);
			    mHandler.sendMessageDelayed(
			    		Message.obtain(mHandler, ACTION_REQUEST_SEARCH, s.toString()), 1000);
			}else if(s.length() <= 0) {
				mHandler.removeMessages(ACTION_REQUEST_SEARCH);
			    mHandler.sendEmptyMessage(ACTION_RESET);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false lets the editor's default action run.
			return false;
		}
	};
	
	protected void addHistory(Poi poi)
	{
		try {
			FavoriteDatabaseHelper dbHelper = new FavoriteDatabaseHelper(this.getApplicationContext());
			dbHelper.insertHistoryPoi(poi);
		}catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	} 
	/**
	 * Builds a history Poi from one suggestion entry. Entries without a uid are skipped. A missing
	 * name, district or location throws, is logged, and stores nothing.
	 */
	protected void addHistory(JSONObject obj)
	{
		try {
			String  uid = obj.optString("uid");
			if(TextUtils.isEmpty(uid)) return;
			Poi poi = new Poi();
			poi.type = "history";
			poi.name = obj.getString("name");
			poi.address=  obj.getString("district");
			poi.uid = uid;
			JSONObject objLocation = obj.getJSONObject("location");
			double x = objLocation.getDouble("lat");
			double y = objLocation.getDouble("lng");
			// Coordinates are passed through NaviUtils; the returned point's y becomes lat and its
			// x becomes lng.
			Point pt = NaviUtils.convertBd09ToGcj02(x, y);
			poi.lat = pt.y;
			poi.lng = pt.x;
			poi.creation_time = System.currentTimeMillis();
			
			addHistory(poi);
		}catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REQUEST_SEARCH:
				// Stored before searching so result rows highlight against this text.
				key = msg.obj.toString();
				keySearch(key);
				break;
			case ACTION_RESET:
				//重置
				showResultList(false);
				break;
			case ACTION_RESPONSE_SEARCH:
				//显示请求结果
				try{
					// Hiding results first means a non-zero status, an empty filtered array or a
					// parse error leaves the history list showing instead of stale results.
					showResultList(false);
					String s = msg.obj.toString();
					JSONObject obj = new JSONObject(s);
					int status = obj.getInt("status");
					if(status == 0){
						// Only entries kept by BaiduPoi.filter are listed.
						JSONArray result = BaiduPoi.filter(obj.getJSONArray("result"));
						if(result.length() > 0){
							resultAdapter = new ResultViewListViewAdapter(result);
							resultListView.setAdapter(resultAdapter);
							showResultList(true);
						}
					}
				}catch(Exception ex) {
					Log.e(TAG, ex.toString());
				}
				break;
			case ACTION_REQUEST_COMPLETE:
				//请求完成
				showLoading(false);
				break;
			case ACTION_OPEN_SOFT_INPUT:
				openInput();
				break;
			}
		}
	};
	
	/**
	 * Runs on the executor thread and never touches views itself. On success it posts the response
	 * and then completion; on an exception it posts a reset and then completion, and the finally
	 * block guarantees the completion message.
	 */
	class KeySearch implements Runnable {
		String mKey; 
		public KeySearch(String key) {
			mKey  = key;
		}
		
		@Override
		public void run() {
			BaiduSearch search = new BaiduSearch();
			try {
				String s = search.suggestion(this.mKey);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_RESPONSE_SEARCH, s));
			}catch(Exception ex){
				Log.e(TAG, ex.toString());
				mHandler.sendEmptyMessage(ACTION_RESET);
			} finally {
				mHandler.sendEmptyMessage(ACTION_REQUEST_COMPLETE);
			}
		}
	}
	
	class ResultViewListViewAdapter extends BaseAdapter {
		JSONArray mArray;

		public ResultViewListViewAdapter(JSONArray array) {
			mArray = array;
		}

		private View makeView(int position, View convertView, ViewGroup parent)
				throws JSONException {
			View view = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(NearbyKeySearchActivity.this);
				view = inflater.inflate(R.layout.route_search_result_item, parent, false);
			}
			TextView txtName = (TextView) view.findViewById(R.id.route_search_result_txtName);
			TextView txtAddress = (TextView) view.findViewById(R.id.route_search_result_txtRegion);
			
			JSONObject obj = mArray.getJSONObject(position);
			String name = obj.getString("name");
			String region = obj.optString("district");	
			//判断是否能匹配到搜索关键字
			if(name.indexOf(key) > -1) {
				//如果是，则修改字体颜色
				SpannableStringBuilder style=new SpannableStringBuilder(name);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 
						name.indexOf(key), name.indexOf(key) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtName.setText(style);
			}else {
				//如果不是，则直接显示名称
				txtName.setText(name);
			}
			// An empty district leaves the address view as inflated or as last set.
			if( ! TextUtils.isEmpty(region))
			  txtAddress.setText(region);

			final JSONObject object = obj;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row is saved to history before the map opens.
					addHistory(object);
					showPoiInMap(object);
				}
			});
			return view;
		}

		protected void showPoiInMap(JSONObject obj) {
			Intent intent = new Intent(getApplicationContext(), ShowPointsMapActivity.class);
			try {
				ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
				// If BaiduPoi.createRoutePoint throws, the error is logged and no map activity
				// starts.
				points.add(BaiduPoi.createRoutePoint(obj));
				intent.putParcelableArrayListExtra(
						"INTENT_DATA_POINTS", points);
				startActivity(intent);
			}catch(Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		public int getCount() {
			return mArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's JSON object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try{
			 view = makeView(position, convertView, parent);
			}catch(Exception ex) {
				Log.e(TAG, ex.toString());
				// On a JSON error a fresh, unfilled row is inflated so the list still receives a
				// view.
				view = LayoutInflater.from(NearbyKeySearchActivity.this).inflate(R.layout.route_search_result_item, parent, false);
			}
			return view;
		}
		
	}
	
	class HistoryListViewAdapter extends BaseAdapter {
		List<Poi> mList;

		public HistoryListViewAdapter(List<Poi> list) {
			mList  = list;
		}

		private View makeView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(NearbyKeySearchActivity.this);
				view = inflater.inflate(R.layout.route_search_history_item, parent, false);
			}
			TextView txtName = (TextView) view.findViewById(R.id.route_search_history_txtName);
			TextView txtAddress = (TextView) view.findViewById(R.id.route_search_history_txtRegion);
			
			Poi poi = mList.get(position);
			String name = poi.name;
			String address = poi.address;
			txtName.setText(name);
			txtAddress.setText(address);
			
			final Poi object = poi;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reopening a history entry passes the same Poi back to addHistory.
					addHistory(object);
					showPoiInMap(object);
				}
			});
			return view;
		}

		protected void showPoiInMap(Poi poi) {
			ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
			// Built directly from the stored coordinates: x takes lng and y takes lat, and the
			// intent uses the same extra key as the result adapter, so the map activity receives
			// both kinds of point the same way.
			RoutePoint rp = new RoutePoint();
			rp.x = poi.lng;
			rp.y = poi.lat;
			rp.name = poi.name;
			rp.address = poi.address;
			rp.json = poi.toJson();
			points.add(rp);
			Intent intent = new Intent(getApplicationContext(), ShowPointsMapActivity.class);
			intent.putParcelableArrayListExtra("INTENT_DATA_POINTS", points);
			startActivity(intent);
		}

		@Override
		public int getCount() {
			return mList.size();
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
			View view = null;
			try{
			 view = makeView(position, convertView, parent);
			}catch(Exception ex) {
				Log.e(TAG, ex.toString());
			}
			return view;
		}
		
	}
}
