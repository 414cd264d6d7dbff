/*
 * Shows one image with pan and zoom, taken either from a local file path or from a URL passed in
 * the launching Intent. A URL image is looked up in the app's image directory by its file name
 * and, when absent, downloaded on a shared executor by DownLoadTask. The task reports progress,
 * success or failure as messages to mHandler on the thread that created the activity. mHandler
 * then updates the progress views or calls initializeControls, which decodes the file into mBitmap
 * and wires it to the shared ZoomState, the touch listener and the two zoom buttons. show switches
 * between the loading, image and failure layouts.
 */
package com.zalmevik.hiatis.android.ui.widget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.ui.MMBaseActivity;
import com.zalmevik.hiatis.android.utils.BitmapUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;
import com.zalmevik.hiatis.android.utils.PathOperator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片预览
 */
public class ImageZoomActivity extends MMBaseActivity {

	protected static final int MENU_ID_ZOOM = 0;
	protected static final int MENU_ID_PAN = 1;
	protected static final int MENU_ID_RESET = 2;

	/**
	 * Intent extra keys; initImageViewZoom checks the path key first, so a path wins when both are
	 * set.
	 */
	public static final String ACTION_IMAGE_ZOOM_PATH = "ACTION_IMAGE_ZOOM_PATH";
	public static final String ACTION_IMAGE_ZOOM_URL = "ACTION_IMAGE_ZOOM_URL";
	protected ZoomControls mZoomControls;
	protected ZoomState mZoomState;
	protected ImageZoomView mZoomView;
	protected SimpleZoomListener mZoomListener;
	protected ImageButton mZoomIn;
	protected ImageButton mZoomOut;
	/**
	 * Zoom step for the buttons: zoom-in multiplies by it and zoom-out divides, so 1.0 becomes 1.2
	 * then 1.44, and two zoom-outs return to 1.0.
	 */
	protected float seed = 1.2f;
	/**
	 * Zoom level that resetZoomState applies each time an image is set up.
	 */
	protected float initZoom=1.0f;
	static final String TAG = ImageZoomActivity.class.getSimpleName();

	/**
	 * Message codes DownLoadTask sends to mHandler; obj is an Integer percent, the saved file
	 * path, or an error text respectively.
	 */
	static final int ACTION_LOADING = 11;
	static final int ACTION_SUCCESS = 12;
	static final int ACTION_EXCEPTION = 13;

