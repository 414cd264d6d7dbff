/*
 * Lists the push messages stored through PushMessageDataBaseHelper. Each row decrypts its
 * "content" column, parses it as JSON for a name and detail, formats its time stamp, and keeps the
 * row's _id as the view tag. Tapping a row passes that tag to PushMessageDetailActivity. The right
 * title-bar button asks for confirmation, then clears the table and rebinds, which swaps the list
 * for the "no data" text once the cursor is empty.
 */
package com.zalmevik.hiatis.android.ui.push;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.SimpleCrypto;

import org.json.JSONObject;

public class PushMessageListActivity extends MMBaseActivity {

	static final String TAG = PushMessageListActivity.class.getSimpleName();
	PushMessageCusorAdapter mAdapter;
	ListView mListView;
	TextView txtNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_push_message_list);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		setBtnRight(R.drawable.action_bar_del);//设置标题栏的清空按钮
		setBtnRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});
		
		txtNoData = (TextView)findViewById(R.id.push_message_list_noData);
		mListView = (ListView)findViewById(R.id.push_message_list_listview);
		mListView.setOnItemClickListener(onItemClickListener);
		BindListView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.push_message_list;
	}

	/**
	 * Each call opens a fresh helper and cursor. With at least one row, a new adapter replaces the
	 * old one. With a null or empty cursor, the list is hidden and the empty-state text is shown,
	 * so after clearing the old adapter stays attached but out of sight.
	 */
	protected void BindListView(){
		PushMessageDataBaseHelper  helper = new PushMessageDataBaseHelper(getApplicationContext());
		Cursor cursor = helper.getCursor();
		if(cursor!=null&&cursor.getCount()>0){
			mAdapter = new PushMessageCusorAdapter(getApplicationContext(),cursor);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			txtNoData.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			txtNoData.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With zero stored messages no dialog is shown, so the clear button does nothing.
	 */
	protected void clearAll(){
		PushMessageDataBaseHelper  helper = new PushMessageDataBaseHelper(getApplicationContext());
		int count = helper.getCount();
		if(count>0){
			Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示",getString(R.string.alert_clear_notify),"确定", "取消",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A failure while clearing or rebinding is only logged, and the dialog is
					// dismissed either way.
					try {
						PushMessageDataBaseHelper  helper = new PushMessageDataBaseHelper(getApplicationContext());
						helper.clearAll();	
						BindListView();
					} catch (Exception ex) {
						Log.e(TAG,ex.toString());
					}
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
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The tag is the row's _id string, which bindView stores only after the whole row has
			// parsed.
			String tag = (String)view.getTag();
			Log.d(TAG,"onItemClickListener:"+tag);
			Intent goPushMessageDetail = new Intent(getApplicationContext(),PushMessageDetailActivity.class);
			goPushMessageDetail.putExtra(PushMessageDetailActivity.INTENT_PARMS_ID, tag);
			startActivity(goPushMessageDetail);
		}
	};
	
	/**
	 * CursorAdapter needs an "_id" column in the cursor. newView inflates a row and bindView fills
	 * it, so a recycled row only goes through bindView.
	 */
	class PushMessageCusorAdapter extends CursorAdapter{

		public PushMessageCusorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			TextView textTitle = (TextView)view.findViewById(R.id.push_message_list_item_title);
			TextView textSubTitle = (TextView)view.findViewById(R.id.push_message_list_item_subtitle);
			TextView textTime = (TextView)view.findViewById(R.id.push_message_list_item_time);
			try {
				String id = c.getString(c.getColumnIndexOrThrow("_id"));
				String content = c.getString(c.getColumnIndexOrThrow("content"));
				// The column holds encrypted text, so it is decrypted with the fixed key before it
				// can be parsed as JSON.
				content = SimpleCrypto.decrypt("HIATIS", content);
				long timestamp = c.getLong(c.getColumnIndexOrThrow("time_stamp"));
				JSONObject json = new JSONObject(content);
				String title = json.getString("name");
				String subTitle = json.isNull("detail")?"":json.getString("detail");
				// The millisecond time stamp is turned into whole seconds as a string for
				// fixTime2, so 1500999 ms becomes "1500" and the leftover milliseconds are
				// dropped.
				String time = DateTimeUtils.fixTime2(String.valueOf(timestamp/1000));
				textTitle.setText(title);
				textSubTitle.setText(subTitle);
				textTime.setText(time);
				// The tag is set last, so a row whose parsing throws never gets its id here.
				view.setTag(id);
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			// attachToRoot is false because the ListView adds the row itself.
			View view = LayoutInflater.from(context).inflate(R.layout.push_message_list_item, parent, false);
			return view;
		}
		
	}

}
