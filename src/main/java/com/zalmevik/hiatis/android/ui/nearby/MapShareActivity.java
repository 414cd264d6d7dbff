/*
 * Shows a share screen for content passed in the launching Intent and sends it to the app whose
 * entry the user taps. onCreate reads the extras through InitShareContent, wires every entry to
 * onClick and creates the WeChat API handle. onClick first checks that the target app can receive
 * plain-text shares; if not, it shows a one-button dialog instead. QQ, SMS, email and both weibo
 * entries hand the text to another activity through an Intent and then close this screen. The two
 * WeChat entries send an SDK request instead, as text or as a web page depending on mShareMethod,
 * and leave the screen open.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class MapShareActivity extends MMBaseActivity implements View.OnClickListener {

	static final String TAG = MapShareActivity.class.getSimpleName();
	public static final String INTENT_DATA_CONTENT = "INTENT_SHARE_CONTENT";
	public static final String INTENT_SHARE_MEHTOD = "INTENT_SHARE_MEHTOD";
	public static final String INTENT_DATA_NAME = "INTENT_DATA_NAME";
	public static final String INTENT_DATA_ADDRESS = "INTENT_DATA_ADDRESS";
	public static final String INTENT_DATA_URL = "INTENT_DATA_URL";
	/**
	 * mShareContent stays null when the Intent has no content extra, and that null is passed on to
	 * every share target. mShareMethod defaults to "text" and is only consulted by the two WeChat
	 * entries.
	 */
	String mShareContent, mShareMethod = "text";
	TextView qq, weixin, friendsQuan, sms, tencent_weibo, sina_weibo, email;
	/**
	 * Created once in onCreate and used by every WeChat share. Each request it sends is built
	 * fresh.
	 */
	IWXAPI mWxApi;
	/**
	 * Holds only the most recently shown notice dialog. Each showDialog call replaces it.
	 */
	Dialog mDialog;

	@Override
	protected int getLayoutId() {

		return R.layout.map_share;
	}

	@Override
	protected int getTitleId() {
		return R.layout.mm_titlebar_v2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_share);
		setBtnLeft(R.drawable.action_bar_back);

		setBtnLeft(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		InitShareContent();

		qq = (TextView) findViewById(R.id.map_share_qq);
		weixin = (TextView) findViewById(R.id.map_share_weixin);
		friendsQuan = (TextView) findViewById(R.id.map_share_friends);
		sms = (TextView) findViewById(R.id.map_share_sms);
		tencent_weibo = (TextView) findViewById(R.id.map_share_tencent_weibo);
		sina_weibo = (TextView) findViewById(R.id.map_share_sina_weibo);
		email = (TextView) findViewById(R.id.map_share_email);

		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		friendsQuan.setOnClickListener(this);
		sms.setOnClickListener(this);
		tencent_weibo.setOnClickListener(this);
		sina_weibo.setOnClickListener(this);
		email.setOnClickListener(this);

		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

	}

	/**
	 * Each entry checks for its target app before sharing, except SMS and email, which launch
	 * directly. In the WeChat branches, a share method other than "text" or "url" matches neither
	 * test, so a tap does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_share_qq:
			if (checkPackageName("com.tencent.mobileqq")) {
				shareQQ();
			} else {
				showDialog("\u60a8\u7684\u8bbe\u5907\u4e0a\u8fd8\u6ca1\u6709\u5b89\u88c5QQ");
			}
			break;
		case R.id.map_share_weixin:
			if (checkPackageName("com.tencent.mm")) {
				if (mShareMethod.equals("text")) {
					shareWeixin();
				} else if (mShareMethod.equals("url")) {
					shareWebWeixin();
				}
			} else {
				showDialog("\u60a8\u7684\u8bbe\u5907\u4e0a\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
			}

			break;
		case R.id.map_share_friends:
			if (checkPackageName("com.tencent.mm")) {
				if (mShareMethod.equals("text")) {
					shareWeixinFriends();
				} else if (mShareMethod.equals("url")) {
					shareWeixinWebFriends();
				}
			} else {
				showDialog("\u60a8\u7684\u8bbe\u5907\u4e0a\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
			}

			break;
		case R.id.map_share_sms:
			shareSms();
			break;
		case R.id.map_share_tencent_weibo:
			if (checkPackageName("com.tencent.WBlog")) {
				shareTencentWblog();
			} else {
				showDialog("\u60a8\u7684\u8bbe\u5907\u4e0a\u8fd8\u6ca1\u6709\u5b89\u88c5\u817e\u8baf\u5fae\u535a");
			}

			break;
		case R.id.map_share_sina_weibo:
			if (checkPackageName("com.sina.weibo")) {
				shareSinaWblog();
			} else {
				showDialog("\u60a8\u7684\u8bbe\u5907\u4e0a\u8fd8\u6ca1\u6709\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a");
			}

			break;

		case R.id.map_share_email:
			shareEmail();
			break;
		default:
			break;
		}
	}

	/**
	 * Each extra only replaces the field when present. This lets the declared default "text"
	 * survive for the method when the caller omits it.
	 */
	private void InitShareContent() {
		if (getIntent().getStringExtra(INTENT_DATA_CONTENT) != null) {
			mShareContent = getIntent().getStringExtra(INTENT_DATA_CONTENT);
		}

		if (getIntent().getStringExtra(INTENT_SHARE_MEHTOD) != null) {
			mShareMethod = getIntent().getStringExtra(INTENT_SHARE_MEHTOD);
		}

	}

	/**
	 * Decides "installed" by listing activities that accept an ACTION_SEND of text/plain and
	 * matching their package names. An app that is installed but does not handle such a share
	 * still yields false. The method also logs every candidate package, one per line.
	 */
	protected boolean checkPackageName(String packagename) {
		boolean flag = false;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent,
		        PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveinfo : activities) {
			ActivityInfo activityinfo = resolveinfo.activityInfo;

			Log.d(TAG, activityinfo.packageName);
			if (activityinfo.packageName.equals(packagename)) {
				return true;
			}
		}
		return flag;
	}

	/**
	 * The dialog's single button just dismisses it, so the user stays on this screen and can pick
	 * another target.
	 */
	protected void showDialog(String txt) {
		mDialog = DialogUtils.createOneButtonDialog(this, null, txt, "\u786e\u5b9a",
		        new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
			        }

		        });

		mDialog.show();
	}

	/**
	 * Restricting the Intent to one package with setPackage skips the system chooser. onClick only
	 * calls this after checkPackageName has confirmed that package can take the share.
	 */
	protected void shareQQ() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.tencent.mobileqq");
		startActivity(intent);

		// Finishing right after startActivity closes the share screen while the target app handles
		// the content.
		this.finish();
	}

	protected void shareSms() {

		// Intent.setType clears the data URI that the constructor set, so the first resolve
		// attempt uses only the MIME type. If nothing handles that type, setData puts back the
		// smsto: URI, which in turn clears the type.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
		intent.putExtra("sms_body", mShareContent);
		intent.setType("vnd.android-dir/mms-sms");
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent.setData(smsToUri);
		}
		startActivity(intent);
		this.finish();
	}

	protected void shareEmail() {
		// A mailto: ACTION_SENDTO limits matches to email apps. The chooser still lets the user
		// pick among them, even when one is set as default.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// The subject is a fixed format string with the app's name substituted for %s.
		intent.putExtra(
		        Intent.EXTRA_SUBJECT,
		        String.format("\u6765\u81ea%s\u7684\u5206\u4eab",
		                this.getString(R.string.app_name)));
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		startActivity(Intent.createChooser(intent, "\u9009\u62e9\u90ae\u4ef6\u53d1\u9001"));
		this.finish();
	}

	/**
	 * No scene is set here, unlike shareWeixinFriends, so the request goes to the SDK's default
	 * scene. The text is used both as the message body and as its description.
	 */
	protected void shareWeixin() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = mShareContent;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = mShareContent;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id. Two requests in
		// the same millisecond would get the same id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		mWxApi.sendReq(req);
	}

	/**
	 * Name, address and URL are read straight from the Intent at share time rather than stored in
	 * fields. They become the page title, description and link, and any of them may be null if the
	 * caller did not supply it.
	 */
	protected void shareWebWeixin() {
		try {
			String name = getIntent().getStringExtra(INTENT_DATA_NAME);
			String address = getIntent().getStringExtra(INTENT_DATA_ADDRESS);
			String url = getIntent().getStringExtra(INTENT_DATA_URL);

			WXWebpageObject web = new WXWebpageObject();
			web.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(web);
			msg.title = name;
			msg.description = address;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			mWxApi.sendReq(req);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	protected void shareWeixinWebFriends() {
		try {

			String name = getIntent().getStringExtra(INTENT_DATA_NAME);
			String address = getIntent().getStringExtra(INTENT_DATA_ADDRESS);
			String url = getIntent().getStringExtra(INTENT_DATA_URL);

			WXWebpageObject web = new WXWebpageObject();
			web.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(web);
			msg.title = name;
			msg.description = address;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline is what separates this request from shareWebWeixin. Otherwise the
			// two build identical messages.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWxApi.sendReq(req);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Same text request as shareWeixin, but aimed at the timeline scene. Unlike the web variants
	 * it has no try/catch.
	 */
	protected void shareWeixinFriends() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = mShareContent;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = mShareContent;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		mWxApi.sendReq(req);
	}

	/**
	 * Built the same way as shareQQ, differing only in the package the Intent is pinned to.
	 */
	protected void shareTencentWblog() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, "");

		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setPackage("com.tencent.WBlog");

		startActivity(intent);
		this.finish();
	}

	/**
	 * Same pinned plain-text Intent as shareQQ and shareTencentWblog, here targeting the weibo
	 * package that onClick checked for.
	 */
	protected void shareSinaWblog() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, "");

		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setPackage("com.sina.weibo");
		startActivity(intent);
		this.finish();
	}

}
