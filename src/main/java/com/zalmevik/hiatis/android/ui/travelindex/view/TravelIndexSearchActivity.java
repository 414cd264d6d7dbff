/*
 * Lets the user search a traffic index by key. The screen first lists saved search keys from a
 * local database, offers server-fetched completions while the user types, and swaps the list for
 * server results when a search runs. Network calls run as Runnables on the executor from MMUtils,
 * and each result comes back as a Message to mHandler, which updates the views on the thread that
 * created the activity. A search runs Search, then execute, then RequestSearchTask, whose replies
 * arrive in order: ACTION_LOADING, then ACTION_DATA or ACTION_ERROR, then ACTION_COMPLETE.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.SearchKeyDataBaseHelper;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexSearchHistoryAdpater;
import com.zalmevik.hiatis.android.ui.travelindex.adapter.TravelIndexSearchResultAdpater;
import com.zalmevik.hiatis.android.ui.widget.ListViewClearHistory;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TravelIndexSearchActivity extends MMBaseActivity {

	 static final String TAG=TravelIndexSearchActivity.class.getSimpleName();
	 /**
	  * Message codes for mHandler: the first four track a search, and the two numbered from 11
	  * carry autocomplete requests and replies.
	  */
	 static final int ACTION_LOADING=0;
	 static final int ACTION_COMPLETE=1;
	 static final int ACTION_ERROR=2;
	 static final int ACTION_DATA=3;
	 static final int ACTION_AUTOCOMPLETE_REQUEST=11;
	 static final int ACTION_AUTOCOMPLETE_COMPLETE=12;

	 SearchKeyDataBaseHelper mDataBaseHelper;
	 TravelIndexSearchHistoryAdpater mHistoryAdpater;
	 TravelIndexSearchResultAdpater mAdpater;


	 AutoCompleteTextView mRoadSearchText;
	 ImageView mRoadSearchClear;
	 ListView mListView;
	 ProgressBar mProgressBar;

	 TextView noDataView;
	 TextView noResultView;
	 ImageView mImgError;

	 ListViewClearHistory mClearHistoryFooter;

	 /**
	  * Set by a history click, the IME search action or a dropdown pick, and read by execute, so a
	  * retry from the error image repeats the last key.
	  */
	 String searchKey;

	 /**
	  * Cleared on ACTION_LOADING and set again on ACTION_COMPLETE; while false, autocomplete
	  * replies are dropped so no dropdown opens over a running search.
	  */
	 boolean autoComplete=true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_travel_index_search);
		setBtnLeft(R.drawable.action_bar_back);
        setBtnLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TravelIndexSearchActivity.this.finish();
			}
		});
        
        mListView=(ListView)findViewById(R.id.travel_index_search_listview);

		mRoadSearchClear=(ImageView)findViewById(R.id.travel_index_search_searchclear);
		
		mRoadSearchText=(AutoCompleteTextView)findViewById(R.id.travel_index_search_searchroadtext);
	
		
		mProgressBar=(ProgressBar)findViewById(R.id.travel_index_loading);
		
		noDataView=(TextView)findViewById(R.id.travel_index_search_txtNoData);
		noResultView=(TextView)findViewById(R.id.travel_index_search_txtNoResult);
		mImgError=(ImageView)findViewById(R.id.travel_index_search_imgError);
		
		// The listener fields are set by field initializers, which run before onCreate, so they
		// are already non-null here.
		mRoadSearchText.setOnEditorActionListener(onEditorActionListener);
		mRoadSearchText.addTextChangedListener(textWatcher);
		mRoadSearchText.setOnItemClickListener( autoCompleteClickListener);
		mRoadSearchClear.setOnClickListener(clearClickListener);
		
		// The helper must exist before showHistory reads the saved keys below.
		mDataBaseHelper=new SearchKeyDataBaseHelper(getApplicationContext());
		// The footer is made once, then added when history is shown and removed when results are
		// shown.
		mClearHistoryFooter=new ListViewClearHistory(this);
		mClearHistoryFooter.setonFooterClickListener(clearHistoryListener);
		mImgError.setOnClickListener(imgErrorClickListener);
		
		showHistory();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.travel_index_search;
	}
	
	/**
	 * Saves the key to history before searching; a history click calls execute directly, so that
	 * key is not saved again.
	 */
	protected void Search(){
		collapseSoftInputMethod();
		mDataBaseHelper.addTravelIndexKey(searchKey);
		execute();
	}
	
	/**
	 * 点击搜索按钮后执行
	 */
	protected void execute(){
		// Posted before queueing so the progress bar shows at once; RequestSearchTask posts it
		// again when it starts, which only repeats the same view changes.
		mHandler.sendEmptyMessage(ACTION_LOADING);
		MMUtils.getExecutor(getApplicationContext()).execute(new RequestSearchTask(searchKey));
	}
	
	/**
	 * 绑定自动补全列表
	 * @param array
	 */
	protected void BindAutoCompleteList(String[] array){
		// Any failure while binding is logged, and the dropdown keeps its previous adapter.
		try{

			ArrayAdapter<String>  adapter=new ArrayAdapter<String>(TravelIndexSearchActivity.this,R.layout.simple_dropdown_item, R.id.simple_dropdown_item_txt,array);
			mRoadSearchText.setAdapter(adapter);
			mRoadSearchText.showDropDown();
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}
	
	/**
	 * 获取历史搜索日志
	 */
	protected void showHistory(){
		// A null cursor leaves the screen as it is; an empty one shows the no-data text instead of
		// the list.
		Cursor cursor=mDataBaseHelper.getTravelIndexCurosr();
		if(cursor!=null){
			if(cursor.getCount()<=0){
				showNoData(true);
			}else{
				mHistoryAdpater=new TravelIndexSearchHistoryAdpater(this.getApplicationContext(),cursor);
				mHistoryAdpater.setOnSearchKeyClickListener(new TravelIndexSearchHistoryAdpater.OnSearchKeyClickListener() {
					
					@Override
					public void click(String key) {
						Log.d(TAG,"key:"+key);
						searchKey=key;
						execute();
					}
				});
				// The guard stops the footer being added twice when history is shown again.
				if(mListView.getFooterViewsCount()<=0)
					mListView.addFooterView(mClearHistoryFooter);
				mListView.setAdapter(mHistoryAdpater);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Passing false only hides the bar; the ACTION_DATA or ACTION_ERROR case handled just before
	 * has already picked which view is visible.
	 */
	protected void showProgress(boolean show){
		if(show){
			noDataView.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mImgError.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	protected void showNoData(boolean show){
		if(show)
		{
			noDataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else
		{
			noDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showNoResult(boolean show){
		if(show)
		{
			noResultView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else
		{
			noResultView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showError(boolean show){
		if(show)
		{
			mImgError.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else
		{
			mImgError.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	 private Handler mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Runs on the looper this Handler was created on, so views can be changed here
				// even when messages come from executor threads.
				switch(msg.what){
				
				case ACTION_LOADING:
					autoComplete=false;
					showProgress(true);
					break;
				case ACTION_COMPLETE:
					showProgress(false);
					autoComplete=true;
					break;
				case ACTION_ERROR:
					showError(true);
					break;	
				case ACTION_DATA:
					try{
						String json=msg.obj.toString();
						JSONArray array=new JSONArray(json);
						if(array.length()>0){
							mAdpater=new TravelIndexSearchResultAdpater(getApplicationContext(),array);
							// Takes the clear-history footer off so it does not trail the search
							// results.
							if(mListView.getFooterViewsCount()>0)
								mListView.removeFooterView(mClearHistoryFooter);
							mListView.setAdapter(mAdpater);
							mListView.setVisibility(View.VISIBLE);
							
						}
						else
							showNoResult(true);
					}catch(Exception e){
						Log.e(TAG,e.toString());
					}
					break;		
				case ACTION_AUTOCOMPLETE_REQUEST:
					// Only hands the network call to the executor; the reply returns as
					// ACTION_AUTOCOMPLETE_COMPLETE.
					String key=msg.obj.toString();
					MMUtils.getExecutor(getApplicationContext()).execute(new RequestAutoCompleteTask(key));
					break;
				case ACTION_AUTOCOMPLETE_COMPLETE:
					try{
						if(autoComplete){
							String auto_complete_json = msg.obj.toString();
							JSONArray array = new JSONArray(auto_complete_json);
							List<String> autoCompleteList = new ArrayList<String>();
							// Turns the JSON array of strings into a String[] for ArrayAdapter;
							// for example ["a","b"] becomes a two-item dropdown.
							for (int i = 0; i < array.length(); i++)
								autoCompleteList.add(array.getString(i));
							String[] s = new String[autoCompleteList.size()];
							autoCompleteList.toArray(s);
							BindAutoCompleteList(s);
						}
					}catch(Exception e){
						Log.e(TAG,e.toString());
					}
					break;
					
				}
			}
	    	
	 };
	 
	 /**
		 * 搜索输入框输入或移除文字的后处理
		 */
		private TextWatcher textWatcher = new TextWatcher() {
	 		// The text length seen by the last onTextChanged; afterTextChanged reads it to show or
	 		// hide the clear button.
	 		int length=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(TAG,"onTextChanged:"+s+" "+start+" "+before+" "+count);
				length=s.length();
				if(s.length()>=1){
	    			// Debounce: each change cancels the pending request and schedules a new one
	    			// after 1000 ms, so three characters typed within a second yield one request
	    			// for the full text. Empty text schedules nothing.
	    			mHandler.removeMessages(TravelIndexSearchActivity.ACTION_AUTOCOMPLETE_REQUEST);
	    			mHandler.sendMessageDelayed(Message.obtain(mHandler,TravelIndexSearchActivity.ACTION_AUTOCOMPLETE_REQUEST, s.toString()),1000);
	    		}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG,"afterTextChanged length:"+length);
	 			
	 			if(length>0){
	 				mRoadSearchClear.setVisibility(View.VISIBLE);
	 			}else
	 			{
	 				// INVISIBLE rather than GONE keeps the button's space in the layout.
	 				mRoadSearchClear.setVisibility(View.INVISIBLE);
	 			}
			}
		};
		
	
	
		/**
		 * 搜索输入框按下快捷键回调
		 */
		 private TextView.OnEditorActionListener onEditorActionListener=new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the IME search action is handled; returning false leaves the event to
					// the default handling.
					if(actionId==EditorInfo.IME_ACTION_SEARCH){
						
						// Drops the pending autocomplete request so no dropdown appears once the
						// search has started.
						mHandler.removeMessages(ACTION_AUTOCOMPLETE_REQUEST);
						
						String txt=v.getText().toString();
						Log.d(TAG, "search clicked,"+txt);
						
						if(TextUtils.isEmpty(txt)){
							Toast.makeText(TravelIndexSearchActivity.this, R.string.alert_travel_index_search_emptyKey, Toast.LENGTH_SHORT).show();
						}else{								
							mRoadSearchText.dismissDropDown(); //下拉提示消失
							searchKey=txt;
							Search();				
						}
					}
					return false;
				}
			 };
			 
			 /**
			  * 清除按钮点击回调
			  */
			 private View.OnClickListener clearClickListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Emptying the text makes the watcher hide this button.
					mRoadSearchText.setText("");
				}
			};
			
			/**
			 * 下拉自动补全点击回调
			 */
			private AdapterView.OnItemClickListener autoCompleteClickListener=new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					
					// Picking an item replaces the text, which makes the watcher schedule a
					// request; removing it here stops that request.
					mHandler.removeMessages(ACTION_AUTOCOMPLETE_REQUEST);
					@SuppressWarnings("unchecked")
					ArrayAdapter<String> adapter=(ArrayAdapter<String>)parent.getAdapter();
					String item=adapter.getItem(pos);
					Log.d(TAG,"selected:"+item);
					searchKey=item;
					Search();
					
				}
			};
			
	/**
	 * Runs on an executor thread. The finally block always posts ACTION_COMPLETE after ACTION_DATA
	 * or ACTION_ERROR, and since the handler takes messages in order, the progress bar is hidden
	 * only after the result view is chosen.
	 */
	class RequestSearchTask implements Runnable{

		final String mURL="http://203.0.113.10/trafficIndex/getMixedSearch";
		 
		String mKey;
		public RequestSearchTask(String key){mKey=key;}
		@Override
		public void run() {
			mHandler.sendEmptyMessage(ACTION_LOADING);
			HttpUtils util=new HttpUtils();
			try{
				
				List<QParameter> parms =new ArrayList<QParameter>();
				// The server receives the key as the "name" parameter.
				parms.add(new QParameter("name",mKey));
				String json=util.httpPost(mURL, parms);
				Log.d(TAG,"json:"+json);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_DATA,json));
			}catch(Exception e){
				Log.e(TAG,e.toString());
				mHandler.sendEmptyMessage(ACTION_ERROR);
			}finally{
				mHandler.sendEmptyMessage(ACTION_COMPLETE);
			}
		}
		
	}
	
	/**
	 * On failure it only logs and posts nothing, so the dropdown stays as it was.
	 */
	class RequestAutoCompleteTask implements Runnable{

		final String mURL="http://203.0.113.10/trafficIndex/getAutoComleteKeyArray";
		String mKey;
		public RequestAutoCompleteTask(String key){mKey=key;}
		@Override
		public void run() {
			HttpUtils util=new HttpUtils();
			try{
				
				List<QParameter> parms =new ArrayList<QParameter>();
				parms.add(new QParameter("key",mKey));
				String json=util.httpPost(mURL, parms);
				Log.d(TAG,"json:"+json);
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_AUTOCOMPLETE_COMPLETE,json));
			}catch(Exception e){
				Log.e(TAG,e.toString());
			}
		}
		
	}
	
	private View.OnClickListener imgErrorClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Retries with the same searchKey that failed.
			execute();
		}
	};
	
	
	private ListViewClearHistory.onFooterClickListener clearHistoryListener=new ListViewClearHistory.onFooterClickListener() {
		
		@Override
		public void onClick(ListViewClearHistory view) {
			// Deletes the stored keys; the old history adapter stays set, hidden behind the
			// no-data text.
			mDataBaseHelper.clearTravelIndex();
			showNoData(true);
		}
	};
	
	 /**
	    * 收起软键盘方法
	    */
		 public void collapseSoftInputMethod() {
				// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mRoadSearchText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		    }

}
