/*
 * Shows one stored push message. The ID passed under INTENT_PARMS_ID is looked up through
 * PushMessageDataBaseHelper, whose map supplies a JSON "content" string and a millisecond
 * "time_stamp". The JSON's name, detail and optional picture fill the title, time, body and an
 * image that opens a zoom screen when tapped. onCreate looks up the views and creates the helper
 * before InitViews and BindData, because BindData writes into those views. The right title-bar
 * button opens a panel whose second item sends the detail text, held in mDetail, to
 * MapShareActivity.
 */
package com.zalmevik.hiatis.android.ui.push;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.db.PushMessageDataBaseHelper;
import com.zalmevik.hiatis.android.greendroid.image.ImageProcessor;
import com.zalmevik.hiatis.android.greendroid.image.ScaleImageProcessor;
import com.zalmevik.hiatis.android.greendroid.widget.AsyncImageView;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.nearby.MapShareActivity;
import com.zalmevik.hiatis.android.ui.widget.QuickActionPanel;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PushMessageDetailActivity extends MMBaseActivity {

	static final String TAG = PushMessageDetailActivity.class.getSimpleName();

	public final static String INTENT_PARMS_ID = "INTENT_PARMS_ID";

	static final int ICON = 4000;

	TextView titleView;// 标题
	TextView timeView;// 时间
	TextView contentView;// 内容
	AsyncImageView mImageView;

	/**
	 * Starts empty, so sharing before a message is bound, or after binding fails, sends an empty
	 * string.
	 */
	String mDetail = "";

	QuickActionPanel mPanel;
	
	PushMessageDataBaseHelper mHelper;

	String ID;
	Map<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.push_message_list_detail_title);
		timeView = (TextView) findViewById(R.id.push_message_list_detail_time);
		contentView = (TextView) findViewById(R.id.push_message_list_detail_content);
		mImageView = (AsyncImageView) findViewById(R.id.push_message_list_detail_img1);
		mHelper = new PushMessageDataBaseHelper(getApplicationContext());
		InitViews();
		BindData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.push_message_list_detail;
	}

	@Override
	protected int getTitleId() {
		return R.layout.mm_titlebar_v2;
	}

	/**
	 * preparePanel runs before the right button gets its listener, so mPanel is already set
	 * whenever that button can be tapped.
	 */
	protected void InitViews() {

		setBtnLeft(R.drawable.action_bar_back);
		setBtnRight(R.drawable.action_bar_more);

		preparePanel();
		setBtnRight(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPanel.show(v);
			}
		});

		setBtnLeft(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void preparePanel() {
		mPanel = new QuickActionPanel(getApplicationContext());
		mPanel.setContainerView(R.layout.action_bar_panel_v1);
		LinearLayout item1 = (LinearLayout) mPanel.getContainerView()
				.findViewById(R.id.action_bar_panel_v1_item1);
		LinearLayout item2 = (LinearLayout) mPanel.getContainerView()
				.findViewById(R.id.action_bar_panel_v1_item2);
		item2.setOnClickListener(onShare);
	}

	/**
	 * mDetail is read at tap time, so the share carries whatever BindData stored last.
	 */
	private OnClickListener onShare = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent goMapShare = new Intent(getApplicationContext(),
					MapShareActivity.class);
			goMapShare.putExtra("INTENT_SHARE_CONTENT",
					mDetail);
			startActivity(goMapShare);
		}
	};

	protected void BindData() {
		// ID stays null when the extra is absent, and then nothing is bound, leaving the views as
		// the layout defines them.
		if(getIntent().getStringExtra(INTENT_PARMS_ID)!=null){
			ID = getIntent().getStringExtra(INTENT_PARMS_ID);
		}
		if (ID != null) {
			// Every parse step before the first setText can throw, for example a missing "name"
			// key or a null or non-numeric time stamp. In that case the catch below only logs, and
			// no view is filled.
			try {
				map = mHelper.getMap(ID);
				if (map != null) {
					String type = map.get("type");
					String action = map.get("action");
					String lat= map.get("lat");
					String lng= map.get("lng");
					String content = map.get("content");
					Log.d(TAG, "json:" + content);
					JSONObject json = new JSONObject(content);
					
					String name = json.getString("name");
					
					// isNull is true both for a missing key and for a JSON null, so either case
					// gives an empty detail instead of an exception.
					String detail = json.isNull("detail")?"":json.getString("detail");
					
					// The stored value is milliseconds since the epoch, which is what Date(long)
					// expects. It is formatted in the device's default time zone.
					long timestamp = Long.parseLong(map
							.get("time_stamp"));
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				    String createTimeStr = sdf.format(new Date(timestamp));

					mDetail = detail;

					String picUrl = null;
					//原始的url
					String pic = null;
					
					if (json.has("pictureUrl")&& !json.isNull("pictureUrl")) {
						pic = json.getString("pictureUrl");
						if (URLUtil.isValidUrl(pic)) {
							picUrl = pic;
						} else {
							if (!TextUtils.isEmpty(pic) && !pic.equals("null")) {
								picUrl = "http://203.0.113.10/mobile/getZoom?path=" + pic;
							}
						}
						Log.d(TAG, "url:" + picUrl);
					}

					titleView.setText(name);
					timeView.setText(createTimeStr);
					contentView.setText(detail);

					if (picUrl != null) {
						mImageView.setVisibility(View.VISIBLE);
						// The placeholder's intrinsic size is the target size, so the downloaded
						// picture is scaled and center-cropped to the placeholder's dimensions.
						Drawable drawable = getResources().getDrawable(
								R.drawable.news_pic_default);
						int imgWidth = drawable.getIntrinsicWidth();
						int imgHeight = drawable.getIntrinsicHeight();
						ImageProcessor processor = new ScaleImageProcessor(imgWidth, imgHeight,
										ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageProcessor(processor);
						mImageView.setUrl(picUrl);

						// The anonymous click listener can only capture a final local, hence this
						// copy of picUrl.
						final String picURL = picUrl;

						mImageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								startImageZoomActivity(picURL);
							}
						});
					} else {
						// INVISIBLE, unlike GONE, keeps the image's space in the layout.
						mImageView.setVisibility(View.INVISIBLE);
					}
					
					double dLat =Double.parseDouble(lat);
					double dLng =Double.parseDouble(lng);

				}
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}

		}
	}

	/**
	 * The image URL travels under the "ACTION_IMAGE_ZOOM_URL" extra key.
	 */
	protected void startImageZoomActivity(String imageUrl) {
		Intent goImageZoom = new Intent(getApplicationContext(),
				ImageZoomActivity.class);
		goImageZoom.putExtra("ACTION_IMAGE_ZOOM_URL", imageUrl);
		startActivity(goImageZoom);
	}

}
