/*
 * Extends the library map view with this app's car marker, accuracy circle, POI callouts, camera
 * pins, route lines, turn arrow and junction bitmap. The first successful onSurfaceCreated fetches
 * the renderer, builds these objects around one shared point and creates the RoutePlan; most later
 * methods use those objects without null checks, so they rely on that step having run. Route
 * overlays live in a four-slot array counted by mRouteOverlayNumber. Renderer callbacks and
 * touches are passed on to the IMapViewListener. Zoom-button state is posted to the static
 * mHandler as message 100.
 */
package com.zalmevik.hiatis.android.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalmevik.hiatis.android.config.AppConfig;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.NaviSetting;
import com.zalmevik.hiatis.android.map.overlay.MMapOverlay;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapState;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.ArrowRenderer;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.ExpandView;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图中的View，用来显示Overlay、mAnnotation（图钉）等信息
 *
 */
public class HMapView extends MapView {
    static final String TAG = HMapView.class.getSimpleName();

    /** 放大缩小时地图缩放的级数 */
    private static final float ZOOM_STEP = 0.5f;

    /** 电子眼图钉最大数量 */
    private static final int CAMERAS_MAX = 16;

    /**
     * Line width given to every route overlay by both drawRoutes overloads.
     */
    private static final float ROUTE_WIDTH = 7.0f;

    /** 道路放大图 */
    private static final int BITMAP_WIDTH = 480;
    /**
     * The bitmap is square: setExpandView sizes ExpandView to 480 by 480, and drawExpandView
     * allocates a bitmap of the same size.
     */
    private static final int BITMAP_HEIGHT = BITMAP_WIDTH;

    /** 模拟导航前保存的地图状态 */
    private MapState mMapState = null;

    /** 模拟导航前保存的车辆位置信息 */
    private Point mCarPosition = null;

    /** 模拟导航前保存的车辆方向信息 */
    private float mCarOriented = 0f;

    public enum Mode {
        TwoD, ThreeD
    };

    protected Mode mMapMode = Mode.TwoD;

    /** 点击POI时所在的位置 */
    public static Point mClickPoint = null;
    /** 当前是否锁车 */
    protected boolean mIsLockedCar = false;

    private Context mContext;
    private IMapViewListener mMapViewListener;

    // 气泡
    /** 选取要显示的POI或者选点时候的气泡 */
    private Annotation mPoiAnnotation = null;
    /** 地图选点时显示的气泡 */
    private Annotation mPositionAnnotation = null;

    /** 显示电子眼气泡 */
    private Annotation[] mCameraAnnotations = null;

    /**
     * Turn arrow for the current manoeuvre. This field holds at most one, because drawArrow
     * removes the old arrow before adding a new one; delArrow, endSimulation and
     * removeRouteOverlay(boolean) remove it.
     */
    private ArrowOverlay mArrowOverlay = null;

    /** 定位精度范围 */
    private CircleOverlay mRadiusOverlay = null;

    /** 路线显示 */
    private RouteOverlay[] mRouteCollectionOverlays = null;
    /**
     * Created in onSurfaceCreated; collects start, way and end points until removeRoute clears the
     * destinations.
     */
    private RoutePlan mRoutePlan = null;

    /** 当前已绘制的路线数量 */
    private int mRouteOverlayNumber = 0;
    /**
     * Set only after every map object has been built; onSurfaceCreated checks it so that a repeat
     * call adds nothing twice.
     */
    private boolean mInited = false;

    /**
     * 道路拖光放大图像
     */
    private ImageView mExpandView = null;
    /**
     * Allocated on first display, reused by later drawExpandView calls, and dropped when the
     * junction view is hidden or simulation ends.
     */
    public Bitmap mBitmap = null;

    /**放大缩小事件*/
    public static Handler mHandler ;

    /**车位置*/
    private MMapOverlay mArrOverlay = null;

    /**
     * Fetched from the renderer on first use and then cached; X is the lowest zoom level and Y the
     * highest.
     */
    private Vector2D mZoomLevelRange = null;
    protected MapRenderer mRenderer = null;
    /**是否开启实时交通*/
    private boolean isTmc = true;

