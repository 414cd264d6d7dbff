/*
 * Shows the signed-in user's nickname, email and round avatar, and handles logout, avatar
 * replacement and a special-user check. All of it works on the UserData that OauthConfig stores,
 * which BindUserInfo loads once in onCreate. getHead looks for the avatar in a fixed order: first
 * a per-user PNG file, then the stored head URL, then a remote profile lookup chosen by
 * login_type. Background work reports back to mHandler through numbered message codes, so the
 * views are touched on the handler's thread. To replace the avatar, the picker or camera writes a
 * temporary file, onActivityResult routes it to cropImage, and cropImage writes the per-user PNG
 * and calls getHead again.
 */
package com.zalmevik.hiatis.android.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.greendroid.image.ImageProcessor;
import com.zalmevik.hiatis.android.greendroid.image.ScaleImageProcessor;
import com.zalmevik.hiatis.android.greendroid.widget.AsyncImageView;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.ui.user.qq.QQAccessToken;
import com.zalmevik.hiatis.android.ui.user.qq.QQConnect;
import com.zalmevik.hiatis.android.ui.user.sina.SinaApi;
import com.zalmevik.hiatis.android.ui.widget.NormalProgressDialog;
import com.zalmevik.hiatis.android.utils.BitmapUtils;
import com.zalmevik.hiatis.android.utils.DialogUtils;
import com.zalmevik.hiatis.android.utils.FlushedInputStream;
import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.QParameter;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends MMBaseActivity {
	static final String TAG = UserDetailActivity.class.getSimpleName();

	/**
	 * Shown only during the "sina" logout; handler codes 2 and 7 dismiss it.
	 */
	Dialog requestDialog;
	/**
	 * Created in onCreate; handler code 3 dismisses it.
	 */
	NormalProgressDialog progressDialog;
	/**
	 * Set by BindUserInfo before anything else reads it; getHead, cropImage and handler case 5
	 * dereference it without a null check. The remote lookups write a new head URL into it and
	 * persist it.
	 */
	UserData userData;

	TextView mNickNameView;
	TextView mEmailView;
	Button btnLoginOut;
	Button btnSynchor;
	Button btnAvoid;
	AsyncImageView headView;
	Button btnEditPwd;
	static final int HEAD_RESID = R.drawable.brand_default_head;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; CROP_PICTURE is only
	 * issued after a camera capture succeeds.
	 */
	static final int SELECT_PICTURE = 0;
	static final int SELECT_CAMER = 1;
	static final int CROP_PICTURE = 3;
	/**
	 * Clicks land on the frame drawn over the avatar, not on headView, so this view opens the
	 * picture-source chooser.
	 */
	ImageView headFrame;

	private OnClickListener avoidClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			return;
		}
	};

	private OnClickListener sychorListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			return;

		}
	};

	/**
	 * Both sources write to the same temp file URI, so onActivityResult reads the image back from
	 * AppConfig.getTmpPicPath() instead of from the returned Intent.
	 */
	private OnClickListener headClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int sdk = Build.VERSION.SDK_INT;
			
			final Uri imageUri = Uri.fromFile(new File(AppConfig
					.getTmpPicPath()));

			// The dialog's item index is the position in this array: 0 is the gallery and any
			// other value is the camera. Reordering the entries means changing the item test
			// below.
			final CharSequence[] items = { "从相册选择", "拍照" };
			AlertDialog dlg = new AlertDialog.Builder(UserDetailActivity.this)
					.setTitle("选择图片来源")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

							// 这里item是根据选择的方式，
							// 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
							if (item == 0) {
								// The gallery request asks the picker to crop to a 1:1 square of
								// 500x500 and write a PNG to imageUri. Because return-data is
								// false, the result arrives only through the file.
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								intent.setType("image/*");
								intent.putExtra("crop", "true");
								// Crop frame parameter
								intent.putExtra("scale", true);
								// Crop rectangle parameter
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 500);
								intent.putExtra("outputY", 500);
								intent.putExtra("return-data", false);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								intent.putExtra("outputFormat",
										Bitmap.CompressFormat.PNG.toString());
								intent.putExtra("noFaceDetection", true);
								startActivityForResult(
										Intent.createChooser(intent, "选择图片"),
										SELECT_PICTURE);
							} else {
								// The camera writes the full photo to imageUri; the square crop is
								// requested afterwards in onActivityResult.
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(intent, SELECT_CAMER);
							}
						}
					}).create();
			dlg.show();
		}
	};

	private OnClickListener editPwdListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(UserDetailActivity.this
					.getApplicationContext(), ConfirmPwdActivity.class);
			startActivity(i);
		}
	};

	// 注销按纽
	private OnClickListener logoutListener = new OnClickListener() {
		// Dispatches on login_type. "common" clears the stored data and closes at once, "qq" does
		// the same after the QQConnect logout, and "sina" runs asynchronously. A null userData or
		// any other login type does nothing; an exception, such as a null login_type, is only
		// logged.
		@Override
		public void onClick(View v) {
			try {
				if ( userData != null ) {
					if (userData.login_type.equals("sina")) {
						logOutFromSina();
					} else if ( userData.login_type.equals("common")) {
						OauthConfig.clearUserData(UserDetailActivity.this.getApplicationContext());
						UserDetailActivity.this.finish();
					}
					else if (userData.login_type.equals("qq")) {
						logOutFromQQ();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and listeners must be bound before BindUserInfo, because it writes into
		// mNickNameView, mEmailView and, through getHead, headView.
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_user_detail);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserDetailActivity.this.finish();
			}
		});
		btnLoginOut = (Button) findViewById(R.id.user_detail_btnlogout);
		btnSynchor = (Button) findViewById(R.id.user_detail_btnSynchor);
		btnAvoid = (Button) findViewById(R.id.user_detail_btnAvoid);
		btnEditPwd = (Button) findViewById(R.id.user_detail_btnEditPwd);
		headView = (AsyncImageView) findViewById(R.id.user_detail_head);
		mNickNameView = (TextView) findViewById(R.id.user_detail_nickname);
		mEmailView = (TextView) findViewById(R.id.user_detail_email);
		headFrame = (ImageView) findViewById(R.id.user_detail_headframe);

		btnLoginOut.setOnClickListener(logoutListener);
		btnSynchor.setOnClickListener(sychorListener);
		btnAvoid.setOnClickListener(avoidClickListener);
		btnEditPwd.setOnClickListener(editPwdListener);
		headFrame.setOnClickListener(headClickListener);

		progressDialog = new NormalProgressDialog(this);

		BindUserInfo();
		
		int sdk = Build.VERSION.SDK_INT;
		Log.d(TAG, "sdk:"+sdk);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The target size is the default head drawable's intrinsic size, so the new avatar matches the
	 * placeholder. For example, a 120x120 drawable makes cropImage center-crop the picture to
	 * 120x120 before rounding it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// for head size
		Drawable icon = getResources().getDrawable(R.drawable.brand_default_head);
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		
		// A result other than RESULT_OK, such as a cancelled picker, is ignored and the current
		// avatar stays.
		if (requestCode == SELECT_PICTURE) {
			if (resultCode == RESULT_OK) {
				Uri imageUri = Uri.fromFile(new File(AppConfig.getTmpPicPath()));
				Log.d(TAG, "选择图片uri:"+imageUri);
				cropImage(imageUri, width, height);
			}
		} else if (requestCode == SELECT_CAMER) {
			if (resultCode == RESULT_OK) {
				Uri imageUri = Uri.fromFile(new File(AppConfig.getTmpPicPath()));
				// The camera photo goes through a separate crop activity at the same 1:1 ratio,
				// which writes back into the same temp file. The CROP_PICTURE branch then reads
				// that path; no outputX or outputY is set here.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, CROP_PICTURE);
			}
		} else if (requestCode == CROP_PICTURE) {
			if (resultCode == RESULT_OK) {
				Uri imageUri = Uri.fromFile(new File(AppConfig.getTmpPicPath()));
				cropImage(imageUri, width, height);
			}
		}
	}

	/**
	 * Decodes the image through the content resolver, center-crops it to width x height, rounds it
	 * with BitmapUtils and writes a PNG; quality 100 has no effect on lossless PNG. Any failure is
	 * logged and leaves the displayed avatar unchanged.
	 */
	protected void cropImage(Uri imageUri, final int width, final int height) {

		Bitmap bitmap = null ;
		try {
			ImageProcessor processor = new ScaleImageProcessor(width, height, ImageView.ScaleType.CENTER_CROP);
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			
			bitmap = processor.processImage(bitmap);
			
			bitmap = BitmapUtils.toRoundBitmap(bitmap);
			
			// getHead and handler case 5 build the same per-user path, so all three must change
			// together.
			String head_pic_path = AppConfig.getImages()+String.format("head_%s.png", userData.userid);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(head_pic_path)));
			
			// getHead now finds the file and decodes a fresh bitmap from it, so recycling this one
			// in finally does not clear what is shown.
			getHead();
			
		} catch (Exception e) {
			Log.e(TAG, e.toString() );
		}
		finally {
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null ;
			}
		}
	}

	/**
	 * Expects OauthConfig to return a non-null UserData, since its fields are read right away.
	 */
	protected void BindUserInfo() {
		userData = OauthConfig.getUserData(getApplicationContext());
		mNickNameView.setText(userData.nickname);
		mEmailView.setText(userData.email);
		
		boolean special = userData.special;
		
		getHead();
	}

	/**
	 * Runs JudgeSpecialUser on the shared executor; the result comes back as handler code 10.
	 */
	protected void judgeSpecial() {
		if (userData != null) {
			MMUtils.getExecutor(getApplicationContext()).execute(new JudgeSpecialUser(userData.userid));
		}
	}

	/**
	 * The local file wins over everything, so once cropImage or handler case 5 has written it, the
	 * remote URLs are no longer used. Only "qq" and "sina" reach the network; other login types
	 * with no stored head leave headView untouched.
	 */
	protected void getHead() {

		try {
			// 如果头像文件存在，直接取
			String head_pic_path = AppConfig.getImages()+String.format("head_%s.png", userData.userid);
			File headFile = new File(head_pic_path);
			if (headFile.exists()) {
				Log.d(TAG, "头像从本地获取");
				Bitmap bitmap = BitmapFactory.decodeFile(head_pic_path);
				headView.setImageBitmap(bitmap);
			} else {
				// 若头像的url存在，直接取head字段
				String url = userData.head;
				// A null or empty head URL falls through to the remote lookup.
				if (url != null && !url.equals("")) {

					Log.d(TAG, "直接从userData中取头像url");
					showHead(url);

				} else {
					// 若没有，从网络获取
					// 根据情况看从新浪还是QQ获取

					String login_type = userData.login_type;

					if (login_type.equals("qq")) {
						showHeadFromQQ();
					} else if (login_type.equals("sina")) {
						showHeadFromSina();
					}

				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Uses the same drawable-based size as onActivityResult. The download runs on the executor and
	 * reports back as handler code 5.
	 */
	private void showHead(String url) {

		Log.d(TAG, "头像从网络获取");
		
		// for head size
		Drawable icon = getResources().getDrawable(R.drawable.brand_default_head);
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		
		MMUtils.getExecutor(getApplicationContext()).execute(new ImageLoader( url, width, height));

	}

	/**
	 * The user id is thirdparty with "sina_" removed, e.g. "sina_12345" becomes "12345". If
	 * thirdparty does not contain "sina", no request is made.
	 */
	private void showHeadFromSina() {

		Log.d(TAG, "showHeadFromSina");
		String thirdparty = userData.thirdparty;
		Log.d(TAG, "thirdparty:" + thirdparty);

		String uid = "";
		if (thirdparty.indexOf("sina") != -1) {
			uid = thirdparty.replace("sina_", "");
			Log.d(TAG, "uid:" + uid);
			UsersAPI mUsersAPI = null;
			mUsersAPI = new UsersAPI(OauthConfig.readSinaAccessToken(getApplicationContext()));

			mUsersAPI.show(uid, new RequestListener() {

				@Override
				public void onIOException(IOException exception) {
					Log.d(TAG, "onIOException:" + exception.toString());
				}

				@Override
				public void onError(WeiboException exception) {
					Log.d(TAG, "onError:" + exception.toString());
				}

				@Override
				public void onComplete(String response) {
					// The URL is stored in userData and persisted, so the next getHead uses the
					// stored head URL instead of the API. Code 4 moves the showHead call onto the
					// handler's thread.
					try {
						JSONObject jobj = new JSONObject(response);
						String url = jobj.getString("profile_image_url");

						// 向userdata更新头像url
						userData.head = url;
						OauthConfig.setUserData(getApplicationContext(),
								userData);

						mHandler.sendMessage(Message.obtain(mHandler, 4, url));
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});
		}
	}
	
	/**
	 * Asks the Tencent SDK for user/get_simple_userinfo and uses its figureurl_qq_2 field. Every
	 * error callback only logs, so the avatar stays as it was.
	 */
	private void showHeadFromQQ() {

		Log.d(TAG, "showHeadFromQQ");

		Tencent mTencent = QQConnect.createInstance(getApplicationContext()).getTencent();
		mTencent.requestAsync("user/get_simple_userinfo", null,
				"GET", new IRequestListener() {

					@Override
					public void onUnknowException(Exception exception,
							Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onSocketTimeoutException(
							SocketTimeoutException exception, Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onNetworkUnavailableException(
							NetworkUnavailableException excetion, Object state) {
						Log.e(TAG, excetion.toString());
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException exception, Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onJSONException(JSONException exception,
							Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onIOException(IOException exception,
							Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onHttpStatusException(
							HttpStatusException exception, Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onConnectTimeoutException(
							ConnectTimeoutException exception, Object state) {
						Log.e(TAG, exception.toString());
					}

					@Override
					public void onComplete(JSONObject response, Object state) {
						Log.d(TAG, "qq api:" + response.toString());
						try {
							// Cached and persisted the same way as the other profile lookup, then
							// handed to showHead through handler code 4.
							String url = response.getString("figureurl_qq_2");

							// 向userdata更新头像url
							userData.head = url;
							OauthConfig.setUserData(getApplicationContext(),
									userData);

							mHandler.sendMessage(Message.obtain(mHandler, 4,
									url));
						} catch (JSONException e) {
							Log.e(TAG, e.toString());
						}
					}
				}, null);
	}

	/**
	 * Re-reads the stored UserData into a local variable that shadows the field, so only its json
	 * is changed and the in-memory userData is untouched.
	 */
	private void setUserData(String json) {
		// 记录json到配置文件
		UserData userData = OauthConfig.getUserData(getApplicationContext());
		userData.json = json;
		OauthConfig.setUserData(getApplicationContext(), userData);
	}

	/**
	 * Runs synchronously: it logs out of the SDK, clears the stored data and closes the screen.
	 */
	private void logOutFromQQ() {
		QQConnect.createInstance(getApplicationContext()).Logout();
		OauthConfig.clearUserData(getApplicationContext());
		finish();
	}

	/**
	 * Shows a progress dialog, clears WebView cookies and revokes the token. On success the stored
	 * data is cleared and code 2 closes the screen. On failure the stored data is kept, so the
	 * user stays logged in.
	 */
	private void logOutFromSina() {
		requestDialog = DialogUtils.createRequestDialog( this, "正在退出登录..." );
		requestDialog.show();
		
		// CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
		// been called first.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		SinaApi api = new SinaApi(OauthConfig.readSinaAccessToken(getApplicationContext()));
		api.revokeoauth2(new RequestListener() {
			@Override
			public void onIOException(IOException ioexception) {
				onSinaLogoutFailed(ioexception);
			}

			@Override
			public void onError(WeiboException weiboexception) {
				onSinaLogoutFailed(weiboexception);
			}

			@Override
			public void onComplete(String s) {
				Log.d(TAG, "logout:" + s);
				OauthConfig.clearUserData(UserDetailActivity.this.getApplicationContext());
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Code 7 dismisses the request dialog and the toast is posted through the handler, because
	 * this may run on the SDK's callback thread. The screen stays open.
	 */
	private void onSinaLogoutFailed(Exception e) {
		Log.e(TAG, "logout:" + e.toString());
		mHandler.sendEmptyMessage(7);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UserDetailActivity.this,
						R.string.alert_request_error, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Returns false only when a "sina" or "qq" token reports an invalid session; a null userData
	 * or any other login type counts as valid.
	 */
	private boolean checkSessionValid() {

		boolean bret = true;

		if (userData != null) {
			String logintype = userData.login_type;
			if (logintype.equals("sina")) {
				Oauth2AccessToken token = OauthConfig
						.readSinaAccessToken(getApplicationContext());
				if (!token.isSessionValid()) {
					bret = false;
					return bret;
				} else {
					bret = true;
					return bret;
				}

			} else if (logintype.equals("qq")) {
				QQAccessToken token = OauthConfig
						.readQQAccessToken(getApplicationContext());
				if (!token.isSessionValid()) {
					bret = false;
					return bret;
				} else {
					bret = true;
					return bret;
				}
			}
		}

		return bret;
	}

	/**
	 * Both buttons close this screen; only confirm opens OptionUserLoginActivity first.
	 */
	private void showReLoginDialog() {
		Dialog dialog = DialogUtils.createConfirmDialogV2(
				this,
				"提示",
				getString(R.string.alert_clear_notify),
				"确定",
				"取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								getApplicationContext(),
								OptionUserLoginActivity.class);
						UserDetailActivity.this.startActivity(intent);
						UserDetailActivity.this.finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UserDetailActivity.this.finish();
					}
				});
		dialog.show();
	}

	/**
	 * Created as a field while the activity is built, so it binds to the main looper. Codes used
	 * here: 2 means logout done, 3 a request error, 4 a head URL to load, 5 a downloaded bitmap, 7
	 * dismiss the request dialog, and 10 special-user visibility.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Exceptions from dismiss are swallowed so that finish still runs.
				try {
					if (requestDialog != null)
						requestDialog.dismiss();
				} catch (Exception e) {

				}
				
				finish();
				break;
			case 3:
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
				} catch (Exception e) {

				}
				Toast.makeText(UserDetailActivity.this,
						R.string.alert_request_error, Toast.LENGTH_SHORT)
						.show();
			case 4:
				try {
					String url = (String) msg.obj;
					showHead(url);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			// The bitmap is also written to the per-user PNG, so the next getHead reads it from
			// disk without downloading.
			case 5:
				try {
					Bitmap bitmap = (Bitmap) msg.obj;
					headView.setImageBitmap(bitmap);
					
					String head_pic_path = AppConfig.getImages()+String.format("head_%s.png", userData.userid);
					FileOutputStream os = new FileOutputStream(new File(head_pic_path));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100 , os);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			case 7:
				try {
					if (requestDialog != null)
						requestDialog.dismiss();
				} catch (Exception e) {

				}
				break;
			// The button is visible only when JudgeSpecialUser found ENABLE equal to 1, and the
			// flag is also persisted through setSpecialUser.
			case 10:
				boolean visiable = (Boolean) msg.obj;
				if (visiable)
					btnAvoid.setVisibility(View.VISIBLE);
				else
					btnAvoid.setVisibility(View.GONE);

				// 试着设置一下
				OauthConfig.setSpecialUser(getApplicationContext(), visiable);

			default:
				break;
			}
		}

	};

	/**
	 * Downloads one avatar off the main thread, scales and rounds it, then posts the result as
	 * code 5.
	 */
	class ImageLoader implements Runnable {
		
		String mUrl;
		ImageProcessor processor;
		int mWidth;
		int mHeight;
		BitmapFactory.Options sDefaultOptions;
		
		public ImageLoader(String url, int width, int height) {
			mUrl = url;
			mWidth = width;
			mHeight = height;
			processor = new ScaleImageProcessor(width, height, ImageView.ScaleType.CENTER_CROP);
			
			sDefaultOptions = new BitmapFactory.Options();
	        sDefaultOptions.inDither = true;
	        sDefaultOptions.inScaled = true;
	        sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	        sDefaultOptions.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		}
		
		@Override
		public void run() {
			// Any exception, including a stream that does not decode, is logged and no message is
			// sent, so headView keeps its current image.
			try {
				InputStream is = new URL(mUrl).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
				bitmap = processor.processImage(bitmap);
				
				// 转化成圆形
				bitmap = toRoundBitmap(bitmap);
				
				if (bitmap != null) {
					mHandler.sendMessage(Message.obtain(mHandler, 5, bitmap));
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
		/**
		 * 转换图片成圆形
		 * 
		 * @param bitmap 传入Bitmap对象
		 * @return 圆形的Bitmap对象
		 */
		public Bitmap toRoundBitmap(Bitmap bitmap) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float roundPx;
			float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
			if (width <= height) {
				roundPx = width / 2;
				top = 0;
				bottom = width;
				left = 0;
				right = width;
				height = width;
				dst_left = 0;
				dst_top = 0;
				dst_right = width;
				dst_bottom = width;
			} else {
				roundPx = height / 2;
				float clip = (width - height) / 2;
				left = clip;
				right = width - clip;
				top = 0;
				bottom = height;
				width = height;
				dst_left = 0;
				dst_top = 0;
				dst_right = height;
				dst_bottom = height;
			}
			
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
			final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
			final RectF rectF = new RectF(dst);
			paint.setAntiAlias(true);
			// The fill is fully transparent, so pixels outside the circle stay transparent in the
			// PNG.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// With SRC_IN, the photo is kept only where the circle just drawn has alpha, which
			// cuts it to the circle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			return output;
		}
	}

	/**
	 * Uploads the json through UserUtils.uploadSynchor. When rlt is "ok" it posts the msg array as
	 * code 6, otherwise code 8, and the finally block always posts code 7.
	 */
	class SynchorTask implements Runnable {

		String mJson;
		String _userid;
		String _logintype;

		public SynchorTask(String userid, String logintype, String json) {
			_userid = userid;
			_logintype = logintype;
			mJson = json;
		}

		@Override
		public void run() {

			try {
				UserUtils utils = new UserUtils();
				String json = utils.uploadSynchor(_userid, _logintype, mJson);
				Log.d(TAG, "json:" + json);

				JSONObject jobj = new JSONObject(json);
				if (jobj.getString("rlt").equals("ok")) {
					JSONArray jarr = jobj.getJSONArray("msg");
					mHandler.sendMessage(Message.obtain(mHandler, 6, jarr));
				} else {
					mHandler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());

				mHandler.sendEmptyMessage(8);
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Posts the user id and turns the reply into a visibility flag sent as code 10. Any exception
	 * sends nothing, so the button keeps its state.
	 */
	class JudgeSpecialUser implements Runnable {

		final String mURL = "http://203.0.113.10/mobile/getSpecialUser";
		String mUserID;

		public JudgeSpecialUser(String userid) {
			mUserID = userid;
		}

		@Override
		public void run() {
			
			HttpUtils util = new HttpUtils();
			
			try {
				
				List<QParameter> parms = new ArrayList<QParameter>();
				parms.add(new QParameter("userid", mUserID));
				
				Log.d(TAG, "mUserID:"+mUserID);
				
				String json = util.httpPost(mURL, parms);
				
				Log.d(TAG, "json:"+json);
				
				boolean visiable = false;
				JSONObject jobj = new JSONObject(json);
				boolean ret = jobj.getBoolean("ret");
				// The flag becomes true only when ret is true, user is not null and ENABLE equals
				// 1; every other reply gives false.
				if( ret ) {
					if( !jobj.isNull("user")) {
						JSONObject user = jobj.getJSONObject("user");
						int enable = user.getInt("ENABLE");
						String description = user.getString("DESCRIPTION");
						if( enable == 1 ) {
							visiable = true;
						}
					}
				}
				
				mHandler.sendMessage(Message.obtain(mHandler, 10,
						visiable));
				
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}

	}

}
