/*
 * Runs a screen for filing a traffic report. The user picks a category with four tabs, each
 * showing its own radio group. The picked button becomes a numeric code in mTmc, which is combined
 * with a reverse-geocoded address to prefill the report text. A push-to-talk button records one
 * voice clip, and the camera adds at most one photo. On submit, a background CallPoliceTask posts
 * the form, uploads the attachments under the uuid the server returns, and reports back through
 * numbered mHandler messages. Those messages show toasts, close the progress dialog and finish the
 * screen.
 */
package com.zalmevik.hiatis.android.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.tools.MBaiduReverseGeoCoder;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.user.OauthConfig;
import com.zalmevik.hiatis.android.ui.user.UserData;
import com.zalmevik.hiatis.android.ui.widget.VoicePlayWidget;
import com.zalmevik.hiatis.android.ui.widget.imagezoom.ImageZoomActivity;
import com.zalmevik.hiatis.android.utils.BitmapUtils;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;
import com.zalmevik.hiatis.android.utils.RecordHelper;
import com.zalmevik.hiatis.android.utils.SdcardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for the tab buttons, for RecordHelper state and error callbacks, and for
 * reverse-geocoder events, so all three feed into the same activity fields.
 */
public class OptionCallPoliceV2 extends MMBaseActivity implements 
													CompoundButton.OnCheckedChangeListener, 
													RecordHelper.OnStateChangedListener,  
													MBaiduReverseGeoCoder.EventHandler{
	
	final static String TAG = OptionCallPoliceV2.class.getSimpleName();
	/**
	 * A press held for less than this is rejected in hideTip, so the finished recording is not
	 * shown or kept.
	 */
	final static long MIN_RECORD_MILLS = 800;
	final static long MIN_SUBMIT_SPAN = 30*60*1000;
	final static int ACTION_TAKE_PHOTO = 10;
	/**
	 * Compared with <= against inverse_retry, so counts 0 through 3 still allow a retry: at most
	 * four retries follow the first lookup.
	 */
	final static int INVERSE_RETRY = 3;
	
	int inverse_retry = 0;
	
	/**
	 * Placeholder sizes, replaced by the real display size in caculateItemWidth during onCreate.
	 */
	int screen_width = 500;
	int screen_height = 900;
	/**
	 * Number of thumbnail columns assumed when computing gridlayout_item_width.
	 */
	int colnum_count = 5;
	int gridlayout_item_width = 0;
	
	TextView txtInverseLoading;
	RadioButton tab1,tab2,tab3,tab4;
	RadioGroup group1,group2,group3,group4;
	GridLayout mGridLayout;
	/**
	 * Paths of the PNGs saved from the camera. photoClickListener caps this at one entry, and
	 * CallPoliceTask.uploadPNG iterates it.
	 */
	List<String> mPhotos = new LinkedList<String>();
	Dialog dialog;
	Dialog confirmDialog,img_confirmDialog;
	EditText contentEditText;
	LinearLayout voiceLayout;
	VoicePlayWidget mVoicePlayWidget;
	Button btnVoice,btnPhoto;
	RecordHelper mRecordHelper;
	
	/**
	 * Static, so they are loaded by the first instance and reused by later instances in the same
	 * process.
	 */
	static Animation animIn;
	static Animation animOut;
	
	MBaiduReverseGeoCoder reverseGeoCoder;
	
	/**
	 * startMills is set when the voice button goes down. voiceMills is the press length computed
	 * on release, measured from the press rather than from when recording actually began.
	 */
	long startMills = 0;
	long voiceMills = 0;
	MediaPlayer mCurrentMediaPlayer;
	String mRecordFilePath;
	String mRecordName;
	/**
	 * Decides in onStateChanged whether a recording that just went idle is accepted (widget shown,
	 * path stored). showTip sets it, and hideTip and onSingleTapUp can clear it.
	 */
	boolean mVerify = false;
	GestureDetector mGesture;
	
	/**
	 * Both are filled with the same geocoded name. mLocation feeds the prefilled text and
	 * mAcurrcyLocation is sent as the location field.
	 */
	String mLocation = "";
	String mAcurrcyLocation = "";
	/**
	 * Starts at 11, the same code getTMC assigns for rd_tmc_slow, so a report sent without
	 * touching the groups uses it.
	 */
	int mTmc = 11;
	/**
	 * Stays empty when the line number cannot be read. submitClickListener also maps null to
	 * empty.
	 */
	String mTel="";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMMTitle(R.string.title_option_callpolice_v2);
        
        setBtnLeft(R.drawable.action_bar_back);
        setBtnLeft(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				OptionCallPoliceV2.this.finish();
			}
        	
        });
        setBtnRight(R.drawable.action_bar_ok);
        // The right action-bar button submits the report.
        setBtnRight(submitClickListener);
        
        tab1 = (RadioButton) findViewById(R.id.m_tab_1);
		tab2 = (RadioButton) findViewById(R.id.m_tab_2);
		tab3 = (RadioButton) findViewById(R.id.m_tab_3);
		tab4 = (RadioButton) findViewById(R.id.m_tab_4);
		
		group1 = (RadioGroup) findViewById(R.id.rd_group_1);
		group2 = (RadioGroup) findViewById(R.id.rd_group_2);
		group3 = (RadioGroup) findViewById(R.id.rd_group_3);
		group4 = (RadioGroup) findViewById(R.id.rd_group_4);
		
		group1.setOnCheckedChangeListener(groupChangeListener);
		group2.setOnCheckedChangeListener(groupChangeListener);
		group3.setOnCheckedChangeListener(groupChangeListener);
		group4.setOnCheckedChangeListener(groupChangeListener);
        
		
		txtInverseLoading = (TextView) findViewById(R.id.txt_inverse_loading);
        contentEditText = (EditText) findViewById(R.id.option_callpolice_content);
        btnVoice = (Button) findViewById(R.id.option_callpolice_btnVoice);
        btnPhoto = (Button) findViewById(R.id.option_callpolice_btnPhoto);
        
        voiceLayout = (LinearLayout)findViewById(R.id.option_callpolice_voicelayout);
        mVoicePlayWidget = (VoicePlayWidget)findViewById(R.id.option_callpolice_voiceWidget);
        
        mGesture = new GestureDetector(this, new VoiceGestureListener()); 
        
        mRecordHelper = new RecordHelper();
        mRecordHelper.setOnStateChangedListener(this);
        mVoicePlayWidget.setOnPlay(onPlayListener);
        mVoicePlayWidget.setOnLongClick(onLongClickListener);
        
        mGridLayout = (GridLayout) findViewById(R.id.option_callpolice_gridlayout);
        
        // These are not relied on to be mutually exclusive by themselves. onCheckedChanged
        // unchecks the other three by hand.
        tab1.setOnCheckedChangeListener(this);
        tab2.setOnCheckedChangeListener(this);
        tab3.setOnCheckedChangeListener(this);
        tab4.setOnCheckedChangeListener(this);
        
        btnVoice.setOnTouchListener(touchListener);
        btnPhoto.setOnClickListener(photoClickListener);
        
        
        // The lookup is asynchronous and its result arrives later through onReverseGeoRequest.
        // caculateItemWidth must run before any thumbnail is built, because addGridlayoutItem
        // sizes thumbnails from gridlayout_item_width.
        inveseGeocoding();
        caculateItemWidth();
        getMobileNumber();
        
        // Loaded only if a previous instance has not already set the static fields.
        if(animIn == null)
        	animIn = AnimationUtils.loadAnimation(getApplicationContext(), 
				R.anim.nav_moreview_enter);
        if(animOut == null)
			animOut = AnimationUtils.loadAnimation(getApplicationContext(), 
					R.anim.exit_lefttoright);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.option_callpolice_v2;
	}
	
	

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean check) {
		// Unchecking the other tabs fires this callback again with check false, which is ignored
		// here, so there is no recursion.
		if (check) {
			switch (btn.getId()) {
			case R.id.m_tab_1:
				tab2.setChecked(false);
				tab3.setChecked(false);
				tab4.setChecked(false);
				showGroup(R.id.rd_group_1);
				
				// Switching tabs recomputes the code from that group's current selection. With
				// nothing selected the id is -1, which getTMC leaves unmatched.
				getTMC(group1.getCheckedRadioButtonId());
				break;
			case R.id.m_tab_2:
				tab1.setChecked(false);
				tab3.setChecked(false);
				tab4.setChecked(false);
				showGroup(R.id.rd_group_2);
				getTMC(group2.getCheckedRadioButtonId());
				break;
			case R.id.m_tab_3:
				tab1.setChecked(false);
				tab2.setChecked(false);
				tab4.setChecked(false);
				showGroup(R.id.rd_group_3);
				getTMC(group3.getCheckedRadioButtonId());
				break;
			case R.id.m_tab_4:
				tab1.setChecked(false);
				tab2.setChecked(false);
				tab3.setChecked(false);
				showGroup(R.id.rd_group_4);
				getTMC(group4.getCheckedRadioButtonId());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows exactly one of the four groups. An unknown id changes nothing.
	 */
	protected void showGroup(int groupId) {
		switch (groupId) {
		case R.id.rd_group_1:
			group1.setVisibility(View.VISIBLE);
			group2.setVisibility(View.GONE);
			group3.setVisibility(View.GONE);
			group4.setVisibility(View.GONE);
			break;
		case R.id.rd_group_2:
			group1.setVisibility(View.GONE);
			group2.setVisibility(View.VISIBLE);
			group3.setVisibility(View.GONE);
			group4.setVisibility(View.GONE);
			break;
		case R.id.rd_group_3:
			group1.setVisibility(View.GONE);
			group2.setVisibility(View.GONE);
			group3.setVisibility(View.VISIBLE);
			group4.setVisibility(View.GONE);
			break;
		case R.id.rd_group_4:
			group1.setVisibility(View.GONE);
			group2.setVisibility(View.GONE);
			group3.setVisibility(View.GONE);
			group4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any failure, such as a missing permission, is only logged and mTel keeps its previous value.
	 * getLine1Number itself can return null.
	 */
	protected void getMobileNumber(){
		try {
			TelephonyManager telephonyMgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			mTel = telephonyMgr.getLine1Number();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Starts one reverse lookup of the current fix. With no fix nothing is requested, the loading
	 * text stays hidden and mLocation stays empty.
	 */
	protected void inveseGeocoding(){
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if(location != null){
			double _lat = location.getLatitude();
			double _lng = location.getLongitude();
			// Coordinates are scaled to integer units of 1e-5 degree. For example, longitude
			// 116.40387 becomes 11640387 in x, and latitude goes into y.
			Point point = new Point((int)(location.getLongitude() * 100000.0),(int)(location.getLatitude() * 100000.0));
			RoutePoint routePoint = new RoutePoint(point);
			routePoint.name = getString(R.string.txt_reverse_poi_name);
			
			txtInverseLoading.setVisibility(View.VISIBLE);
			this.reverseGeoCoder = MBaiduReverseGeoCoder.getInstance(getApplicationContext());
			this.reverseGeoCoder.registerListener(this);
			this.reverseGeoCoder.start(routePoint); 
		}
	}
	
	/**
	 * Same request as inveseGeocoding, but it counts the attempt. The counter only advances when a
	 * fix exists, so without a fix no request starts and no further callback arrives.
	 */
	protected void inverseGeocodingRetry(){
		BDLocation location = MMUtils.getMMApplication(this).getMyLocation();
		if(location != null){
			double _lat = location.getLatitude();
			double _lng = location.getLongitude();
			Point point = new Point((int)(location.getLongitude() * 100000.0),(int)(location.getLatitude() * 100000.0));
			RoutePoint routePoint = new RoutePoint(point);
			routePoint.name = getString(R.string.txt_reverse_poi_name);
			
			txtInverseLoading.setVisibility(View.VISIBLE);
			this.reverseGeoCoder = MBaiduReverseGeoCoder.getInstance(getApplicationContext());
			this.reverseGeoCoder.registerListener(this);
			this.reverseGeoCoder.start(routePoint);
			
			inverse_retry++;
		}
	}
	
	/**
	 * Overwrites the whole text box, so anything the user typed is replaced whenever the category
	 * or the geocoded place changes. With mLocation "X" and code 23, the text becomes "X，" plus
	 * the description for 23 plus "。".
	 */
	protected void makeContent(){
		String description = AppConfig.getTMCDescription(mTmc);
		String msg = String.format("%s，%s。",mLocation,description);
		contentEditText.setText(msg);
	}
	
	
	/**
	 * Stops and releases any previous player first, so only one prompt sound plays at a time.
	 * MediaPlayer.create can return null, in which case nothing plays.
	 */
	public void playSound(int resId) {
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.release();
		}
		mCurrentMediaPlayer = MediaPlayer.create(this, resId);
		if (mCurrentMediaPlayer != null)
			mCurrentMediaPlayer.start();
	}
	
	
	
	
	
	/**
	 * Sets mVerify optimistically. hideTip decides the final value when the finger lifts.
	 */
	protected void showTip() {
		startMills = System.currentTimeMillis();
		voiceLayout.setVisibility(View.VISIBLE);
		mVerify = true;
	}

	/**
	 * For example, a press of 650 ms is below 800, so mVerify becomes false and a toast appears. A
	 * press of 1200 ms keeps it true.
	 */
	protected void hideTip() {
		voiceMills = System.currentTimeMillis() - startMills; 
		if(voiceMills < MIN_RECORD_MILLS){
			mVerify = false;
			Toast.makeText(this, 
					R.string.alert_call_police_voice_tooshort, 
					Toast.LENGTH_SHORT).show();
		}else{
			mVerify = true;
		}
		
		Log.d(TAG, "voiceMills:"+voiceMills);
		voiceLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Each recording is named after the current time, so repeated recordings do not reuse a name.
	 */
	protected void startRecord(){
		Log.d(TAG, "startRecord()");
		mRecordName = String.format("record_%d", System.currentTimeMillis());
		mRecordHelper.startRecording(mRecordName, ".mp3", this);
	}

	protected void stopRecord(){
		Log.d(TAG, "voiceMills:"+voiceMills);
		mRecordHelper.stop();
	}

	/**
	 * Shows whole seconds and never less than one. For example, 2500 ms shows 2 and 600 ms shows
	 * 1.
	 */
	protected void showVoiceWidget(){
		long l = Math.max(1000, voiceMills); 
		int second = (int)Math.floor((l / 1000.0));
		mVoicePlayWidget.setSecond(second);
		mVoicePlayWidget.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the widget and forgets the record name. mRecordFilePath is not touched here.
	 */
	protected void delVoiceWidget(){
		mVoicePlayWidget.setVisibility(View.GONE);
		mRecordName = null;
	}
	
	
	
	
	/**
	 * Splits the screen width into colnum_count squares after a 20 px allowance and 15 px gaps.
	 * For example, a width of 1080 gives (1080 - 20 - 6*15)/5 = 194.
	 */
	protected void caculateItemWidth(){
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();
        
        gridlayout_item_width = (screen_width - 20 - (colnum_count + 1)*15)/colnum_count; 
        Log.d(TAG, "gridlayout_item_width:"+gridlayout_item_width);
	}
	
	/**
	 * Builds one thumbnail cell for a saved photo: tapping it opens a zoom view and a long press
	 * offers deletion. If decoding fails or returns null, no cell is added.
	 */
	protected void addGridlayoutItem(final File file){
		final View view = LayoutInflater.from(getApplicationContext()).
				inflate(R.layout.option_callpolice_gridlayout_item, null); 
		final ImageView imgView = (ImageView)view.findViewById(R.id.option_callpolice_gridlayout_img);
		try {
			int degree = BitmapUtils.readPictureDegree(file.getPath());
			// Decodes a small sample first, scales it to the cell width, then applies the EXIF
			// rotation read from the file.
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.getPath(), 200, 200);
			if (bitmap != null) {
				Bitmap thumb  = BitmapUtils.resizeBitmap2(bitmap, gridlayout_item_width, gridlayout_item_width);
				thumb = BitmapUtils.rotaingImageView(degree, thumb);
				imgView.setImageBitmap(thumb);
				GridLayout.LayoutParams parms = new GridLayout.LayoutParams();
				parms.rightMargin = 2;
				parms.topMargin = 2;
				parms.bottomMargin = 2;
				parms.leftMargin =2;
				
				
				imgView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),ImageZoomActivity.class);
						intent.putExtra("ACTION_IMAGE_ZOOM_PATH", file.getPath());
						startActivity(intent);
					}
				});
				
				imgView.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View v) {
						// The dialog is built once and cached. It captures the view and file of
						// the image whose long press created it.
						if(img_confirmDialog == null){
							String txt = getString(R.string.alert_call_police_del_img);
							
							img_confirmDialog = DialogUtils.createConfirmDialogV2(OptionCallPoliceV2.this, "提示", 
									txt, 
									"确定", "取消", 
									new android.content.DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Confirming removes the cell, drops the path from
											// mPhotos and deletes the file. Clearing the cache
											// afterwards makes the next long press build a fresh
											// dialog.
											mGridLayout.removeView(view);
											
											try {
												mPhotos.remove(file.getPath());
												if(file.exists())
													file.delete();
											} catch (Exception e) {
												Log.e(TAG, e.toString());
											}
											dialog.dismiss();
											img_confirmDialog = null;
										}
										
									}, new android.content.DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
										
									});
						}
						
						
						img_confirmDialog.show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
					
					
					
				});
				
				
				mGridLayout.addView(view,parms);
				
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	
	
	
	
	/**
	 * Maps the checked radio id to the report code and then rebuilds the text. Speed problems map
	 * to 11 to 13, breakdown, barrier and accident to 21 to 23, limit and road closed to 31 and
	 * 32, and ticket to 41.
	 */
	protected void getTMC(int radio_btn_id){
		switch (radio_btn_id) {
		case R.id.rd_tmc_slow:
			mTmc = 11;
			break;
		case R.id.rd_tmc_middle:
			mTmc = 12;
			break;
		case R.id.rd_tmc_high:
			mTmc = 13;
			break;
		case R.id.rd_tmc_breakdown:
			mTmc = 21;
			break;
		case R.id.rd_tmc_barrier:
			mTmc = 22;
			break;
		case R.id.rd_tmc_accident:
			mTmc = 23;
			break;
		case R.id.rd_tmc_limit:
			mTmc = 31;
			break;
		case R.id.rd_tmc_roadclosed:
			mTmc = 32;
			break;
		case R.id.rd_tmc_ticket:
			mTmc = 41;
			break;
		// An unmatched id keeps the previous code, but makeContent still runs below.
		default:
			break;
		}
		
		makeContent();
	}
	
	
	protected View.OnClickListener photoClickListener = new View.OnClickListener(){
		 
		@Override
		public void onClick(View arg0) {
			// The photo check comes after the storage check, and with one photo already present
			// the camera is not opened.
			if(!SdcardUtil.getInstance().isExsitsSdcard())
			{
				Toast.makeText(OptionCallPoliceV2.this, 
						R.string.alert_call_police_voice_nosdcard,
						Toast.LENGTH_SHORT).show();
			}else if(mPhotos.size() >= 1){
				Toast.makeText(OptionCallPoliceV2.this, 
						R.string.alert_call_police_photo_limit,
						Toast.LENGTH_SHORT).show();
			}else{
				try {
					// The camera writes to a fixed temp path. onActivityResult reads it back from
					// the same AppConfig path.
					Uri uri = Uri.fromFile(new File(AppConfig.getTmpPicPath()));
					Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			        startActivityForResult(intent, ACTION_TAKE_PHOTO);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
		
	 };
	
	 /**
	  * Only rejects empty text. Whitespace-only text passes.
	  */
	 protected boolean check(){
			boolean b = false;
			String txt = contentEditText.getText().toString();
			if(TextUtils.isEmpty(txt)){
				Toast.makeText(OptionCallPoliceV2.this, "请填写内容", Toast.LENGTH_SHORT).show();
			}else{
				b = true;
			} 
			return b;
		}
	 
	/**
	 * Long-pressing the voice widget asks before hiding the clip. The dialog is built once and
	 * reused for later long presses.
	 */
	protected View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			
			if(confirmDialog == null){
				String txt = getString(R.string.alert_call_police_voice_confirm_del);
				
				confirmDialog = DialogUtils.createConfirmDialogV2(OptionCallPoliceV2.this, "提示", 
						txt, 
						"确认", "取消", 
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								delVoiceWidget();
								arg0.dismiss();
							}
						}, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
				
				
			}
			
			confirmDialog.show();
			
			// Returning true consumes the long press so no click follows it.
			return true;
		}
	};
	
	protected View.OnClickListener onPlayListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Plays back whatever sample RecordHelper currently holds. Completion arrives as state
			// 3 in onStateChanged.
			mRecordHelper.startPlayback();
		}
	};
	
	
	/**
	 * Validates the text, collects the form fields and hands them to a background task. Results
	 * come back through mHandler.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try {
				// Without a location fix, the report is sent with lat and lng of 0.
				double lat = 0;
				double lng = 0;
				
				BDLocation location = MMUtils.getMMApplication(OptionCallPoliceV2.this).getMyLocation();
				if(location != null){
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
				if(check()){
					String content = contentEditText.getText().toString();
					UserData userData = OauthConfig.getUserData(getApplicationContext());
					// With no stored user, nothing is sent and no message is shown.
					if(userData != null){
						String userid = userData.userid;
						String nickname = userData.nickname;
						
						Log.d(TAG, "userid:"+userid);
						
						List<QParameter> parms = new ArrayList<QParameter>();
						parms.add(new QParameter("police_type",String.valueOf(mTmc)));
						parms.add(new QParameter("detail",content));
						parms.add(new QParameter("name",nickname));
						parms.add(new QParameter("lat",String.valueOf(lat)));
						parms.add(new QParameter("lng",String.valueOf(lng)));
						parms.add(new QParameter("location",mAcurrcyLocation));
						parms.add(new QParameter("telphone",mTel == null ? "" : mTel));
						parms.add(new QParameter("creator",userid));
						
						// Created once and reused. mHandler message 3 dismisses it after each
						// attempt.
						if(dialog == null)
							dialog = DialogUtils.createRequestDialog(OptionCallPoliceV2.this, "提交中...");

						dialog.show();
						
						// The network calls run on the shared executor, off the UI thread.
						MMUtils.getExecutor(getApplicationContext()).execute(new CallPoliceTask(parms));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
	};
	
	
	/**
	 * Fires for any of the four groups and updates the code immediately, even while that group is
	 * hidden.
	 */
	private android.widget.RadioGroup.OnCheckedChangeListener groupChangeListener = 
			new android.widget.RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.d(TAG, "RadioGroup.onCheckedChanged");
			getTMC(checkedId);
		}
		
	};
	
	
	 /**
	  * Implements push-to-talk through mHandler: message 4 starts recording and message 5 stops
	  * it.
	  */
	 private final View.OnTouchListener touchListener = new View.OnTouchListener() {  
			@Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            int i = (int) event.getX();  
	            int y = (int) event.getY();  
	            switch (event.getAction()) {  
	                // Lifting always cancels a start that has not fired yet and requests a stop. A
	                // press shorter than 500 ms therefore never records.
	                case MotionEvent.ACTION_UP: 
	                	Log.d(TAG, "ACTION_UP:"+y);
	                	btnVoice.setText(R.string.alert_call_police_voice_press);
	                	hideTip();
	                	
	                	// 4: start recording, 5: stop recording
	                	mHandler.removeMessages(4);
	                	mHandler.sendEmptyMessage(5);
	                	break;
	                case MotionEvent.ACTION_DOWN:  
	                	Log.d(TAG, "ACTION_DOWN");
	                	btnVoice.setText(R.string.alert_call_police_voice_release);
	                	// Showing the tip starts the press timer that hideTip measures.
	                	showTip();
	                	
	                	playSound(R.raw.ms_get);
	                	
	                	// state 1: recording
	                	if(mRecordHelper.state() == 1){
	                		Log.d(TAG, "ACTION_DOWN in RECORDING_STATE");
	                		mHandler.removeMessages(4);
		                	mHandler.sendEmptyMessage(5);
	                	}
	                	
	                	
	                	// Recording begins 500 ms after the press, so the prompt sound played just
	                	// above is not captured at the start of the clip.
	                	mHandler.removeMessages(4);
	                	mHandler.sendEmptyMessageDelayed(4, 500);
	                	
	                	break;  
	                // Treated like a release so that an interrupted gesture never leaves the
	                // recorder running.
	                case MotionEvent.ACTION_CANCEL:  
	                	Log.d(TAG, "ACTION_CANCEL");
	                	btnVoice.setText(R.string.alert_call_police_voice_press);
	                	hideTip();
	                	mHandler.removeMessages(4);
	                	mHandler.sendEmptyMessage(5);
	                	break;
	            }  
	            // Returning false leaves the event to the button's own handling.
	            return false;  
	        }  
	    };
	
	
	/**
	 * Created as a field, so it is bound to the main thread's looper. Every callback and the
	 * background task route UI work through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // submit succeeded
				try {
					// Stores the submit time only after the server accepted the report.
					AppConfig.setCallPoliceTime(getApplicationContext(), System.currentTimeMillis());
					
					
					Toast.makeText(OptionCallPoliceV2.this, 
							"提交成功", Toast.LENGTH_SHORT).show();
					
					OptionCallPoliceV2.this.finish();
				} catch (Exception e) {
				}
				break;
				
			case 0: // submit failed
				try {
					Toast.makeText(OptionCallPoliceV2.this, "提交失败", 
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				
				break;
				
			case 2: // network error
				try {
					Toast.makeText(OptionCallPoliceV2.this, "提交失败,网络异常", 
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				break;
				
			case 3: // dismiss progress dialog
				try {
					if(dialog != null)
						dialog.dismiss();
				} catch (Exception e) {
				}
				
				break;
				
			case 4: // start recording
				try {
					startRecord();
				} catch (Exception e) {
				}
				break;
				
			case 5: // stop recording
				try {
					stopRecord();
				} catch (Exception e) {
				}
				break;
				
				
			case 6: // reverse geocoding result
				MBaiduReverseGeoCoder.ReverseResult obj = (MBaiduReverseGeoCoder.ReverseResult)msg.obj;
				// An empty name triggers a delayed retry while attempts remain. Once they run out,
				// even an empty name is accepted below.
				if(TextUtils.isEmpty(obj.name) && inverse_retry <= INVERSE_RETRY){
					mHandler.sendEmptyMessageDelayed(7, 1000);
				}else{
					// Fills both the displayed location and the field sent on submit, then
					// regenerates the text.
					mLocation = obj.name; 
					mAcurrcyLocation = obj.name; 
					
					Log.d(TAG, "mAcurrcyLocation:"+mAcurrcyLocation);
					
					makeContent();
				}
				
				break;
			case 7: // retry reverse geocoding
				// Starts the next lookup and counts it.
				inverseGeocodingRetry();
				break;

			default:
				break;
			}
		}
	};
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // Handles the camera result. The temp image is downscaled to a fifth of the screen, saved
		 // as a timestamped PNG in the images directory, listed in mPhotos and shown in the grid.
		 if(requestCode == ACTION_TAKE_PHOTO && resultCode == RESULT_OK){
			String sourcePath = AppConfig.getTmpPicPath();
			File sourceFile = new File(sourcePath);
		    
		    String targetFileName = String.format("%d.png", System.currentTimeMillis());
		    File targetFile = new File(AppConfig.getImages()+targetFileName); 
		    
		    try {
		    	BitmapFactory.Options sDefaultOptions = new BitmapFactory.Options();
		    	sDefaultOptions.inDither = true;
		    	sDefaultOptions.inScaled = true;
		    	sDefaultOptions.inDensity = 160;
		    	sDefaultOptions.inTargetDensity = getResources()
						.getDisplayMetrics().densityDpi;
		    	
		    	// For example, a 1080 x 1920 screen gives sampling bounds of 216 x 384.
		    	int w = (int)(screen_width * 0.2f);
		    	int h = (int)(screen_height * 0.2f);
		    	
				
		    	Bitmap bitmap = BitmapUtils.decodeSampledBitmap(sourcePath, w, h);
		    	if(bitmap != null){
		    		// The PNG is written at quality 100. If decoding returned null, nothing is
		    		// saved or listed.
		    		OutputStream os = new FileOutputStream(targetFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.close();
					
					mPhotos.add(targetFile.getPath());
					addGridlayoutItem(targetFile);
			    	Log.d(TAG, "targetFile:"+targetFile.toString());
		    	}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		    
		 }
	}
	
	/**
	 * Mostly logging. Only onSingleTapUp changes state.
	 */
	class VoiceGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(TAG, "onDown");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d(TAG,"onFling "
					+ "e1.getY:" + e1.getY() + " e2.getY:" + e2.getY()
					+ " velocityX:" + velocityX
					+ " velocityY:" + velocityY
					);
			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(TAG, "onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.d(TAG, "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d(TAG, "onSingleTapUp");
			// A tap clears mVerify, so a recording ending after it would not be accepted.
			mVerify = false;
			
			return false;
		}
		
	}
	
	
	/**
	 * Posts the report form and then its attachments. Exactly one of messages 1, 0 or 2 is sent,
	 * followed by message 3.
	 */
	class CallPoliceTask implements Runnable{
		/**
		 * Maximum attempts per attachment file.
		 */
		static final int RETRY = 3; 
		final String uploadURL;
		List<QParameter> mParms;
		
		HttpUtils httpUtil;
		
		public CallPoliceTask(List<QParameter> parms) {
			this.mParms = parms;
			// This instance serves the attachment uploads. run() uses a separate local instance
			// for the main post.
			this.httpUtil = new HttpUtils();
			this.uploadURL = "http://203.0.113.10/mobile/fast110AttachFile";
		}

		@Override
		public void run() {
			HttpUtils utils = new HttpUtils();
			try {
				String url = "http://203.0.113.10/mobile/fast110";
				
				// A response that is not JSON or lacks msg throws and is reported as message 2.
				String response = utils.httpPost(url,mParms);
				Log.d(TAG, "response:"+response);
				JSONObject object = new JSONObject(response);
				// Attachments are only sent after the main report is accepted, keyed by the uuid
				// the server returns.
				if(object.getString("msg").equals("ok")){
					String uuid = object.getString("uuid");
					uploadPNG(uuid);
					uploadVoice(uuid);
                    
					// Reported as success even if some attachment uploads failed, because their
					// results are not checked.
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(2);
			} finally{
				// Always dismisses the progress dialog, after whichever result message was queued
				// above.
				mHandler.sendEmptyMessage(3);
			}
		}
		
		/**
		 * Uploads each photo path independently, so one failure does not stop the rest.
		 */
		private void uploadPNG(String uuid) { 
			for (int i = 0; i < mPhotos.size(); i++) { 
				String path = mPhotos.get(i);
				try {
					uploadFileWithRetry(uuid,path, RETRY);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				} 
			}
		}
		
		/**
		 * Skips the upload when no recording was accepted.
		 */
		private void uploadVoice(String uuid){
			if(!(mRecordFilePath == null || mRecordFilePath.equals("")))
                uploadFileWithRetry(uuid,mRecordFilePath, RETRY);
		}
		
		/**
		 * Returns true only when the server replies with msg "ok". Any exception or other reply
		 * returns false.
		 */
		private boolean uploadFile(String uuid, String path){
			boolean b = false;
			
			try {
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("uuid",uuid));
				List<QParameter> files = new ArrayList<QParameter>();
				files.add(new QParameter("filedata",path));
				
				String json = this.httpUtil.httpPostWithFile(uploadURL,
						parms, 
						files);
				Log.d(TAG, "json:"+json);
				JSONObject object = new JSONObject(json);
				if (object.getString("msg").equals("ok")) {
					b = true;
					Log.d(TAG, "upload suceess:"+path);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			
			return b;
		}
		
        /**
         * Stops at the first success. With retry 3 and two failures followed by a success, it
         * makes three calls and returns true. With retry 0 it makes no attempt.
         */
        private boolean uploadFileWithRetry(String uuid, String path, int retry){
        	boolean b = false;
        	for(int i=0;i<retry;i++){
        		b = uploadFile(uuid,path);
        		if(b)return true;
        	}
        	return false;
        }
		
	} 
	

	/**
	 * State 0 (idle) follows a stop. Only then is the finished recording accepted, and only if
	 * mVerify survived the press-length check.
	 */
	@Override
	public void onStateChanged(int state) {
		switch (state) {
		case 0:
			 Log.d(TAG, "IDLE_STATE");
			 int sec = mRecordHelper.sampleLength();
			 Log.d(TAG, "sec:"+sec);
			 
	         if(mVerify){
	        	playSound(R.raw.ms_get);
				showVoiceWidget();
				// Stores the file that uploadVoice will send.
				mRecordFilePath = mRecordHelper.sampleFile().getPath();
	         }
			break;
		case 1:
			Log.d(TAG, "RECORDING_STATE");
			break;
		case 2:
			Log.d(TAG, "PLAYING_STATE");
			break;
		case 3:
			Log.d(TAG, "PLAYCOMPLETE_STATE");
			// Stops the widget's play animation once playback ends.
			mVoicePlayWidget.stopAnim();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int error) {
		switch (error) {
		case 0:
			Log.d(TAG, "NO_ERROR");
			break;
		case 1:
			Log.d(TAG, "SDCARD_ACCESS_ERROR");
			Toast.makeText(this, 
					R.string.alert_call_police_sdcard_error, 
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Log.d(TAG, "INTERNAL_ERROR");
			Toast.makeText(this, 
					R.string.alert_call_police_internal_error, 
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Log.d(TAG, "IN_CALL_RECORD_ERROR");
			break;
		default:
			break;
		}
	}





	@Override
	public void onReverseGeoRequest(int event,final MBaiduReverseGeoCoder.ReverseResult obj) {
		if(event == MBaiduReverseGeoCoder.EVENT_REVERSE_POINT){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					txtInverseLoading.setVisibility(View.INVISIBLE);
				}
				
			});
			
			mHandler.sendMessage(Message.obtain(mHandler, 6, obj));
			
		}else if(event == MBaiduReverseGeoCoder.EVENT_REVERSE_FAIL && inverse_retry <= INVERSE_RETRY){//response exception
			// A failed lookup retries immediately while attempts remain. After that no message is
			// sent and the text is not rebuilt.
			mHandler.sendEmptyMessage(7);
		}
	}

}