    /**
     * Both constructors only prepare fields. Map objects wait for onSurfaceCreated, because they
     * need the GL renderer.
     */
    public HMapView(Context context) {
        super(context);
        init(context);
    }

    public HMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public boolean isInited() {
        return mInited;
    }

    private void init(Context context) {

        mContext = context;
        mIsLockedCar = false;
        // The array size is fixed for the life of the view.
        mRouteCollectionOverlays = new RouteOverlay[4];
    }

    public Mode getMapMode() {
        return mMapMode;
    }

    public void setZoomHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 初始化地图
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The base class setup runs before the renderer is read.
        super.onSurfaceCreated(gl, config);
        // onSurfaceCreated can run again when the GL surface is recreated. This check stops
        // overlays and annotations from being added a second time.
        if (!mInited) {
            mRenderer = getMapRenderer();
            if (mRenderer != null) {
                // 设定地图中心点位置
                mRenderer.setWorldCenter(Constants.centerPoint);
                // A copy of the world centre just set. This single Point becomes the starting
                // position of every object created below.
                mClickPoint = new Point(mRenderer.getWorldCenter());
                Vector2D customAnchor = new Vector2D(0.5f, 0.82f);
                // Runs after mRenderer and mClickPoint are assigned, because initArrowOverlay
                // reads both.
                initArrowOverlay();

                // 创建半径覆盖物
                mRadiusOverlay = new CircleOverlay(mClickPoint, 0.0f);
                mRadiusOverlay.setPosition(mClickPoint);
                mRadiusOverlay.setBorderWidth(1.0f);
                mRadiusOverlay.setColor(0x805FA8FB);
                mRadiusOverlay.setLayer(1);
                mRenderer.addOverlay(mRadiusOverlay);

                // 创建 POI气泡
                mPoiAnnotation = new Annotation(2,
                        mClickPoint, 1101, customAnchor);
                mPositionAnnotation = new Annotation(
                        2, mClickPoint,
                        1101, customAnchor);
                // One style object is edited and then set on both annotations, so both callouts
                // get the same anchor and icons.
                CalloutStyle style = mPoiAnnotation.getCalloutStyle();
                style.anchor.set(0.5f, 0.0f);
                style.leftIcon = 101;
                style.rightIcon = 102;
                mPoiAnnotation.setCalloutStyle(style);
                mPositionAnnotation.setTitle("选取点");
                mPositionAnnotation.setCalloutStyle(style);
                // 添加两个气泡
                mRenderer.addAnnotation(mPoiAnnotation);
                mRenderer.addAnnotation(mPositionAnnotation);
                // 初始时隐藏所有气泡
                showAnnotation(null);

                // 创建电子眼图钉
                mCameraAnnotations = new Annotation[CAMERAS_MAX];
                Vector2D customAnchor2 = new Vector2D(0.5f, 0.9f);
                for (int i = 0; i < mCameraAnnotations.length; i++) {
                    mCameraAnnotations[i] = new Annotation(
                            2, mClickPoint,
                            1300, customAnchor2);
                    mCameraAnnotations[i].setHidden(true);
                    mRenderer.addAnnotation(mCameraAnnotations[i]);
                }

                // 加载路线规划对象
                mRoutePlan = new RoutePlan();
                // Set before the delayed message is sent, so a handler that receives message 1
                // about 500 ms later sees isInited() as true.
                mInited = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else {
                // mInited stays false here, so the next onSurfaceCreated tries the whole setup
                // again.
                Log.e(TAG, "mRender is null");
            }
        }
    }

    /**
     * 地图上车的显示图片
     */
    protected void initArrowOverlay() {
        mArrOverlay = new MMapOverlay("res/cars.png", true);
        mArrOverlay.markAsAnimated(4, "a1000;b30;c30;d30;");
        mArrOverlay.setPosition(mClickPoint);
        mArrOverlay.setOrientAngle(0);
        mArrOverlay.setClickable(true);

        // Without a renderer the overlay still exists and setPosition/setHeading work on it, but
        // it is not added to the map.
        if (mRenderer != null)
            mRenderer.addOverlay(mArrOverlay);
    }

