/*
 * Shows a remote image in an ImageView. setUrl shows a bitmap from ImageCache at once when one is
 * there; otherwise it shows defaultSrc and queues an ImageRequest on the shared executor. The
 * request downloads and decodes on a worker thread, caches the raw bitmap, applies the processor,
 * then posts to the main looper. There onImageLoaded shows the result only if the view still wants
 * that url. mUrl and mLoaded are the shared state that makes a later setUrl or setImageBitmap
 * cause stale results to be dropped.
 */
package com.zalmevik.hiatis.android.greendroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.greendroid.image.ImageCache;
import com.zalmevik.hiatis.android.greendroid.image.ImageProcessor;
import com.zalmevik.hiatis.android.utils.FlushedInputStream;
import com.zalmevik.hiatis.android.utils.MMUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片的 ImageView: setUrl 在线程池中下载(经 ImageCache 缓存),
 * 经 ImageProcessor 处理后在主线程显示; 加载前显示 defaultSrc.
 */
public class AsyncImageView extends ImageView {
	static final String TAG = AsyncImageView.class.getSimpleName();

	/**
	 * Static, so every instance posts results through one main-thread handler, since worker
	 * threads must not touch the view.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private String mUrl;
	private Drawable mDefaultDrawable;
	/**
	 * Source density for decoding; 0, the attribute default, leaves the decoded bitmap unscaled.
	 */
	private int mInDensity;
	private ImageProcessor mProcessor;
	/**
	 * True once the bitmap for mUrl is on screen; it guards both the early return in setUrl and a
	 * repeated delivery in onImageLoaded.
	 */
	private boolean mLoaded;

	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
		mDefaultDrawable = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
		mInDensity = a.getInt(R.styleable.AsyncImageView_inDensity, 0);
		String url = a.getString(R.styleable.AsyncImageView_url);
		a.recycle();

		// The default is only filled in when the XML gave no src, so an explicit src stays until a
		// url load replaces it.
		if (mDefaultDrawable != null && getDrawable() == null) {
			super.setImageDrawable(mDefaultDrawable);
		}
		if (url != null) {
			setUrl(url);
		}
	}

	public void setImageProcessor(ImageProcessor processor) {
		mProcessor = processor;
	}

	/**
	 * 设置图片 url 并开始加载
	 */
	public void setUrl(String url) {
		// Only a url that is already shown is skipped. The same url while still loading queues a
		// second request, whose result is dropped because the first one has already set mLoaded.
		if (mLoaded && url != null && url.equals(mUrl)) {
			return;
		}
		mUrl = url;
		mLoaded = false;

		if (url == null) {
			super.setImageDrawable(mDefaultDrawable);
			return;
		}

		ImageCache cache = imageCache();
		Bitmap cached = cache != null ? cache.get(url) : null;
		if (cached != null) {
			mLoaded = true;
			// The cache holds unprocessed bitmaps, so the processor runs again on each cache hit.
			super.setImageBitmap(mProcessor != null ? mProcessor.processImage(cached) : cached);
			return;
		}

		super.setImageDrawable(mDefaultDrawable);
		// The processor and cache are captured now, so a later setImageProcessor does not change
		// requests already queued.
		MMUtils.getExecutor(getContext()).execute(new ImageRequest(url, mProcessor, cache));
	}

	/**
	 * 直接设置图片: 取消尚未完成的 url 加载
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Clearing mUrl makes onImageLoaded reject any result still in flight, because
		// url.equals(null) is false.
		mUrl = null;
		mLoaded = false;
		super.setImageBitmap(bm);
	}

	/**
	 * Returns null when getImageCache throws ClassCastException, so this view still loads images,
	 * just without caching.
	 */
	private ImageCache imageCache() {
		try {
			return MMUtils.getImageCache(getContext());
		} catch (ClassCastException e) {
			return null;
		}
	}

	private void onImageLoaded(String url, Bitmap bitmap) {
		// Runs on the main thread; a result for an old url, or one arriving after the image is
		// already loaded, is ignored.
		if (url.equals(mUrl) && !mLoaded) {
			mLoaded = true;
			super.setImageBitmap(bitmap);
		}
	}

	class ImageRequest implements Runnable {
		final String mRequestUrl;
		final ImageProcessor mRequestProcessor;
		final ImageCache mCache;

		ImageRequest(String url, ImageProcessor processor, ImageCache cache) {
			mRequestUrl = url;
			mRequestProcessor = processor;
			mCache = cache;
		}

		@Override
		public void run() {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;
				// With inDensity set, for example 160 on a 320 dpi screen, BitmapFactory scales
				// the decoded bitmap by 2.
				if (mInDensity > 0) {
					options.inScaled = true;
					options.inDensity = mInDensity;
					options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
				}

				HttpURLConnection conn = (HttpURLConnection) new URL(
						Constants.serverUrl(mRequestUrl)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				Bitmap bitmap;
				InputStream is = conn.getInputStream();
				try {
					// The stream and connection are closed even when decoding throws.
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is), null, options);
				} finally {
					is.close();
					conn.disconnect();
				}
				// A null from decodeStream means the data could not be decoded; nothing is cached
				// or posted, so the default drawable stays.
				if (bitmap == null) {
					Log.e(TAG, "decode failed: " + mRequestUrl);
					return;
				}
				if (mCache != null) {
					mCache.put(mRequestUrl, bitmap);
				}
				if (mRequestProcessor != null) {
					bitmap = mRequestProcessor.processImage(bitmap);
				}
				final Bitmap result = bitmap;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onImageLoaded(mRequestUrl, result);
					}
				});
			} catch (Exception e) {
				// Network and decode failures are only logged: the default stays shown and mLoaded
				// stays false, so setUrl with the same url tries again.
				Log.e(TAG, e.toString());
			}
		}
	}
}
