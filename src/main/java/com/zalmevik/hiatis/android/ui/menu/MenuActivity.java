/*
 * Runs the app's menu screen: it shows the signed-in user's nickname and avatar or a login button,
 * shows the city's traffic state and data publish time, and opens other screens from its buttons.
 * Each time the screen resumes, it first fills the views from values cached in AppConfig, then
 * runs a background task that fetches fresh values over HTTP. That task posts its results to
 * mHandler, which updates the views on the UI thread and caches the new state. The avatar comes
 * from a local PNG when one exists; otherwise ImageLoader downloads it, shows it and saves it to
 * that same file.
 */
package com.zalmevik.hiatis.android.ui.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.greendroid.image.ImageProcessor;
import com.zalmevik.hiatis.android.greendroid.image.ScaleImageProcessor;
import com.zalmevik.hiatis.android.greendroid.widget.AsyncImageView;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.push.PushMessageListActivity;
import com.zalmevik.hiatis.android.ui.setting.MyFavoriteActivity;
import com.zalmevik.hiatis.android.ui.setting.OptionCallPoliceV2;
import com.zalmevik.hiatis.android.ui.setting.SettingOfflineMapActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingPushActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingSystemActivity;
import com.zalmevik.hiatis.android.ui.setting.SettingVersionActivity;
import com.zalmevik.hiatis.android.ui.travelindex.view.TravelIndexListActivity;
import com.zalmevik.hiatis.android.ui.user.OauthConfig;
import com.zalmevik.hiatis.android.ui.user.OptionUserLoginActivity;
import com.zalmevik.hiatis.android.ui.user.UserData;
import com.zalmevik.hiatis.android.ui.user.UserDetailActivity;
import com.zalmevik.hiatis.android.ui.widget.MenuButton;
import com.zalmevik.hiatis.android.utils.BitmapUtils;
import com.zalmevik.hiatis.android.utils.DateTimeUtils;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.FlushedInputStream;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends MMBaseActivity implements View.OnClickListener
{
	final static String TAG = MenuActivity.class.getSimpleName();
	
	/**
	 * Message codes for mHandler; with each one, msg.obj carries a String (the formatted
	 * publish-time text, or the raw JSON body).
	 */
	final static int ACTION_REQUEST_TIME_SUCCESS = 99;
	final static int ACTION_REQUEST_STATE_SUCCESS = 100;
	
	Button btnLogin; //登录/注册
	LinearLayout btnOffline; //离线地图
	LinearLayout btnFeedback; //意见反馈
	MenuButton btnTrafficIndex;//交通指数
	MenuButton btnCallpolice; //电子警察
	TextView btnNotify;//消息推送
	TextView btnFav; //我的收藏
	LinearLayout btnVersion; //版本信息
	LinearLayout btnNotifyset; //通知设置
	LinearLayout btnSysset; //系统设置
	MenuButton btnIllegal; //交通违法
	LinearLayout btnExit; //退出
	
	AsyncImageView imgHead; //用户头像
	TextView txtNick;  //用户昵称
	LinearLayout headLayout;
	
	TextView txtCity;// 城市
	TextView txtState; //交通状态
	TextView txtTime; //路况数据发布
	View imgLine;  //横线
	
	/**
	 * The violations entry does not open a screen; it only shows a short toast.
	 */
	private View.OnClickListener illegalClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Toast.makeText(MenuActivity.this, R.string.alert_illegal_develop, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Call-police needs stored user data. Without it, a confirm dialog offers login, and the login
	 * screen is started with INTENT_REDIRECT_CALLPOLICE set to true; cancelling only closes the
	 * dialog.
	 */
	private View.OnClickListener callPoliceListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UserData userData = OauthConfig.getUserData(getApplicationContext());
			if (userData == null) {
				Dialog dialog = DialogUtils.createConfirmDialogV2(MenuActivity.this, "提示", getString(R.string.alert_need_login), "确定", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getApplicationContext(), OptionUserLoginActivity.class);
						intent.putExtra("INTENT_REDIRECT_CALLPOLICE", true);
						startActivity(intent);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				Intent intent = new Intent(getApplicationContext(), OptionCallPoliceV2.class);
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener trafficIndexListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent2 = new Intent(getApplicationContext(), TravelIndexListActivity.class);
			startActivity(intent2);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.menu;
	}
	
	/**
	 * Runs on every return to this screen, so a login or logout done elsewhere shows up here.
	 * Cached traffic values are drawn first, and the network request overwrites them later if it
	 * succeeds.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initUserInfo();
		initTrafficState();
		requestTrafficState();
	}

	/**
	 * Views are looked up once here; onResume and the background callbacks rely on these fields
	 * being set.
	 */
	protected void initViews()
	{
		setMMTitle(R.string.title_message);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuActivity.this.finish();
			}
		});

		btnLogin = (Button) findViewById(R.id.menu_btnLogin);
		btnOffline = (LinearLayout) findViewById(R.id.menu_btnOffline);
		btnFeedback = (LinearLayout) findViewById(R.id.menu_btnFeedback);
		btnTrafficIndex = (MenuButton) findViewById(R.id.menu_btnTrafficIndex);
		btnCallpolice = (MenuButton) findViewById(R.id.menu_btnCallpolice);
		btnNotify = (TextView) findViewById(R.id.menu_btnNotify);
		btnFav = (TextView) findViewById(R.id.menu_btnFav);
		btnVersion = (LinearLayout) findViewById(R.id.menu_btnVersion);
		btnNotifyset = (LinearLayout) findViewById(R.id.menu_btnNotifySet);
		btnSysset = (LinearLayout) findViewById(R.id.menu_btnSysSetting);
		btnIllegal = (MenuButton) findViewById(R.id.menu_btnIllegal);
		btnExit = (LinearLayout) findViewById(R.id.menu_btnExit);
		
		imgHead = (AsyncImageView) findViewById(R.id.menu_imgHead);
		txtNick = (TextView) findViewById(R.id.menu_txtNick);
		headLayout = (LinearLayout) findViewById(R.id.menu_headLayout);
		
		txtCity = (TextView) findViewById(R.id.menu_txtCity);
		txtState = (TextView) findViewById(R.id.menu_txtTrafficState);
		txtTime = (TextView) findViewById(R.id.menu_txtTime);
		imgLine = findViewById(R.id.menu_imgLine);

		btnOffline.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnNotify.setOnClickListener(this);
		btnNotifyset.setOnClickListener(this);
		btnSysset.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnVersion.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		
		// MenuButton entries take their listeners through setClick and go to their own listeners;
		// every other clickable view here goes through this class's onClick switch.
		btnCallpolice.setClick(callPoliceListener);
		imgHead.setOnClickListener(this);
		
		btnTrafficIndex.setClick(trafficIndexListener);
		btnIllegal.setClick(illegalClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//登录/注册
		case R.id.menu_btnLogin:
		{
			Intent intent3 = new Intent(getApplicationContext(), OptionUserLoginActivity.class);
			startActivity(intent3);
		}
			break;
			
		//头像点击事件
		case R.id.menu_imgHead:
		{
			Intent intent4 = new Intent(getApplicationContext(), UserDetailActivity.class);
			startActivity(intent4);
		}
			break;
			
			//我的收藏
		case R.id.menu_btnFav:
		{
			Intent intent6 = new Intent(getApplicationContext(), MyFavoriteActivity.class);
			startActivity(intent6);
		}
			break;
			
			//通知消息
		case R.id.menu_btnNotify:
		{
			Intent intent2 = new Intent(getApplicationContext(), PushMessageListActivity.class);
			startActivity(intent2);
		}
			break;
		
		//离线地图
		case R.id.menu_btnOffline: {
			Intent intent1 = new Intent(getApplicationContext(),
					SettingOfflineMapActivity.class);
			startActivity(intent1);
		}
			break;

		//通知设置
		case R.id.menu_btnNotifySet: {
			Intent intent7 = new Intent(getApplicationContext(),
					SettingPushActivity.class);
			startActivity(intent7);
		}
			break;
	
		//系统设置
		case R.id.menu_btnSysSetting: {
			Intent intent8 = new Intent(getApplicationContext(),
					SettingSystemActivity.class);
			startActivity(intent8);
		}
			break;
			
		//意见反馈
		case R.id.menu_btnFeedback:
			
			// Opens the feedback SDK's screen with its back button shown.
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			
			break;
			
		//版本信息
		case R.id.menu_btnVersion:
		{
			Intent intent5 = new Intent(getApplicationContext(), SettingVersionActivity.class);
			 startActivity(intent5);
		}
			break;
			
			//退出
		case R.id.menu_btnExit:
			showExitDialog();
			break;
		}
	}
	
	/**
	 * Confirming sets RESULT_OK before finish(), so an activity that started this one for a result
	 * can tell that exit was chosen rather than back; cancelling only closes the dialog.
	 */
	protected void showExitDialog(){
		Dialog dialog = DialogUtils.createConfirmDialogV2(this, "提示", getString(R.string.alert_exit_app), "确定", "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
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
	 * Treats the user as logged in exactly when stored user data exists.
	 */
	protected void initUserInfo() {
		boolean logined = false;
		UserData data = OauthConfig.getUserData(getApplicationContext());
		if (data != null) {
			logined = true;
		}
		if (logined) {
			getHead();
			txtNick.setText(data.nickname);
			headLayout.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else {
			// INVISIBLE rather than GONE keeps the header's space in the layout while the login
			// button is shown.
			headLayout.setVisibility(View.INVISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}
	
	protected void requestTrafficState() {
		// The HTTP calls run on the shared executor so they stay off the UI thread; results come
		// back through mHandler.
		MMUtils.getExecutor(getApplicationContext()).execute(new GetCityTrafficState());
	}
	
	protected void initTrafficState() {
		txtCity.setText(Constants.CITY);
		String lastPublishTime = AppConfig.getLastPublishTime(getApplicationContext());
		String trafficState = AppConfig.getTrafficState(getApplicationContext());
		if (!TextUtils.isEmpty(lastPublishTime)) {
			try {
				// The stored time is a 12-digit yyyyMMddHHmm string; the parsed Date's
				// milliseconds are divided by 1000 to give epoch seconds, which fixTime2 turns
				// into display text.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
				Date date = format.parse(lastPublishTime);
				String time_format = DateTimeUtils.fixTime2(String.valueOf(date.getTime()/1000));
				Log.d(TAG, "time_format:" + time_format);
				String content = String.format("路况数据  %s发布", new Object[]{time_format});
				txtTime.setText(content);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		// The state line and its divider are shown only once a state has been cached; otherwise
		// they keep their layout state.
		if (!TextUtils.isEmpty(trafficState)) {
			txtState.setText(trafficState);
			imgLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Two requests in sequence: a GET for the latest publish time, then a POST that sends that
	 * time as lastPublishTime and gets back the per-area state list.
	 */
	class GetCityTrafficState implements Runnable
	{
		final String area_url = "http://203.0.113.10/trafficIndex/getCurrentCityAreaList";
		final String url = "http://203.0.113.10/mobile/getFerryLatestTime";
		public GetCityTrafficState() {
		}

		@Override
		public void run() {
			HttpUtils utils = new HttpUtils();
			try {
				String time = utils.httpGet(url, null);
				// A reply of "0" means nothing is published, so the task ends without posting any
				// message and the cached values stay on screen.
				if (time.equals("0")) {
					return;
				}
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("lastPublishTime", time));
				String json = utils.httpPost(area_url, parms);
				if (!TextUtils.isEmpty(time)) {
					// The new time is cached before the views are updated, so the next resume
					// shows it even if the state request fails.
					AppConfig.setLastPublishTime(getApplicationContext(), time);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
					Date date = format.parse(time);
					String time_format = DateTimeUtils.fixTime2(String.valueOf(date.getTime()/1000));
					Log.d(TAG, "time_format:" + time_format);
					String content = String.format("路况数据  %s发布", new Object[]{time_format});
					// The time message is queued before the state message, and the handler handles
					// them in that order.
					mHandler.sendMessage(Message.obtain(mHandler, ACTION_REQUEST_TIME_SUCCESS, content));
				}
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_REQUEST_STATE_SUCCESS, json));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Created with no Looper argument during construction, so it handles messages on the main
	 * thread, where views may be changed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REQUEST_TIME_SUCCESS:
			{
				String time = msg.obj.toString();
				txtTime.setText(time);
			}
				break;
			case ACTION_REQUEST_STATE_SUCCESS:
			{
				// The reply is a JSON array of objects with areaId and indLevel. Only the first
				// object whose areaId equals the fixed id is used: its level is cached, shown, and
				// the loop stops. If no object matches, nothing changes; bad JSON or a missing key
				// is logged.
				String json = msg.obj.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("areaId");
						String indLevel = object.getString("indLevel");
						if (id.equals("10000001")) {
							AppConfig.setTrafficState(getApplicationContext(), indLevel);
							txtState.setText(indLevel);
							imgLine.setVisibility(View.VISIBLE);
							return;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
				break;
			}
		}
	};
	
	/**
	 * The cached avatar lives at AppConfig.getImages() plus head_<userid>.png, the same path
	 * ImageLoader writes to. A local file wins over the network; a download is tried only when the
	 * stored head URL is non-null and non-empty. Any exception is logged and the current image
	 * stays.
	 */
	protected void getHead() {
        try {
        	UserData userData = OauthConfig.getUserData(getApplicationContext());
        	String head_pic_path = AppConfig.getImages() + String.format("head_%s.png", userData.userid);
            File headFile = new File(head_pic_path);
            if (headFile.exists()) {
                Log.d(TAG, "头像从本地获取");
        		Bitmap bitmap = BitmapFactory.decodeFile(head_pic_path);
				imgHead.setImageBitmap(bitmap);
            } else {
            	String url = userData.head;
            	if (url != null && !url.equals("")) {
            		Log.d(TAG, "直接从userData中取头像url");
            		showHead(url);
            	}
            }
        }catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	 /**
	  * The target size is the default head drawable's intrinsic size, so the downloaded avatar is
	  * scaled to the placeholder's dimensions.
	  */
	 private void showHead(String url) {
	 	Log.d(TAG, "头像从网络获取");
	 	Drawable icon = getResources().getDrawable(R.drawable.brand_default_head);
	 	int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		MMUtils.getExecutor(getApplicationContext()).execute(new ImageLoader(url, width, height));
	}
	 
	 /**
	  * Downloads one avatar off the UI thread, then scales it to the given size, rounds it, shows
	  * it and caches it.
	  */
	 class ImageLoader implements Runnable {
	        ImageProcessor processor;
	        String mUrl;
	        int mWidth;
	        int mHeight;
			BitmapFactory.Options sDefaultOptions;
	        
	        public ImageLoader(String url, int width, int height) {
	            mUrl = url;
	            mWidth = width;
	            mHeight = height;
	            // Scales the decoded image to mWidth x mHeight with CENTER_CROP, so the target
	            // area is filled and any overflow is cropped.
	            processor = new ScaleImageProcessor(width, height, ImageView.ScaleType.CENTER_CROP);
				sDefaultOptions = new BitmapFactory.Options();
				sDefaultOptions.inDither = true;
				sDefaultOptions.inScaled = true;
				sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				sDefaultOptions.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			}

			@Override
			public void run() {
	            try {
	                InputStream is = new URL(mUrl).openStream();
	                Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
	                // Decoded bitmap goes through scale/crop and then the round-shape conversion
	                // before any null check.
	                bitmap = BitmapUtils.toRoundBitmap(processor.processImage(bitmap));
	                if (bitmap != null) {
	                	final Bitmap copy = bitmap;
	                    // The view must be changed on the UI thread. The same runnable also writes
	                    // the PNG, so later resumes load it from disk through getHead. PNG is
	                    // lossless, so the quality value of 100 does not change the output.
	                    runOnUiThread(new Runnable() {
	                        public void run() {
	                            try {
	                            	imgHead.setImageBitmap(copy);
	                            	UserData userData = OauthConfig.getUserData(getApplicationContext());
	                            	String head_pic_path = AppConfig.getImages() + String.format("head_%s.png", userData.userid);
	                    			FileOutputStream os = new FileOutputStream(new File(head_pic_path));
	                    			copy.compress(Bitmap.CompressFormat.PNG, 100, os);
	                    			os.close();
	                            }catch (Exception e) {
	                            	Log.e(TAG, e.toString());
	                            }
	                        }
	                    });
	                }
	            }catch (Exception e) {
	            	Log.e(TAG, e.toString());
				}
			}
	 	}
}
