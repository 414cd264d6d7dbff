package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map view. It creates its {@link MapRenderer} in {@link #onSurfaceCreated(GL10, EGLConfig)}, which it calls
 * once after it is attached to a window and laid out (the renderer keeps its state in Java; the native
 * engine draws nothing here, so no GL surface is used and gl and config are null).
 * Touches pan, pinch-zoom, tap, double-tap and long-press the map and report through the on... callbacks,
 * which subclasses override.
 */
public class MapView extends View implements View.OnTouchListener {

	private static final String TAG = "[MapView]";

	/** Radius (dp) around a point in which a tap hits it. */
	private static final float HIT_RADIUS_DP = 24.0f;

	/** Click area reported for a tap on an annotation or overlay icon. */
	private static final int AREA_ICON = 0;

	private MapRenderer mRenderer = null;
	private boolean mDestroyed = false;
	private boolean mPaused = false;
	private int mHeldCameraChanges = 0;
	private Annotation mSelectedAnnotation = null;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private GestureDetector mMapGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	/**
	 * May run after onDestroy or after a subclass created the renderer itself; both checks make it
	 * a no-op then.
	 */
	private final Runnable mCreateSurface = new Runnable() {
		@Override
		public void run() {
			if (mRenderer == null && !mDestroyed) {
				onSurfaceCreated(null, null);
			}
		}
	};

	public MapView(Context context) {
		super(context);
		initView(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mMapGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// No pan while a pinch is under way, so two fingers only zoom.
				if (mRenderer != null && !mScaleDetector.isInProgress()) {
					mRenderer.scrollBy(dx, dy);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap is ruled out, so a double tap never also taps.
				if (mRenderer != null) {
					tapAt(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mRenderer != null) {
					onDoubleClick(mRenderer.screen2World(new PointF(e.getX(), e.getY())));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mRenderer != null) {
					onLongPressDown(mRenderer.screen2World(new PointF(e.getX(), e.getY())));
				}
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mRenderer != null && detector.getScaleFactor() > 0) {
					// A factor above 1 (fingers apart) lowers the level, showing fewer metres:
					// factor 2 means one level down.
					float levels = (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
					mRenderer.setZoomLevel(mRenderer.getZoomLevel() - levels);
				}
				return true;
			}
		});
		setOnTouchListener(this);
	}

	/** The renderer, or null before {@link #onSurfaceCreated(GL10, EGLConfig)}. */
	public MapRenderer getMapRenderer() {
		return mRenderer;
	}

	/** Creates the renderer. Subclasses call it first, then set up the map through {@link #getMapRenderer()}. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mRenderer == null) {
			// Pixels per centimetre: xdpi is pixels per inch and an inch is 2.54 cm, so 320 dpi
			// gives about 126.
			mRenderer = new MapRenderer(this, getResources().getDisplayMetrics().xdpi / 2.54f);
			// onSizeChanged before this point had no renderer, so the current size is passed here.
			mRenderer.setViewport(getWidth(), getHeight());
		}
	}

	/** Releases the map content; the view is not used afterwards. */
	public void onDestroy() {
		mDestroyed = true;
		// Drops a pending creation and any queued camera reports, so no callback runs after
		// destroy.
		removeCallbacks(mCreateSurface);
		mMainHandler.removeCallbacksAndMessages(null);
		mSelectedAnnotation = null;
		if (mRenderer != null) {
			mRenderer.clear();
		}
	}

	/** Pauses the map with its activity: camera changes are held until {@link #onResume()}. */
	public void onPause() {
		mPaused = true;
	}

	/** Resumes the map and reports the camera changes held while it was paused. */
	public void onResume() {
		mPaused = false;
		if (mHeldCameraChanges != 0) {
			int changes = mHeldCameraChanges;
			mHeldCameraChanges = 0;
			cameraChanged(changes);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped when the renderer exists, so reattaching keeps the camera and content.
		if (mRenderer == null) {
			// runs after the first layout pass
			post(mCreateSurface);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCreateSurface);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mRenderer != null) {
			mRenderer.setViewport(w, h);
		}
	}

	/** Default touch handling: pan, pinch-zoom, taps and long-press. */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Scale detector first, so isInProgress is current when onScroll runs for the same event.
		mScaleDetector.onTouchEvent(event);
		mMapGestureDetector.onTouchEvent(event);
		return true;
	}

	/** Called when an overlay is clicked. */
	public void onOverlayClicked(Overlay overlay, int area) {
	}

	/** Called when an annotation is clicked. */
	public void onAnnotationClicked(Annotation annot, int area) {
	}

	/** Called when an annotation becomes the selected one. */
	public void onAnnotationSelected(Annotation annot) {
	}

	/** Called when the selected annotation is deselected. */
	public void onAnnotationDeselected(Annotation annot) {
	}

	/** Called when a POI of the base map is selected. */
	public void onPoiSelected(String name, Point pos) {
	}

	/** Called when the selected POI of the base map is deselected. */
	public void onPoiDeselected(String name, Point pos) {
	}

	/** Called on a long press, with the world point pressed. */
	public void onLongPressDown(Point pos) {
	}

	/** Called on a double tap, with the world point tapped. */
	public void onDoubleClick(Point pos) {
	}

	/** Called after the camera changed; changeType holds {@link MapRenderer.CameraSetting} bits. */
	public void onCameraChanged(int changeType) {
	}

	/** Reports camera changes on the main thread. */
	void cameraChanged(final int changeType) {
		if (mDestroyed) {
			return;
		}
		// Always posted, even from the main thread, so the callback runs later and never inside a
		// setter.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed) {
					return;
				}
				if (mPaused) {
					// While paused, bits are or-ed together and onResume reports them in one call.
					mHeldCameraChanges |= changeType;
				} else {
					onCameraChanged(changeType);
				}
			}
		});
	}

	void annotationRemoved(Annotation annot) {
		if (annot == mSelectedAnnotation) {
			// Only the reference is cleared; onAnnotationDeselected is not called.
			mSelectedAnnotation = null;
		}
	}

	/** A tap selects and clicks the annotation under it, else clicks a clickable overlay, else deselects. */
	private void tapAt(float x, float y) {
		float radius = HIT_RADIUS_DP * getResources().getDisplayMetrics().density;
		Annotation[] annotations = mRenderer.getAnnotations();
		// Backwards, so the annotation added last wins when several lie under the tap.
		for (int i = annotations.length - 1; i >= 0; i--) {
			Annotation annot = annotations[i];
			if (!annot.isHidden() && hits(annot.getPosition(), x, y, radius)) {
				// Tapping the selected annotation again clicks it without a new select.
				if (annot != mSelectedAnnotation) {
					if (mSelectedAnnotation != null) {
						onAnnotationDeselected(mSelectedAnnotation);
					}
					mSelectedAnnotation = annot;
					onAnnotationSelected(annot);
				}
				onAnnotationClicked(annot, AREA_ICON);
				return;
			}
		}
		// No annotation hit: the selection is dropped before overlays are tried, even if an
		// overlay is then clicked.
		if (mSelectedAnnotation != null) {
			Annotation annot = mSelectedAnnotation;
			mSelectedAnnotation = null;
			onAnnotationDeselected(annot);
		}
		Overlay[] overlays = mRenderer.getOverlays();
		for (int i = overlays.length - 1; i >= 0; i--) {
			Overlay overlay = overlays[i];
			Point pos = null;
			// Only icon and model overlays have a position; other overlays are never hit.
			if (overlay instanceof IconOverlay) {
				pos = ((IconOverlay) overlay).getPosition();
			} else if (overlay instanceof ModelOverlay) {
				pos = ((ModelOverlay) overlay).getPosition();
			}
			if (pos != null && overlay.isClickable() && !overlay.isHidden() && hits(pos, x, y, radius)) {
				onOverlayClicked(overlay, AREA_ICON);
				return;
			}
		}
	}

	private boolean hits(Point world, float x, float y, float radius) {
		PointF p = mRenderer.world2Screen(world);
		float dx = p.x - x;
		float dy = p.y - y;
		return dx * dx + dy * dy <= radius * radius;
	}

}