    /**
     * 添加地图事件监听
     *
     * @param mapViewListener
     */
    public void setMapViewListener(IMapViewListener mapViewListener) {
        this.mMapViewListener = mapViewListener;
    }

    /**
     * 设置路口放大图显示控件
     * @param expandView
     */
    public void setExpandView(ImageView expandView) {
        mExpandView = expandView;
        // Keeps ExpandView's render size equal to the bitmap that drawExpandView allocates.
        ExpandView.resizeScreen(BITMAP_WIDTH, BITMAP_HEIGHT);
    }

    /**
     * 开始模拟
     */
    public void startSimulation() {
        // Only takes a snapshot. endSimulation restores it, so this call has to come first or the
        // restore uses null and 0.
        backupMapStateBeforeSimulation();
    }

    /***
     * 结束模拟
     */
    public void endSimulation() {
        // Restores the camera and car, then removes the turn arrow, releases the junction bitmap
        // and hides every camera pin.
        resetMapStateAfterSimulation();
        if (mArrowOverlay != null) {
            mRenderer.removeOverlay(mArrowOverlay);
            mArrowOverlay = null;
        }
        mBitmap = null;
        drawCameras(null);
    }

    /**
     * 绘制高速路口信息
     */
    public void drawHighwayGuide() {
        // Only logs each guide item; nothing is drawn on the map.
        HighwayGuideItem[] guides = HighwayGuide.getItems();
        for (int i = 0; i < guides.length; i++) {
            Log.d("[drawHighwayGuid]", guides[i].toString());
        }
    }
    /**
     * 绘制路口放大图
     */
    public void drawExpandView() {
        // mExpandView must have been set through setExpandView before this runs while a junction
        // view is due. A hidden view drops the bitmap, so the next display allocates a fresh one.
        if (ExpandView.shouldDisplay()) {
            if (mBitmap == null) {
                mBitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            ExpandView.render(mBitmap);
            mExpandView.setImageBitmap(mBitmap);
            Log.d(TAG, "drawExpandView");
        } else {
            mBitmap = null;
        }
        ExpandView.shouldDisplayOpenButton();
    }

    public void delArrow() {
        if (mArrowOverlay != null) {
            mRenderer.removeOverlay(mArrowOverlay);
            mArrowOverlay = null;
        }
    }

    /**
     *  绘制路口转向箭头
     * @param routeBase
     */
    public void drawArrow(RouteBase routeBase) {
        ArrowInfo i = ArrowRenderer.getArrowInfo();
        // The old arrow is replaced only when ArrowRenderer reports valid info; otherwise the
        // previous arrow stays on screen.
        if (i.valid()) {
            if (mArrowOverlay != null) {
                mRenderer.removeOverlay(mArrowOverlay);
                mArrowOverlay = null;
            }
            mArrowOverlay = new ArrowOverlay(i);
            mRenderer.addOverlay(mArrowOverlay);
        }
    }

    /**
     * 绘制电子眼
     * @param cameras
     */
    public void drawCameras(CameraData[] cameras) {
        // Every pin is hidden first so that no pin from an earlier call is left showing. With 20
        // cameras, pins 0–15 show the first 16. With 3 cameras, pins 0–2 are shown and 3–15 stay
        // hidden.
        for (int i = 0; i < mCameraAnnotations.length; i++) {
            mCameraAnnotations[i].setHidden(true);
        }
        if (cameras != null) {
            for (int i = 0; i < cameras.length && i < mCameraAnnotations.length; i++) {
                mCameraAnnotations[i].setPosition(cameras[i].position);
                mCameraAnnotations[i].setHidden(false);
            }
        } else {
            Log.e("[GLMapRenderer]", "===================================Camera is null====================================");
        }
    }


    /**
     * 根据路线规划的结果绘制路线，当路线多余1个时，会有多条路线的切换绘制
     *
     * @param routes
     *            路线规划结果
     * @param index
     *            当前选中的路线序号
     */
    public void drawRoutes(RouteCollection routes, int index) {
        // Clears the earlier routes and the turn arrow and resets the count before the new count
        // is stored.
        removeRouteOverlay(true);
        mRouteOverlayNumber = routes.num;

        for (int i = 0; i < routes.num; i++) {
            mRouteCollectionOverlays[i] = new RouteOverlay(routes.routes[i]);
            mRouteCollectionOverlays[i].setWidth(ROUTE_WIDTH);
            mRouteCollectionOverlays[i].enableArrow(false);
            // Without a renderer the overlays are still kept in the array, so a later
            // removeRouteOverlay sees them.
            if (mRenderer != null)
                mRenderer.addOverlay(mRouteCollectionOverlays[i]);
            // The selected route is drawn in blue and the others in grey. An index outside
            // 0..num-1 leaves every route grey.
            if (i != index) {
                mRouteCollectionOverlays[i].setColor(0xFFCFD3DF);
            } else {
                mRouteCollectionOverlays[i].setColor(0xFF009AD6);
            }
        }
    }

    /**
     * 根据路线规划的结果绘制路线
     *
     * @param route 路线信息
     */
    public void drawRoutes(RouteBase route, boolean isUseTmc) {
        removeRouteOverlay(true);
        // A single route always goes into slot 0 and sets the count to 1. TMC colours are switched
        // on only when requested; otherwise the overlay's default colour applies.
        mRouteCollectionOverlays[0] = new RouteOverlay(route);
        if(isUseTmc){
            mRouteCollectionOverlays[0].enableTmcColors(isUseTmc);
        }
        mRouteCollectionOverlays[0].setOutlineColor(0xFF008792);
        mRouteCollectionOverlays[0].setHidden(false);
        mRouteCollectionOverlays[0].setWidth(ROUTE_WIDTH);
        mRouteCollectionOverlays[0].enableArrow(false);
        mRouteOverlayNumber = 1;
        mRenderer.addOverlay(mRouteCollectionOverlays[0]);
    }

    public void setRouteTmc(boolean isUseTmc) {
        // Works on slot 0 only. Turning TMC off also resets the line to the selected-route blue
        // that drawRoutes uses.
        if (mRouteCollectionOverlays[0] != null) {
            if (isUseTmc) {
                mRouteCollectionOverlays[0].enableTmcColors(isUseTmc);
            } else {
                mRouteCollectionOverlays[0].enableTmcColors(isUseTmc);
                mRouteCollectionOverlays[0].setColor(0xFF009AD6);
            }
        }
    }

    /**
     * 在地图上显示路线
     *
     * @param routeNum 路线号
     */
    public void drawRouteToMap(int routeNum) {
        // Indexes at or above the drawn count are ignored, so empty slots are never touched.
        if (mRouteCollectionOverlays != null && routeNum < mRouteOverlayNumber) {
            mRouteCollectionOverlays[routeNum].setHidden(false);
        }
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int area) {
        super.onOverlayClicked(overlay, area);
        if (mMapViewListener != null) {
            mMapViewListener.onOverlayClicked(overlay, area);
        }
    }

    @Override
    public void onAnnotationClicked(Annotation annot, int area) {
        super.onAnnotationClicked(annot, area);
        // Clicking closes the callout before the event is passed on; selecting it in
        // onAnnotationSelected opens it again.
        annot.showCallout(false);
        if (mMapViewListener != null) {
            mMapViewListener.onAnnotationClicked(annot, area);
        }
    }

    @Override
    public void onAnnotationSelected(Annotation annot) {
        super.onAnnotationSelected(annot);
        annot.showCallout(true);
        Log.d(TAG, "onAnnotationSelected");
    }

    @Override
    public void onAnnotationDeselected(Annotation annot) {
        super.onAnnotationDeselected(annot);
        annot.showCallout(false);
        Log.d(TAG, "onAnnotationDeselected");
    }

    /**
     * 显示标志POI详情气泡
     * @param annot
     */
    private void showAnnotation(Annotation annot) {
        // Both callouts are closed first, so at most one of them is open afterwards.
        mPoiAnnotation.showCallout(false);
        mPositionAnnotation.showCallout(false);
        if (annot != null)
            annot.showCallout(true);
    }

    @Override
    public void onPoiSelected(String name, Point pos) {
        super.onPoiSelected(name, pos);
        if (mMapViewListener != null) {
            mMapViewListener.onPoiSelected(name, pos);
        }
    }

    @Override
    public void onPoiDeselected(String name, Point pos) {
        super.onPoiDeselected(name, pos);
        if (mMapViewListener != null) {
            mMapViewListener.onPoiDeselected(name, pos);
        }
    }

    /**
     * 长按进入路线规划状态
     * @param position
     */
    @Override
    public void onLongPressDown(Point position) {
        super.onLongPressDown(position);
        Log.d(TAG, "onLongPressDown:" + position);
        if (mMapViewListener != null) {
            // Passes position.y first and position.x second, so the listener's first parameter
            // receives the y coordinate.
            mMapViewListener.onLongPress(position.y, position.x);
        }
    }

    @Override
    public void onDoubleClick(Point pos) {
        super.onDoubleClick(pos);
        if (mMapViewListener != null) {
            mMapViewListener.onDoubleClick(pos);
        }
    }

    /**
     * 设置汽车位置
     *
     * @param point
     */
    protected void setPosition(Point point) {
        // Before initArrowOverlay runs, setters do nothing, getPosition returns null and
        // getHeading returns 0.
        if (mArrOverlay != null)
            mArrOverlay.setPosition(point);
    }

    protected Point getPosition() {
        return (mArrOverlay != null ? mArrOverlay.getPosition() : null);
    }

    protected void setHeading(int angle) {
        if (mArrOverlay != null)
            mArrOverlay.setHeading(angle);
    }

    protected int getHeading() {
        return (mArrOverlay != null ? mArrOverlay.getHeading() : 0);
    }

    /**
     * 保存模拟导航前地图状态
     */
    private void backupMapStateBeforeSimulation() {
        // Holds the renderer's state together with the car marker's position and heading, for
        // resetMapStateAfterSimulation to restore.
        mMapState = mRenderer.getMapState();
        mCarPosition = getPosition();
        mCarOriented = getHeading();
    }

    /**
     * 重置模拟模拟后的地图状态
     */
    private void resetMapStateAfterSimulation() {
        // Restores the last snapshot, or null and 0 if no snapshot was taken.
        mRenderer.setMapState(mMapState);
        setPosition(mCarPosition);
        setHeading((int) mCarOriented);
    }

    /**
     * 设置路线规划起点
     */
    public void setStartPoint(Point point) {
        PoiFavorite start = new PoiFavorite(point);
        if (mRoutePlan != null) {
            mRoutePlan.setStartPoint(start);
        }
        // Also moves the car marker, sets the accuracy radius to 0, and recentres the map if the
        // car is locked.
        setCarPosition(point);
    }

    /**
     * 预览路线状态下，设置经由点
     *
     * @param point
     *            经由点
     */
    public void setWayPoint(Point point) {
        PoiFavorite way = new PoiFavorite(point);
        // Uses mRoutePlan without a check, so this needs onSurfaceCreated to have run.
        mRoutePlan.addWayPoint(way);
    }

    /**
     * 设置终点，若当前目的地数量不为1，先以车辆当前位置作为起点
     *
     * @param point 终点
     */
    public void setDestination(Point point) {
        PoiFavorite dest = new PoiFavorite(point);

        // Any count other than exactly one makes the car position the new start. That also sets
        // the marker to where it already is and zeroes the accuracy radius.
        if (mRoutePlan.getDestinationNum() != 1) {
            setStartPoint(getCarPosition());
        }
        if (!mRoutePlan.setEndPoint(dest)) {
            // A failure is spoken through the NaviSpeaker queue instead of being returned to the
            // caller.
            NaviSpeaker.enqueue("终点设置失败，请先设置起点");
        }
    }

    /**
     * 开始算路
     * @return
     */
    public boolean startRoute() {
        boolean ok = false;
        // Needs more than one entry in the plan; otherwise it returns false and no routing starts.
        // TMC and rule options are read from AppConfig again on each call.
        if (mRoutePlan.getDestinationNum() > 1) {
            // 设置路线规划参数
            boolean useTMC = AppConfig.getRouteAvoidOption(mContext);
            int plan = AppConfig.getRoutePlan(mContext);
            Log.d(TAG, "startRoute,useTmc=" + useTMC + " plan=" + plan);
            mRoutePlan.setUseTmc(useTMC);
            mRoutePlan.setRule(plan);

            NaviSetting ns = NaviSetting.getInstance();
            NaviSession.getInstance().startRoute(mRoutePlan, ns.getRouteMethod());
            ok = true;
        }
        return ok;
    }

    /**
     * 是否锁车
     *
     * @param lock
     */
    public void lockCar(boolean lock) {
        // Does nothing if the state is unchanged. Unlocking leaves the camera where it is.
        if (lock == mIsLockedCar)
            return;
        mIsLockedCar = lock;
        if (mIsLockedCar && mRenderer != null) {
            mRenderer.setWorldCenter(getPosition());
            // The map heading is the car heading mirrored into 0–360: a car heading of 90 gives a
            // map heading of 270.
            mRenderer.setHeading(360 - getHeading());
            mRenderer.setViewShift(0.3f);
        }
    }

    /**
     * 获得车是否锁止
     *
     * @return
     */
    public boolean carIsLocked() {
        return mIsLockedCar;
    }

    /**
     * 设置车当前的位置
     * @param point
     */
    public void setCarPoint(Point point) {
        setPosition(point);
    }

    public void setCarPosition(Point point) {
        // Sets the accuracy circle to zero radius.
        setCarPosition(point, 0.0f);
    }

    /**
     * 设置车当前位置和定位精度半径
     *
     * @param point  车当前位置
     * @param radius 定位精度范围
     */
    public void setCarPosition(Point point, float radius) {
        setPosition(point);
        if (mRadiusOverlay != null) {
            // Updates the circle's centre, whereas setCarRadius sets its position; the car marker
            // moves in both cases here.
            mRadiusOverlay.setCenter(point);
            mRadiusOverlay.setRadius(radius);
        }
        if (mIsLockedCar && mRenderer != null) {
            mRenderer.setWorldCenter(point);
        }
    }

    /**
     * 更新定位精度范围
     *
     * @param point  车当前位置
     * @param radius 定位精度范围
     */
    public void setCarRadius(Point point, float radius) {
        if (mRadiusOverlay != null) {
            mRadiusOverlay.setPosition(point);
            mRadiusOverlay.setRadius(radius);
        }
    }

    public Point getCarPosition() {
        return getPosition();
    }

    public void setCarDirect(float direction) {
        // Rotates only the marker, unlike setCarOriented. The cast truncates, so 45.9 becomes 45.
        setHeading((int) direction);
    }

    public void setCarOriented(float angle) {
        setHeading((int) angle);
        if (mIsLockedCar && mRenderer != null) {
            // The map gets the untruncated float angle, while the marker gets the int value.
            mRenderer.setHeading(360 - angle);
        }
    }

    /**将地图移动到选中点
     *
     * @param point
     *            选中点
     * @param title
     *            选中点标题
     */
    public void showPoiAnnotation(Point point, String title) {
        if (mRenderer != null) {
            mRenderer.setWorldCenter(point);
        }
        // Changes the shared static point in place, so every holder of that Point object sees the
        // new coordinates.
        mClickPoint.set(point.x, point.y);
        mPoiAnnotation.setTitle(title);
        mPoiAnnotation.setPosition(point);
        // Shows the POI callout and closes the map-point callout.
        showAnnotation(mPoiAnnotation);
    }

    public float getCarOriented() {
        return getHeading();
    }

    /**
     * 清除路线
     */
    public void removeRoute() {
        removeRouteOverlay(true);
        // Also clears the plan's destinations, so the next setDestination re-seeds the start from
        // the car.
        mRoutePlan.clearDestinations();
    }

    /**
     * 设置Route
     */
    public void setRoute(RouteBase route, boolean isUseTmc) {
        removeRouteOverlay(true);
        drawRoutes(route, isUseTmc);
    }

    /**
     * 移除Overlay
     *
     * @param index 序号
     */
    public void removeRouteOverlay(int index) {
        // The index must be between 0 and 3. Clearing the slot stops a later removal from acting
        // on the same overlay twice.
        if (mRouteCollectionOverlays[index] != null) {
            if (mRenderer != null)
                mRenderer.removeOverlay(mRouteCollectionOverlays[index]);
            mRouteCollectionOverlays[index] = null;
        }
    }

    /**
     * 移除Overlay线
     *
     * @param removeAll
     *            是否全部移除
     */
    private void removeRouteOverlay(boolean removeAll) {
        // With removeAll false the loop removes nothing and only the count is set to 1. The turn
        // arrow is removed in both cases.
        for (int i = 0; i < mRouteOverlayNumber; i++) {
            if (removeAll) {
                removeRouteOverlay(i);
            }
        }
        if (removeAll) {
            mRouteOverlayNumber = 0;
        } else {
            mRouteOverlayNumber = 1;
        }
        // 转向箭头不用时也要销毁
        if(mArrowOverlay != null){
            if (mRenderer != null)
                mRenderer.removeOverlay(mArrowOverlay);
            mArrowOverlay = null;
        }
    }

    public void set3DMode() {
        if (mRenderer != null) {
            mRenderer.beginAnimations();
            // Animates the scale, zoom level and tilt together over 300 ms, then reports the zoom
            // limits.
            mRenderer.setScale(50);
            mRenderer.setZoomLevel(2.0f);
            mRenderer.setElevation(27.5f);
            mRenderer.commitAnimations(300, 0);
        }
        zoomChange();
    }


    /**
     * 设置地图比例尺，并发送地图缩放级数变化事件,进行地图按钮是否可用判断
     *
     * @param zoomSize
     *            比例尺
     */
    public void setScale(float zoomSize) {
        if (mRenderer != null) {
            mRenderer.setScale(zoomSize);
        }
        // Runs even without a renderer, but zoomChange itself does nothing when mRenderer is null.
        zoomChange();
    }

    /**
     * 放大按钮响应逻辑
     *
     * @param zoomInButton
     *            地图放大按钮
     * @param zoomOutButton
     *            地图缩小按钮
     */
    public void mapZoomIn(View zoomInButton, View zoomOutButton) {
        if (mRenderer != null) {
            float zoomSize = mRenderer.getZoomLevel();
            if (mZoomLevelRange == null)
                mZoomLevelRange = mRenderer.getZoomLevelRange();

            // A lower level means zooming in. For example, at level 3.2 with a minimum of 3.0, 2.7
            // is clamped to 3.0 and the zoom-in button is disabled. The zoom-out button is always
            // re-enabled.
            zoomSize = zoomSize - ZOOM_STEP;

            if (zoomSize <= mZoomLevelRange.getX()) {
                zoomSize = mZoomLevelRange.getX();
                zoomInButton.setEnabled(false);
            }
            zoomOutButton.setEnabled(true);
            // 做缩放动画
            mRenderer.beginAnimations();
            mRenderer.setZoomLevel(zoomSize);
            mRenderer.commitAnimations(300, 0);
        }
    }

    /**
     * 缩小按钮响应逻辑
     *
     * @param zoomInButton
     *            地图放大按钮
     * @param zoomOutButton
     *            地图缩小按钮
     */
    public void mapZoomOut(View zoomInButton, View zoomOutButton) {
        if (mRenderer != null) {
            float zoomSize = mRenderer.getZoomLevel();
            if (mZoomLevelRange == null)
                mZoomLevelRange = mRenderer.getZoomLevelRange();
            // The mirror of mapZoomIn: the level rises by 0.5, is clamped at the range's Y, and
            // the zoom-out button is disabled at the limit.
            zoomSize = zoomSize + ZOOM_STEP;

            if (zoomSize >= mZoomLevelRange.getY()) {
                zoomSize = mZoomLevelRange.getY();
                zoomOutButton.setEnabled(false);
            }
            zoomInButton.setEnabled(true);
            mRenderer.beginAnimations();
            mRenderer.setZoomLevel(zoomSize);
            mRenderer.commitAnimations(300, 0);
        }
    }

    /**
     * 判断网络是否可用
     *
     * @return true表示可用，false表示不可用
     */
    public boolean isOpenNet() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return (info != null ? info.isAvailable() : false);
    }

