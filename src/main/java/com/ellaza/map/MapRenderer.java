package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * The camera and the content (overlays, annotations) of a {@link MapView}.
 * <p>
 * World coordinates are 1/100000 degree (x longitude, y latitude). The scale is the number of metres one
 * screen centimetre shows; zoom level z shows {@link #SCALE_AT_LEVEL_0} * 2^z metres per centimetre.
 * The heading turns the map clockwise on the screen; the elevation is the view angle (90 = straight down).
 */
public class MapRenderer {

	/** Bits of the flag given to {@link MapView#onCameraChanged(int)}. */
	public class CameraSetting {
		/**
		 * Bit flags: several changes are or-ed into one report, e.g. setZoomLevel reports 2 | 128
		 * = 130.
		 */
		public static final int worldCenter = 1;
		public static final int zoomLevel = 2;
		public static final int heading = 4;
		public static final int elevation = 8;
		public static final int viewShift = 16;
		public static final int scale = 128;
	}

	/** Metres per world unit (1/100000 degree) along a meridian. */
	private static final double METERS_PER_UNIT = 40075016.686 / 360.0 / 100000.0;
	/**
	 * Zoom level 0 shows 10 m per screen centimetre; each level doubles it, so level 10 shows
	 * 10240 m.
	 */
	private static final float SCALE_AT_LEVEL_0 = 10.0f;
	private static final float MIN_ZOOM_LEVEL = 0.0f;
	private static final float MAX_ZOOM_LEVEL = 14.0f;

	private final MapView mView;
	private final float mPixelsPerCm;
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	private final Point mWorldCenter = new Point(0, 0);
	private float mZoomLevel = 10.0f;
	private float mHeading = 0.0f;
	private float mElevation = 90.0f;
	private float mViewShift = 0.0f;
	private boolean mTmcEnabled = false;
	private String mStyleClass = "DEFAULT";

	private boolean mInAnimation = false;
	private int mPendingChanges = 0;

	private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	private final ArrayList<Annotation> mAnnotations = new ArrayList<Annotation>();

	MapRenderer(MapView view, float pixelsPerCm) {
		mView = view;
		mPixelsPerCm = pixelsPerCm;
	}

	public void addOverlay(Overlay overlay) {
		synchronized (mOverlays) {
			if (!mOverlays.contains(overlay)) {
				mOverlays.add(overlay);
			}
		}
	}

	public void removeOverlay(Overlay overlay) {
		synchronized (mOverlays) {
			mOverlays.remove(overlay);
		}
	}

	public void addAnnotation(Annotation annotation) {
		synchronized (mAnnotations) {
			if (!mAnnotations.contains(annotation)) {
				mAnnotations.add(annotation);
			}
		}
	}

	public void removeAnnotation(Annotation annotation) {
		synchronized (mAnnotations) {
			mAnnotations.remove(annotation);
		}
		mView.annotationRemoved(annotation);
	}

	public void setWorldCenter(Point center) {
		mWorldCenter.set(center.x, center.y);
		cameraChanged(CameraSetting.worldCenter);
	}

	public Point getWorldCenter() {
		return new Point(mWorldCenter);
	}

	public void setHeading(float heading) {
		// Brings any heading into [0, 360): -90 becomes 270, 725 becomes 5.
		heading = heading % 360.0f;
		mHeading = heading < 0 ? heading + 360.0f : heading;
		cameraChanged(CameraSetting.heading);
	}

	public void setElevation(float elevation) {
		mElevation = elevation;
		cameraChanged(CameraSetting.elevation);
	}

	public float getElevation() {
		return mElevation;
	}

	/** Sets the zoom level, kept within {@link #getZoomLevelRange()}. */
	public void setZoomLevel(float zoomLevel) {
		// Clamped to 0..14; setScale ends here too, so its result is clamped as well.
		mZoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoomLevel));
		cameraChanged(CameraSetting.zoomLevel | CameraSetting.scale);
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	/** @return x the smallest (nearest) zoom level, y the largest */
	public Vector2D getZoomLevelRange() {
		return new Vector2D(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL);
	}

	/** Sets the scale (metres per screen centimetre), which sets the zoom level. */
	public void setScale(float scale) {
		// Inverse of the class formula: scale 40 gives log2(40 / 10) = 2; scale 5 gives -1,
		// clamped to 0.
		setZoomLevel((float) (Math.log(scale / SCALE_AT_LEVEL_0) / Math.log(2)));
	}

	/** Moves the world centre down from the middle of the view by shift * half the view height. */
	public void setViewShift(float shift) {
		mViewShift = shift;
		cameraChanged(CameraSetting.viewShift);
	}

	/** Camera changes up to {@link #commitAnimations(int, int)} are reported together. */
	public void beginAnimations() {
		mInAnimation = true;
	}

	public void commitAnimations(int duration, int curve) {
		// Not nested: the first commit ends the batch and reports the union of all changes once.
		mInAnimation = false;
		int changes = mPendingChanges;
		mPendingChanges = 0;
		if (changes != 0) {
			mView.cameraChanged(changes);
		}
	}

	public MapState getMapState() {
		return new MapState(new Point(mWorldCenter), mZoomLevel, mHeading, mElevation);
	}

	public void setMapState(MapState state) {
		// The four setters are batched, so one callback reports worldCenter | zoomLevel | scale |
		// heading | elevation = 143.
		beginAnimations();
		setWorldCenter(state.worldCenter);
		setZoomLevel(state.zoomLevel);
		setHeading(state.heading);
		setElevation(state.elevation);
		commitAnimations(0, 0);
	}

	/** Shows or hides real-time traffic (TMC) on the map. */
	public void enableTmc(boolean enable) {
		mTmcEnabled = enable;
	}

	/** Sets the map style ("DEFAULT", "night", ...). */
	public boolean setStyleClass(String styleClass) {
		mStyleClass = styleClass;
		return true;
	}

	/** The world point under a point of the view. */
	public Point screen2World(PointF screen) {
		double[] m = screenToMeters(screen.x, screen.y);
		return new Point((int) Math.round(mWorldCenter.x + m[0] / metersPerUnitX()),
				(int) Math.round(mWorldCenter.y + m[1] / METERS_PER_UNIT));
	}

	/** Centres the map on the area and zooms so that it fits the view. */
	public void fitWorldArea(Rect area) {
		beginAnimations();
		// The centre is set first because metersPerUnitX below uses its latitude.
		setWorldCenter(new Point((area.left + area.right) / 2, (area.top + area.bottom) / 2));
		if (mViewWidth > 0 && mViewHeight > 0) {
			double width = Math.abs(area.right - area.left) * metersPerUnitX();
			double height = Math.abs(area.bottom - area.top) * METERS_PER_UNIT;
			// The larger ratio makes both sides fit: 10 km across 1000 px gives 10 m per pixel.
			double metersPerPixel = Math.max(width / mViewWidth, height / mViewHeight);
			// A single-point area gives 0 and leaves the zoom level as it was.
			if (metersPerPixel > 0) {
				// Metres per pixel times pixels per centimetre is the scale: 10 m * 126 px gives
				// 1260 m/cm.
				setScale((float) (metersPerPixel * mPixelsPerCm));
			}
		}
		commitAnimations(0, 0);
	}

	/** Where a world point is in the view. */
	PointF world2Screen(Point world) {
		double east = (world.x - mWorldCenter.x) * metersPerUnitX();
		double north = (world.y - mWorldCenter.y) * METERS_PER_UNIT;
		double h = Math.toRadians(mHeading);
		double dx = east * Math.cos(h) + north * Math.sin(h);
		double dy = -east * Math.sin(h) + north * Math.cos(h);
		double mpp = metersPerPixel();
		return new PointF((float) (centerX() + dx / mpp), (float) (centerY() - dy / mpp));
	}

	/** Moves the map by a drag of (dx, dy) pixels: the world centre goes the other way. */
	void scrollBy(float dx, float dy) {
		// The world point under the centre plus the drag becomes the new centre, so the content
		// follows the finger.
		Point center = screen2World(new PointF(centerX() + dx, centerY() + dy));
		setWorldCenter(center);
	}

	void setViewport(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
	}

	Overlay[] getOverlays() {
		synchronized (mOverlays) {
			return mOverlays.toArray(new Overlay[mOverlays.size()]);
		}
	}

	Annotation[] getAnnotations() {
		synchronized (mAnnotations) {
			return mAnnotations.toArray(new Annotation[mAnnotations.size()]);
		}
	}

	void clear() {
		synchronized (mOverlays) {
			mOverlays.clear();
		}
		synchronized (mAnnotations) {
			mAnnotations.clear();
		}
	}

	/** East and north offsets in metres of a view point from the world centre. */
	private double[] screenToMeters(float x, float y) {
		double mpp = metersPerPixel();
		double dx = (x - centerX()) * mpp;
		double dy = (centerY() - y) * mpp;
		double h = Math.toRadians(mHeading);
		return new double[] { dx * Math.cos(h) - dy * Math.sin(h), dx * Math.sin(h) + dy * Math.cos(h) };
	}

	private float centerX() {
		return mViewWidth / 2.0f;
	}

	private float centerY() {
		return mViewHeight / 2.0f * (1.0f + mViewShift);
	}

	private double metersPerPixel() {
		// Pixels per centimetre comes from MapView (xdpi / 2.54); at zoom 10 and 126 px/cm this is
		// about 81 m.
		return SCALE_AT_LEVEL_0 * Math.pow(2, mZoomLevel) / mPixelsPerCm;
	}

	private double metersPerUnitX() {
		// About 1.113 m per unit north-south; east-west shrinks with the centre's latitude, to
		// half at 60 degrees.
		return METERS_PER_UNIT * Math.cos(Math.toRadians(mWorldCenter.y / 100000.0));
	}

	private void cameraChanged(int changes) {
		if (mInAnimation) {
			mPendingChanges |= changes;
		} else {
			mView.cameraChanged(changes);
		}
	}

}
