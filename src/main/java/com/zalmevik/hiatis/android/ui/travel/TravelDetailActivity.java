/*
 * Screen that shows one travel item passed in the Intent as a JSON string, together with an
 * integer type. Bind reads the type and builds a title and body text from it, then shows the
 * optional modification time and loads an optional picture. The content field links Bind to share,
 * which sends that text to MapShareActivity. Tapping the picture opens ImageZoomActivity with the
 * same URL.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.greendroid.image.ImageProcessor;
import com.zalmevik.hiatis.android.greendroid.image.ScaleImageProcessor;
import com.zalmevik.hiatis.android.greendroid.widget.AsyncImageView;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.nearby.MapShareActivity;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;

import org.json.JSONObject;

public class TravelDetailActivity extends MMBaseActivity {

	public static final String INTENT_TRAVEL_TYPE = "INTENT_TRAVEL_TYPE";
	public static final String INTENT_DETAIL_JSON = "INTENT_DETAIL_JSON";
	
	static final String TAG = TravelDetailActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setMMTitle(R.string.title_traffic_detail);
		// The left and right buttons are each set twice, first with an icon and then with a click
		// listener.
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		setBtnRight(R.drawable.action_bar_share);
		setBtnRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
				
			}
		});
		
		titleView = (TextView)findViewById(R.id.travel_detail_title);
		timeView = (TextView)findViewById(R.id.travel_detail_time);
		contentView = (TextView)findViewById(R.id.travel_detail_content);
		picView = (AsyncImageView)findViewById(R.id.travel_detail_img1);
		
		
		// Must run after the views are found, since Bind writes into them.
		Bind();
		
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.travel_detail_dialog;
	}
	
	TextView titleView;
	TextView timeView;
	TextView contentView;
	AsyncImageView picView;

	/**
	 * Text filled in by Bind and sent by share; it stays null if the extra is missing or parsing
	 * fails before it is set.
	 */
	String content;
	protected void Bind() {
	
		
		
		
		// Without the JSON extra nothing is bound and the views keep their layout defaults.
		if(getIntent().getStringExtra(INTENT_DETAIL_JSON) != null) {
			// Any exception here is logged, and views that were not reached keep their defaults.
			try {
				String json = getIntent().getStringExtra(INTENT_DETAIL_JSON);
				int type = getIntent().getIntExtra(INTENT_TRAVEL_TYPE, -1);
				TravelConfig.TravelType travelType = TravelConfig.TravelType.mapIntToValue(type);
				
				Log.d(TAG, "json:" + json);
				JSONObject jo;
					jo = new JSONObject(json);
				String title = "";
				// Events, road control and construction all use "name" as the title and "detail"
				// as the text.
				switch(travelType) {
				case TRAFFIC_EVENT:
					title = jo.getString("name");
					content = jo.getString("detail");
					break;
					
				case ROAD_CONTROL:
					title = jo.getString("name");
					content = jo.getString("detail");
					break;
					
				case ROAD_CONSTRUCT:
					title = jo.getString("name");
					content = jo.getString("detail");
					break;
					
				case ONE_WAY:
					// Missing limit time, direction or detail become empty text; the direction
					// gets a one-way suffix only when present.
					String limitTime = jo.isNull("limittimeList") ?
							"" : jo.getString("limittimeList");
					
					String direction = jo.isNull("direction") ?
							"" : jo.getString("direction") + "单行";

					// Three lines: with name "A", limittimeList "7-9" and no direction or detail,
					// the content is "A\n7-9\n".
					content =  String.format("%s\n%s\n%s", 
							jo.getString("name"),
							limitTime + direction,
							jo.isNull("detail") ? "" : jo.getString("detail")
							);
					title = jo.getString("name");
					break;
					
				case TRAVEL_TIME:
					String startNodeName = jo.getString("startNodeName");
					String endNodeName = jo.getString("endNodeName");
					String min = jo.getString("detail");
					// The sentence is built from the start node, the end node and the minutes held
					// in "detail"; the title is a fixed label.
					content = String.format("从%s通过%s约%s分钟", startNodeName, endNodeName, min);
					title = "旅行时间";
					break;
				}
				
				
				String time = null;
				// Without a modification time the time view gets null and shows nothing.
				if(jo.has("modificationTime")  && !jo.isNull("modificationTime"))  {
					time = jo.getString("modificationTime");
				} 
				
				String url = null;
				if(jo.has("pictureUrl")  && !jo.isNull("pictureUrl"))   {
					String picUrl = jo.getString("pictureUrl");
					// Empty or literal "null" values mean there is no picture.
					if(!TextUtils.isEmpty(picUrl) && !picUrl.equals("null")) {
						if(URLUtil.isValidUrl(picUrl)) {
							url = picUrl;
						}else {
							// A value that is not a full URL is treated as a server path and
							// passed to the zoom endpoint.
							url = "http://203.0.113.10/mobile/getZoom?path=" + picUrl;
						}
					}
				}
				
				titleView.setText(title);
				contentView.setText(content);
				timeView.setText(time);
				
				
				if(url != null) {
					picView.setVisibility(View.VISIBLE);
					
					
					Log.d(TAG, "url:" + url);
					// A final copy is needed so the click listener below can use the URL.
					final String pictureURL = url;
					
					// The placeholder's size sets the scale target, so the downloaded image is
					// center-cropped to those dimensions.
					Drawable default_pic = getResources().getDrawable(R.drawable.news_pic_default);
					int width = default_pic.getIntrinsicWidth();
					int height = default_pic.getIntrinsicHeight();
					
					ImageProcessor processor = new ScaleImageProcessor(width, height,
							ImageView.ScaleType.CENTER_CROP);
					picView.setImageProcessor(processor);
					picView.setUrl(pictureURL);
					
					picView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startImageZoomActivity(pictureURL);
							
						}
					});
					
				}else {
					picView.setVisibility(View.GONE);
				}
				
				
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				
			}
			
			
		} 
		
	}
	
	protected void share() {
		Intent intent = new Intent(getApplicationContext(), MapShareActivity.class);
		intent.putExtra("INTENT_SHARE_CONTENT", content);
		startActivity(intent);
	}
	
	protected void startImageZoomActivity(String url) {
		Intent intent = new Intent(getApplicationContext(), ImageZoomActivity.class);
		intent.putExtra("ACTION_IMAGE_ZOOM_URL", url);
		startActivity(intent);
	
	}
	
	
}
