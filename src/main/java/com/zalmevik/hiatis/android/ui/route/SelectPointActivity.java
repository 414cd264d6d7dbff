/*
 * Lets the user pick a route point by typing or speaking a keyword, picking on a map, choosing a
 * favorite, or tapping a stored history entry, and hands it back to the caller. Text changes are
 * debounced through mHandler, which after one second calls suggestion(); that runs
 * SuggestionKeyWords on a shared executor, and the worker posts the JSON reply and a completion
 * message back to mHandler, which runs on the main thread and rebuilds the result list. The field
 * key holds the last searched text and is read by the result adapter to highlight matches. The
 * result and history lists share one slot, and showResultList swaps between them. Choosing a
 * suggestion or history entry writes it to the history table, then finishes with a RoutePoint
 * under "RESULT_DATA_POINT".
 */
package com.zalmevik.hiatis.android.ui.route;

import android.annotation.SuppressLint;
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
import com.zalmevik.hiatis.android.ui.main.SelectPointMapActivity;
import com.zalmevik.hiatis.android.ui.setting.FavoritePoiActivity;
import com.zalmevik.hiatis.android.ui.widget.LinearLayoutForListView;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.NaviUtils;
import com.zalmevik.hiatis.android.utils.voice.VoiceInput;

import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPointActivity extends Activity implements
		View.OnClickListener, VoiceInput.Callback {
	static final String TAG = SelectPointActivity.class.getSimpleName();
	/**
	 * The ACTION_ codes are message 'what' values for mHandler, and the REQUEST_ codes tell apart
	 * the two child activities in onActivityResult.
	 */
	static final int ACTION_REQUEST_SUGGESTION = 100;
	static final int ACTION_RESPONSE_SUGGESTION = 99;
	static final int ACTION_REQUEST_COMPLETE = 101;
	static final int ACTION_OPEN_SOFT_INPUT = 102;
	static final int ACTION_RESET = 98;
	static final int REQUEST_SELECT_POI = 201;
	static final int REQUEST_FAV_POI = 202;
	LinearLayout btnSelPoi;
	LinearLayout btnFavPoi;
	ImageView btnBack;
	ImageView btnSiri;
	AutoCompleteTextView txtKeyWords;
	ResultViewListViewAdapter resultAdapter;
	HistoryListViewAdapter historyAdapter;
	LinearLayoutForListView resultListView;
	LinearLayoutForListView historyListView;
	ProgressBar progressBar;
	ImageView btnClear;
	LinearLayout topLayout;
	List<Poi> historyList;
	ScrollView scrollView;
	/**
	 * Set by mHandler just before each search and read by ResultViewListViewAdapter to find the
	 * span to highlight, so it always matches the text of the latest request.
	 */
	String key="";
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_select_point);

		btnSelPoi = (LinearLayout) findViewById(R.id.route_btnSelectPoi);
		btnFavPoi = (LinearLayout) findViewById(R.id.route_btnFavPoi);
		btnBack = (ImageView) findViewById(R.id.btn_navi_back);
		btnSiri = (ImageView) findViewById(R.id.route_search_btnSiri);
		txtKeyWords = (AutoCompleteTextView) findViewById(R.id.route_txtSearchKey);
		resultListView = (LinearLayoutForListView) findViewById(R.id.route_resultListview);
		historyListView = (LinearLayoutForListView) findViewById(R.id.route_historyListview);
		progressBar = (ProgressBar) findViewById(R.id.route_search_progressBar);
		btnClear = (ImageView) findViewById(R.id.route_search_btnClear);
		topLayout = (LinearLayout) findViewById(R.id.route_search_topLayout);
		scrollView = (ScrollView) findViewById(R.id.route_search_scrollView);

		
		
		btnSelPoi.setOnClickListener(this);
		btnFavPoi.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		txtKeyWords.setOnEditorActionListener(editorListener);
		txtKeyWords.addTextChangedListener(txtWatcher);
		
		btnSiri.setOnClickListener(siriListener);
		
		scrollView.setOnTouchListener(this.onTouchListener);
		
		// History is loaded once here. Later clears change the same list in place rather than
		// reloading it.
		bindHistoryList();

		// The keyboard is raised after a 500 ms delay through mHandler rather than directly.
		mHandler.sendEmptyMessageDelayed(ACTION_OPEN_SOFT_INPUT, 500);
	}

	@Override
	public void onClick(View v) {
		// Back cancels. Clear empties the field, which makes the text watcher post ACTION_RESET.
		// The map and favorite buttons start child activities whose results arrive in
		// onActivityResult.
		switch (v.getId()) {
		case R.id.btn_navi_back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.route_search_btnClear:
			txtKeyWords.setText("");
			break;
		case R.id.route_btnSelectPoi:
			Intent intent = new Intent(getApplicationContext(),
					SelectPointMapActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_POI);
			break;
		case R.id.route_btnFavPoi:
			goFav();
			break;
		}
	}
	
	/**
	 * Created as a field initializer on the main thread, so it handles messages on that thread.
	 * This lets worker threads post search results here and have the views updated safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REQUEST_SUGGESTION:
				// Stores the text before searching so that highlighting in the adapter uses
				// exactly the searched string.
				key = msg.obj.toString();
				suggestion(key);
				break;
			case ACTION_RESPONSE_SUGGESTION:
				try {
					// The result list is hidden first, so a reply with a nonzero status, an empty
					// filtered array, or malformed JSON leaves the history list showing instead of
					// stale results.
					showResultList(false);
					String json = msg.obj.toString();
					JSONObject js = new JSONObject(json);
					int status=js.getInt("status");
					if (status==0){
						// A fresh adapter is built for every successful reply and replaces the
						// previous one.
						JSONArray array = BaiduPoi.filter(js.getJSONArray("result"));
						if (array.length()>0){
							resultAdapter = new ResultViewListViewAdapter(array);
							resultListView.setAdapter(resultAdapter);
							showResultList(true);
						}
					}
					
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case ACTION_REQUEST_COMPLETE:
				// Posted from the worker's finally block, so the spinner is hidden after every
				// search, whether it succeeded or failed.
				showLoading(false);
				break;
			case ACTION_OPEN_SOFT_INPUT:
				openInput();
				break;
			case ACTION_RESET:
				showResultList(false);
				break;
			}
		}
	};
	
/****语音识别回调方法*********/
	@Override
	public void onGetMessag(String msg) {
		txtKeyWords.setText(msg);
	}
	
	/***********语音搜索点击事件监听器**********/
	private View.OnClickListener siriListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VoiceInput vi = new VoiceInput(SelectPointActivity.this);
			vi.setCallback(SelectPointActivity.this);
			vi.show();
		}
	};
	
	/***********输入框回车事件监听器***********/
	private TextView.OnEditorActionListener editorListener=new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false leaves the editor action to the default handling.
			return false;
		}
	};
	
	/*********隐藏键盘监听器******/
	private View.OnTouchListener onTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The keyboard is hidden on press and on drag over the scroll area. Returning false
			// lets the ScrollView still scroll.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideSoftInput();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				hideSoftInput();
				break;
			}
			return false;
		}
	};
	
	/*********输入框监听器*************/
	private TextWatcher txtWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke cancels the pending request and queues a new one 1000 ms later. For
			// example, typing "a" then "b" within a second drops the "a" request, so only one
			// search runs, for "ab".
			if (s.length()>=1){
				mHandler.removeMessages(ACTION_REQUEST_SUGGESTION);
				mHandler.sendMessageDelayed(
						Message.obtain(mHandler, ACTION_REQUEST_SUGGESTION, s.toString()), 1000);
			}else if (s.length()<=0){
				mHandler.removeMessages(ACTION_REQUEST_SUGGESTION);
				mHandler.sendEmptyMessage(ACTION_RESET);
			}
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The map picker and the favorites list are handled the same way. RESULT_OK forwards the
		// child's Intent unchanged, RESULT_CANCELED cancels this screen too, and any other code
		// leaves this screen open.
		if (requestCode == REQUEST_SELECT_POI) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case Activity.RESULT_CANCELED:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}else if (requestCode==REQUEST_FAV_POI){
			switch (resultCode) {
			case Activity.RESULT_OK:
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case Activity.RESULT_CANCELED:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Database errors are logged and swallowed, so a failed history write never blocks returning a
	 * selection.
	 */
	protected void addHistory(Poi poi) {
		try {
			FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(
					getApplicationContext());
			db.insertHistoryPoi(poi);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Only entries with a non-empty "uid" are stored. A missing name, district or location throws
	 * inside the try, so nothing is saved for that entry.
	 */
	protected void addHistory(JSONObject obj) {
		try {
			String uid = obj.optString("uid");
			if (!TextUtils.isEmpty(uid)) {
				Poi poi = new Poi();
				poi.type = "history";
				poi.name = obj.getString("name");
				poi.address = obj.getString("district");
				poi.uid = uid;
				JSONObject geo = obj.getJSONObject("location");
				double d_lat = geo.getDouble("lat");
				double d_lng = geo.getDouble("lng");
				// The returned Point carries latitude in y and longitude in x, and both are stored
				// as ints.
				Point loc = NaviUtils.convertBd09ToGcj02(d_lat, d_lng);
				poi.lat = loc.y;
				poi.lng = loc.x;
				poi.creation_time = System.currentTimeMillis();
				addHistory(poi);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	protected void goFav() {
		Intent intent = new Intent(getApplicationContext(),
				FavoritePoiActivity.class);
		startActivityForResult(intent, REQUEST_FAV_POI);
	}
	
	
	/**
	 * Confirming deletes every history row, empties historyList (the same list the history adapter
	 * holds) and hides the history list. Cancel only closes the dialog.
	 */
	protected void clearHistoryRouteDialog() {
		Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示",
				getString(R.string.alert_clear_route_history), "确定", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FavoriteDatabaseHelper dbHelper = new FavoriteDatabaseHelper(getApplicationContext());
						dbHelper.removeHistoryPoiAll();
						historyList.clear();
						historyListView.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * status:0 正确 otherwise 失败
	 * result:[]
	 */



	class SuggestionKeyWords implements Runnable{
		String mKey;
		public SuggestionKeyWords(String key){
			mKey=key;
		}
		@Override
		public void run() {
			BaiduSearch search=new BaiduSearch();
			try{
				
				String json=search.suggestion(mKey);
				Log.d(TAG, "json:" + json);
				
				// The raw JSON string is passed on unparsed. Parsing and filtering happen on the
				// main thread in the ACTION_RESPONSE_SUGGESTION case.
				mHandler.sendMessage(Message.obtain(mHandler,ACTION_RESPONSE_SUGGESTION, json));
			}catch(Exception e){
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(ACTION_RESET);
			}finally{
				mHandler.sendEmptyMessage(ACTION_REQUEST_COMPLETE);
			}
		}
	}
	
	/**
	 * 自动补全
	 */
	class ResultViewListViewAdapter extends BaseAdapter {
		JSONArray mArray;

		public ResultViewListViewAdapter(JSONArray array) {
			mArray = array;
		}

		/**
		 * Reuses the recycled view when one is given. Any JSONException from a missing field goes
		 * to getView, which shows a blank inflated row instead.
		 */
		private View makeView(int arg0, View arg1, ViewGroup arg2) throws JSONException {
			View view;
			if (arg1 == null)
				view = LayoutInflater.from(SelectPointActivity.this).inflate(
						R.layout.route_search_result_item, arg2, false);
			else
				view = arg1;

			TextView txtName = (TextView) view
					.findViewById(R.id.route_search_result_txtName);
			TextView txtRegion = (TextView) view
					.findViewById(R.id.route_search_result_txtRegion);
			final JSONObject obj = mArray.getJSONObject(arg0);
			String name=null;
			String region=null;
			// Without a "location" object, both coordinates stay at -1 and are returned in the
			// RoutePoint as they are.
			int t_lat=-1;
			int t_lng=-1;
			if (obj.has("location")){
				JSONObject geo = obj.getJSONObject("location");
				double d_lat = geo.getDouble("lat");
				double d_lng = geo.getDouble("lng");
				Point loc = NaviUtils.convertBd09ToGcj02(d_lat, d_lng);
				t_lat = loc.y;
				t_lng = loc.x;
			}
			
			 name=obj.getString("name");
			 region=obj.getString("district");
			final int lat=t_lat;
			final int lng=t_lng;
			final String fname=name;
			final String fregion=region;
			
			// Highlights the first match of key in blue. For example, with name "Central Park" and
			// key "Park", indexOf gives 8, so the span covers characters 8 to 12.
			if (name.indexOf(key)>-1){
				SpannableStringBuilder style=new SpannableStringBuilder(name);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), name.indexOf(key), name.indexOf(key)+key.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtName.setText(style);
			}else{			
				txtName.setText(name);
			}
			txtRegion.setText(region);
			
			// Clicking stores the JSON entry as history, then returns its converted coordinates
			// with x as longitude and y as latitude, and finishes.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "name:" + fname);
					addHistory(obj);
					Intent intent = new Intent();
					RoutePoint rp = new RoutePoint();
					rp.x = lng;
					rp.y = lat;
					rp.name = fname;
					rp.address = fregion;
					intent.putExtra("RESULT_DATA_POINT", rp);
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return mArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = null;
			try {
				view = makeView(arg0, arg1, arg2);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				view = LayoutInflater.from(SelectPointActivity.this).inflate(R.layout.route_search_result_item, arg2, false);
			}
			return view;
		}

	}
	
	/**
	 * Shows stored history entries in the order the database returned them. The clear-history
	 * footer is attached separately in bindHistoryList.
	 */
	class HistoryListViewAdapter extends BaseAdapter {
		List<Poi> mList;

		public HistoryListViewAdapter(List<Poi> list) {
			mList = list;
		}

		private View makeView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			if (arg1 == null)
				view = LayoutInflater.from(SelectPointActivity.this).inflate(
						R.layout.route_search_history_item, arg2,
						false);
			else
				view = arg1;
			

			TextView txtName = (TextView) view
					.findViewById(R.id.route_search_history_txtName);
			TextView txtRegion = (TextView) view
					.findViewById(R.id.route_search_history_txtRegion);
			final Poi poi = mList.get(arg0);
			txtName.setText(poi.name);
			txtRegion.setText(poi.address);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a history entry writes it to history again, with its stored
					// creation_time unchanged, before returning it.
					addHistory(poi);
					Intent intent = new Intent();
					RoutePoint rp = new RoutePoint();
					rp.x = poi.lng;
					rp.y = poi.lat;
					rp.name = poi.name;
					rp.address = poi.address;
					intent.putExtra("RESULT_DATA_POINT", rp);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = null;
			try {
				// If makeView throws, the exception is logged and null is returned as the row
				// view.
				view = makeView(arg0, arg1, arg2);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return view;
		}

	}

	/**
	 * If no view has focus, getCurrentFocus() gives null and the resulting exception is caught and
	 * logged.
	 */
	protected void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Called from the delayed ACTION_OPEN_SOFT_INPUT message. Focus is requested first because
	 * showSoftInput acts on the view that is to receive input.
	 */
	protected void openInput() {
		txtKeyWords.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtKeyWords, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * With an empty history, the list is hidden and no footer is added, so the clear-history
	 * option appears only when there is something to clear.
	 */
	protected void bindHistoryList() {
		FavoriteDatabaseHelper db = new FavoriteDatabaseHelper(getApplicationContext());
		historyList = db.getHistoryPoiAll();
		if (historyList.size() > 0) {
			historyAdapter = new HistoryListViewAdapter(historyList);
			historyListView.setAdapter(historyAdapter);
			View foot=LayoutInflater.from(this).inflate(R.layout.route_history_list_footer, null);
			foot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearHistoryRouteDialog();
				}
			});
			historyListView.addFootView(foot);
			historyListView.setVisibility(View.VISIBLE);
		} else {
			historyListView.setVisibility(View.GONE);
		}

	}

	protected void showResultList(boolean show) {
		if (show){
			resultListView.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.GONE);
		}else {
			resultListView.setVisibility(View.GONE);
			// The history list is only made visible again when entries exist. Otherwise its
			// visibility is left as it was.
			if (historyList!=null&&historyList.size()>0){
				historyListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The spinner and the clear button swap with each other, so clear cannot be tapped while a
	 * search is running.
	 */
	protected void showLoading(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			btnClear.setVisibility(View.GONE);

		} else {
			progressBar.setVisibility(View.GONE);
			btnClear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The parameter shadows the field key, which mHandler has already set to the same value. The
	 * spinner is shown before the task is queued, and ACTION_REQUEST_COMPLETE hides it again.
	 */
	protected void suggestion(String key) {
		showLoading(true);
		Executor executor = MMUtils.getExecutor(getApplicationContext());
		executor.execute(new SuggestionKeyWords(key));
	}
	
	

}