    /**
     * GPS是否开启
     *
     * @return true表示开启，false表示没有开启
     */
    public boolean isOpenGps() {
        // Asks the secure location settings whether the "gps" provider is enabled.
        return Settings.Secure.isLocationProviderEnabled(
                mContext.getContentResolver(), "gps");
    }

    @Override
    public void onCameraChanged(int changeType) {
        super.onCameraChanged(changeType);
        MapRenderer render = getMapRenderer();
        if (render != null) {
            // Change type 130 also refreshes the zoom-button flags. The listener hears about
            // camera changes only when a renderer exists.
            if (changeType == 130)
                zoomChange();
            if (mMapViewListener != null) {
                mMapViewListener.onCameraChanged(changeType);
            }
        }
    }


    /**
     * Only single taps are passed to the listener. Every callback returns false, so touches
     * normally reach the action switch in onTouch.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            new GestureDetector.OnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    if (mMapViewListener != null) {
                        mMapViewListener.onSingleTapUp(motionEvent);
                    }
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    motionEvent.getPointerCount();
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent,
                                        MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent motionEvent,
                                       MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return false;
                }
            });

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        // A gesture consumed by the detector skips the base view's touch handling and reports the
        // event as handled.
        if (!mGestureDetector.onTouchEvent(motionEvent)) {
            int action = motionEvent.getAction();
            // Masking with 0xFF removes the pointer-index bits, so multi-touch variants match the
            // same cases.
            switch(action & 0xFF) {
                case MotionEvent.ACTION_DOWN:
                    if (mRenderer != null) {
                        PointF point = new PointF(motionEvent.getX(),
                                motionEvent.getY());
                        // Converts screen pixels to a world point before the listener receives it.
                        Point world = mRenderer.screen2World(point);
                        if (mMapViewListener != null) {
                            mMapViewListener.onDown(world);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move event refreshes the zoom flags and sends message 2003.
                    zoomChange();
                    if (mHandler != null) {
                            mHandler.sendEmptyMessage(2003);
                        }
                break;
            }
            // The base view receives every event that the detector did not consume.
            result = super.onTouch(view, motionEvent);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sends message 100 with zoomIn and zoomOut flags, both true by default. At the range limits
     * the matching flag becomes false. For example, with range (3, 18) and level 3, zoomIn is
     * false and zoomOut is true. Nothing is sent without a renderer or a handler.
     */
    public void zoomChange(){
        if (mRenderer != null) {
            float zoomLevel = mRenderer.getZoomLevel();
            Message msg = new Message();
            msg.what = 100;
            Bundle data = msg.getData();
            data.putBoolean("zoomIn", true);
            data.putBoolean("zoomOut", true);
            if (mZoomLevelRange == null)
                mZoomLevelRange = mRenderer.getZoomLevelRange();
            if (zoomLevel <= mZoomLevelRange.getX())
                data.putBoolean("zoomIn", false);

            if (zoomLevel >= mZoomLevelRange.getY())
                data.putBoolean("zoomOut", false);
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }
}