	ProgressBar progressBar;
	TextView rateView;
	LinearLayout loadingLayout;
	LinearLayout showLayout;
	TextView failView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMMTitle(R.string.title_img_zoom);
		setBtnLeft(R.drawable.action_bar_back);
		setBtnLeft(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageZoomActivity.this.finish();
			}
		});
		// initViews must come first, because initImageViewZoom and initializeControls use the
		// views and mZoomState it creates.
		initViews();
		initImageViewZoom();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.img_zoom_view_layout;
	}

	@Override
	protected int getTitleId() {
		return R.layout.mm_titlebar_v2;
	}

	protected void initImageViewZoom() {
		// If neither extra is set, nothing is loaded and show is never called.
		if (this.getIntent().getStringExtra(ACTION_IMAGE_ZOOM_PATH) != null) {
			// 打开本地图片
			String path = this.getIntent().getStringExtra(ACTION_IMAGE_ZOOM_PATH);
			initializeControls(path);
		} else if (this.getIntent().getStringExtra(ACTION_IMAGE_ZOOM_URL) != null) {
			// 打开网络图片
			String url = this.getIntent().getStringExtra(ACTION_IMAGE_ZOOM_URL);
			String filename = PathOperator.getNameFromFilepath(url);
			// The cached copy is named by PathOperator.getNameFromFilepath(url), so URLs that
			// yield the same name share one cache file and the first download is reused.
			String filepath = AppConfig.getImages() + filename;

			File file = new File(filepath);
			// Only a completed download exists under this name, since DownLoadTask writes to a
			// .tmp file and renames it at the end.
			if (file.exists()) {
				initializeControls(filepath);
			} else {
				initProgress(url);
			}
		}
	}

	protected void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.image_zoom_view_progress);
		rateView = (TextView) findViewById(R.id.image_zoom_view_rate);
		loadingLayout = (LinearLayout) findViewById(R.id.image_zoom_loading_layout);
		showLayout = (LinearLayout) findViewById(R.id.image_zoom_show_layout);
		failView = (TextView) findViewById(R.id.image_zoom_failImg);
		mZoomView = (ImageZoomView) findViewById(R.id.image_zoom_view);
		mZoomView.setFullScreen(false);
		mZoomIn = (ImageButton) findViewById(R.id.zoomin);
		mZoomOut = (ImageButton) findViewById(R.id.zoomout);
		// One ZoomState is shared by the view, the touch listener and the zoom buttons; changes
		// reach observers through notifyObservers.
		mZoomState = new ZoomState();
		
	}

	protected void initProgress(String url) {
		AsyncDownload(url);
	}
	/**
	 * Runs on the executor thread, so it touches no views and reports only through mHandler
	 * messages.
	 */
	class DownLoadTask implements Runnable{

		String mUrl;
		public DownLoadTask(String url) {
			mUrl = url;
		}
		@Override
		public void run() {
			try {
				String filename = PathOperator.getNameFromFilepath(mUrl);
				String filepath = AppConfig.getImages() + filename;					
				Log.d(TAG, "filepath:" + filepath);
			
				// Constants.serverUrl builds the address actually requested from mUrl; the cache
				// name above still comes from mUrl itself.
				URL url = new URL(com.zalmevik.hiatis.android.config.Constants.serverUrl(mUrl));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				int readed = 0;
				int length = conn.getContentLength();

				byte[] buff = new byte[1024 * 10];

				InputStream is = conn.getInputStream();
				// Writing to a .tmp file first keeps a partial download from being taken as a
				// cached image on a later open.
				File tmpFile = new File(filepath + ".tmp");
				OutputStream os = new FileOutputStream(tmpFile);
				while (true) {
					int len = is.read(buff);
					if (len == -1) {
						break;
					}

					os.write(buff, 0, len);
					readed += len;

					// Percentage from bytes read and the Content-Length: 5120 of 20480 bytes gives
					// 25. While it rounds down to 0, no message is sent.
					int rate = readed * 100 / length;
					if (rate > 0) {
						mHandler.sendMessage(Message.obtain(mHandler, ACTION_LOADING, Integer.valueOf(rate)));
					}
				}
				is.close();
				os.close();
				tmpFile.renameTo(new File(filepath));
				// Carries the final path; mHandler then decodes and shows it.
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_SUCCESS, filepath));
			} catch (MalformedURLException e) {
				String msg = "图片地址无法访问";
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_EXCEPTION, msg));
				Log.e(TAG, e.toString());
			} catch (IOException e) {
				String msg = "图片写入失败";
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_EXCEPTION, msg));
				Log.e(TAG, e.toString());
			} catch (Exception e) {
				String msg = "网络错误,图片加载失败";
				mHandler.sendMessage(Message.obtain(mHandler, ACTION_EXCEPTION, msg));
				Log.e(TAG, e.toString());
			}
		}
		
	}
	/**
	 * Decodes path into mBitmap and binds it to the zoom view. It is called directly for local or
	 * cached files and from mHandler after a download. If the file is missing, mBitmap keeps its
	 * previous value and the view is given that.
	 */
	protected void initializeControls(String path) {
		show(1);
		File picFile = new File(path);
		if (picFile.exists()) {
			int degree = BitmapUtils.readPictureDegree(path);
			Log.d(TAG, "degree:" + degree);
			mBitmap = null;

			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = manager.getDefaultDisplay();
			// The screen size in pixels is passed as the requested decode size.
			int w = (int) (display.getWidth() * 1.0f);
			int h = (int) (display.getHeight() * 1.0f);
			mBitmap = BitmapUtils.decodeSampledBitmap(path, w, h);
			if (mBitmap != null) {
				// Rotates by the angle readPictureDegree reported for the file; skipped when
				// decoding returned null.
				mBitmap = BitmapUtils.rotaingImageView(degree, mBitmap);
			}
		}

		// 设置缩放监听器
		mZoomListener = new SimpleZoomListener();
		mZoomListener.setZoomState(mZoomState);
		mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);

		// 设置缩放视图
		mZoomView.setZoomState(mZoomState);
		mZoomView.setImage(mBitmap);
		mZoomView.setOnTouchListener(mZoomListener);
		// Each click scales the current zoom by seed and notifies observers; no upper or lower
		// limit is applied here.
		mZoomIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				float z = mZoomState.getZoom();
				mZoomState.setZoom(mZoomState.getZoom() * seed);
				mZoomState.notifyObservers();
			}
		});
		mZoomOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				float z = mZoomState.getZoom();
				mZoomState.setZoom(mZoomState.getZoom() / seed);
				mZoomState.notifyObservers();
			}
		});
		// Runs last, so every new image starts from the reset pan and initZoom with the listeners
		// already in place.
		resetZoomState();
	}
	/**
	 * Sets pan to 0.5 on both axes and zoom to initZoom, then notifies observers so the view picks
	 * up these values.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(initZoom);
		mZoomState.notifyObservers();
	}
	
	@Override
	protected void onDestroy() {
		// Frees the bitmap when the screen closes; any exception from recycle is ignored so
		// super.onDestroy still runs.
		try {
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			mBitmap = null;
		} catch (Exception e) {
		}

		super.onDestroy();
	}
	
	protected void AsyncDownload(String url) {
		// Sets progress to 0% and shows the loading layout before the task starts, so progress
		// messages land on a visible bar.
		reset();
		
		MMUtils.getExecutor(getApplicationContext()).execute(new DownLoadTask(url));
	}
	protected void reset() {
		rateView.setText("0%");
		progressBar.setProgress(0);
		show(0);
	}
	
	/**
	 * 0: 加载中, 1: 显示图片, 2: 加载失败
	 */
	protected void show(int state) {
		// Exactly one of the three layouts is visible afterwards; any other state value changes
		// nothing.
		if (state == 0) {
			loadingLayout.setVisibility(View.VISIBLE);
			showLayout.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
		} else if (state == 1) {
			loadingLayout.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
		} else if (state == 2) {
			loadingLayout.setVisibility(View.GONE);
			showLayout.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the activity, where the view updates below happen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_LOADING:
				int rate = (Integer) msg.obj;
				progressBar.setProgress(rate);
				rateView.setText(String.format("%d%%", rate));
				break;
			case ACTION_SUCCESS:
				String path = (String) msg.obj.toString();
				// initializeControls already calls show(1), so the following call repeats the same
				// layout.
				initializeControls(path);
				show(1);
				break;
			case ACTION_EXCEPTION: {
				// The text is one of the three messages DownLoadTask picks by exception type.
				String alertMsg = msg.obj.toString();
				failView.setText(alertMsg);
				show(2);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Decoded, rotated image shown by mZoomView; replaced by each initializeControls call and
	 * recycled in onDestroy.
	 */
	protected Bitmap mBitmap;
}
