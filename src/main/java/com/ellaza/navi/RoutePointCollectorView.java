package com.ellaza.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.mapdal.InitializationException;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此类主要将传进来的路线（RoutePointCollectorView）的坐标转换到屏幕坐标系，并且采用数学建模的方法，将路线贴到一个虚拟的平面上，
 * 利用了原点对称的关系，将路线的波动反映出车移动的方向。其重要的参数主要是：CameraAngle和CameraDis（相机远近），
 * RouteWidth（路线的宽度）。
 */
public class RoutePointCollectorView extends ImageView
{
    /**
     * Internal event handler
     * 
     */
    private interface InternalEventHandler
    {
        /**
         * The native side reports x and y as parallel arrays; x.length is taken as the point count
         * for both.
         */
        void onRoutePointCollectorEvent(int event, int[] x, int[] y, int type);
    }

    /** Allocate the native resource */
    private static native long nativeAlloc(int maxPoints,
            InternalEventHandler handler);

    /** Free the native resource */
    private static native void nativeFree(long collector);

    /** Route point length */
    private static final int ROUTE_POINT_LEN = 100;

    /** Event */
    private static final class Event
    {
        /** Points changed */
        public static final int pointsChanged = 1;
    }

    public static final class Mode
    {
        public final static int SKY = 0;
        public final static int ROAD = 1;
    }

    public class PaintStyle
    {
        public final static int OUTLINE = 1;
        public final static int GRADIAENT = 2;
    }

    /**
     * Message: update the points
     */
    private static final int UPDATE_POINT = 1;
    /**
     * Message: repaint while the angle animation runs
     */
    private static final int UPDATE_PAINT = 2;

    /**
     * debug tag
     */
    private static final String TAG = "[RoutePointCollectorView]";

    /**
     * the handle of the native core
     */
    private long mHandle = 0;

    /**
     * use camera and matrixto make the whole routepoint looks like 3D effect
     */
    private Camera mCamera = null;
    private Matrix mMatrix = null;
    private float[] pts = null;// the whole routepoint stored in a float array

    /**
     * mCarOri是麦加托的方向
     */
    private float mCarOri = 120;

    /**
     * bitmap and canvas is to draw the routepoint in 2D
     */
    private Bitmap mBitmap = null;
    private Bitmap mDrawBitmap = null;
    private Canvas mCanvas = null;

    /**
     * paint the routepoint
     */
    private Paint mPaint = null;
    private Path mPath = null;
    private Canvas mDrawCanvas = null;

    /**
     * the angle between camera and object. if changes, our view will be
     * different
     */
    private float mCameraAngle = -65.f;
    /**
     * the distance of the camera. if changes ,our view will be different
     */
    private int mCameraDistance = -420;

    /**
     * routepoint params
     */
    private float mRouteOutlineWidth = 20;
    private float mRouteWidth = 12.f;
    private int mRouteColor = 0xFFFFFF00;
    private int mRouteOutlineColor = 0xFFFF0000;
    /**
     * This is the alpha byte of the middle route layer drawn in SKY mode. setColorMask keeps only
     * its low 8 bits.
     */
    private int mColorMask = 0x60;

    /**
     * x scale and y scale.
     */
    private float mXScale = 4.f;
    private float mYScale = 4.f;

    /**
     * when draw the bitmap , maybe we need show the edge border,
     * 
     * it is only for debug
     */
    private boolean mEnableBorderRect = false;

    /**
     * whether init() has been called
     */
    private boolean mInited = false;

    /**
     * when draw the routePoint ,may we need the old road condition to contrast.
     */
    private float mOldOri = Float.MIN_VALUE;

    /**
     * the width of the bitmap
     */
    private int mWidth = 1200;

    /**
     * the height of the bitmap
     */
    private int mHeight = 1200;

    /**
     * when compute the cut point, currend point distance with the LineEps
     */
    private float mLineEps = 3.f;
    /**
     * This is the cosine of 4 degrees, about 0.9976. computeCutIndexByAngle treats two consecutive
     * segments as one straight run while the cosine of the turn between them stays at or above
     * this value.
     */
    private float mEps = (float) Math.cos(4 * Math.PI / 180.0f);

    /**
     * paint type
     */
    private int mPaintStyle = PaintStyle.OUTLINE;

    /**
     * when draw the routepoint there may need a linear guide to make the view
     * better
     */
    private int mGradientBeginColor = 0xff2eee1f;
    private int mGradientEndColor = 0xffffff00;
    private float mGradientPosition = 0.3f;
    private LinearGradient mGradient = null;

    /**
     * when draw the routePoint ,we may need to smooth it normally if a road is
     * very narrow
     */
    private float mSmoothLen = 12;
    private boolean mEnableSmooth = true;

    /**
     * Handler to handle timing
     */
    private Handler mHandler = null;

    /**
     * timer
     */
    private Timer mTimer = null;

    /**
     * new points
     */
    private Point[] mNewPoints = null;

    /**
     * current timestamp
     */
    private long mCurTimeStamp = 0;

    /**
     * last timestamp
     */
    private long mLastTimeStamp = 0;

    /**
     * it is a symbol of whether route point animation end(the angle of car)
     */
    private volatile boolean mAngleAnimationEnd = true;

    /**
     * the delta changed angle when we translate the routenline
     */
    private float mDeltaAngle = 0;

    /**
     * it is a scale of drawbitmap a scale of drawbitmap ,we can enlage or make
     * it smallar.
     */
    private float mDrawScale = 0.8f;

    /**
     * mode 默认的模式
     */
    private int mMode = Mode.SKY;

    /**
     * three parameters of the triangle(use when mode is ROAD)
     */
    private boolean mEnableTriangle = true;
    /**
     * Multiplied by mYScale, this gives the y of the triangle tip in the route bitmap.
     */
    private float mTrianglePos = 4.f; // y/qscale
    private float mTriangleWidth = 5.f;// x/xscale
    private float mTriangleHeight = 30.f;// y/qscale
    private int mTriangleColor = 0xFFE8C603;

    /***
     * the value if we draw the shadow
     */
    private boolean mEnableShadow = false;

    /**
     * RoutePointCollectorView which is a subview
     * 
     * @param context
     *            System application context
     */
    public RoutePointCollectorView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * RoutePointCollectorView which is a subview
     * 
     * @param context
     *            System application context
     * @param attrs
     *            View attributes
     */
    public RoutePointCollectorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * RoutePointCollectorView which is a subview
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RoutePointCollectorView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * initialize the variables
     * 
     * @param context
     */
    private void init(Context context)
    {
        mCamera = new Camera();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPath = new Path();

        mGradient = new LinearGradient(0, 0, mWidth, mHeight, new int[]
        { mGradientBeginColor, mGradientEndColor }, new float[]
        { 0.f, mGradientPosition }, Shader.TileMode.MIRROR);

        // The constructors create the handler and the timer. cleanup() drops both, and init()
        // recreates them only if they are null.
        mHandler = new MyHandler(this);
        mTimer = new Timer();
    }

    /**
     * Initialize RoutePointCollectorView <br>
     * 1.alloc the native resource.<br>
     * 2.timer for some actions
     * 
     * @throws InitializationException
     *             If NativeEnv is not initialized, so that NaviSession cann't
     *             be initialized.
     */
    public void init() throws InitializationException
    {
        // This check runs before anything is allocated, so a failed init() leaves mInited false
        // and init() can be called again.
        if (!NaviSession.getInstance().isInited())
        {
            throw new InitializationException(
                    "NativeEnv is not initialized, so that NaviSession cann't be initialized!");
        }

        // Repeated calls do nothing until cleanup() has run.
        if (!mInited)
        {
            if (mTimer == null)
            {
                mTimer = new Timer();
            }
            if (mHandler == null)
            {
                mHandler = new MyHandler(this);
            }
            // The native collector is sized for ROUTE_POINT_LEN (100) points. Its handle must be
            // released with nativeFree in cleanup().
            mHandle = RoutePointCollectorView.nativeAlloc(ROUTE_POINT_LEN,
                    new InternalEventHandler()
                    {

                        @Override
                        public void onRoutePointCollectorEvent(int event,
                                int[] x, int[] y, int type)
                        {
                            // The coordinates are copied into new Point objects, so mNewPoints
                            // holds its own array.
                            Point[] routePoints = new Point[x.length];
                            for (int i = 0; i < x.length; i++)
                            {
                                routePoints[i] = new Point(x[i], y[i]);
                            }
                            switch (event)
                            {
                            case Event.pointsChanged:
                                {
                                    // Fewer than two points are drawn at once, which clears the
                                    // route. Larger sets are only stored and counted; the timer
                                    // draws whichever set is latest, so several sets arriving
                                    // between ticks produce a single redraw.
                                    if (routePoints.length < 2)
                                    {
                                        updateRoutePoint(routePoints);
                                    } else
                                    {
                                        mNewPoints = routePoints;
                                        mCurTimeStamp++;
                                    }
                                    break;
                                }
                            }
                        }
                    });

            // This runs every 300 ms on the Timer's background thread. A new point set is drawn
            // only when no angle animation is running. While an animation runs, each tick sends
            // UPDATE_PAINT instead, which advances the turn by one step.
            mTimer.schedule(new TimerTask()
            {

                @Override
                public void run()
                {
                    if (mLastTimeStamp < mCurTimeStamp && mAngleAnimationEnd)
                    {
                        mLastTimeStamp = mCurTimeStamp;
                        if (mHandler != null)
                        {
                            mHandler.sendEmptyMessage(UPDATE_POINT);
                        }
                    } else
                    {
                        if (mHandler != null && !mAngleAnimationEnd)
                        {
                            mHandler.sendEmptyMessage(UPDATE_PAINT);
                        }
                    }
                }
            }, 0, 300);
            // These counters count point sets, not time. When they are equal, nothing is pending.
            mCurTimeStamp = 0;
            mLastTimeStamp = 0;
            mInited = true;
        }
    }

    /**
     * Cleanup RoutePointCollectorView
     */
    public void cleanup()
    {
        if (mInited)
        {
            if (mHandle != 0)
            {
                nativeFree(mHandle);
                mHandle = 0;
            }
            // A cancelled Timer cannot schedule tasks again, so it is dropped here and init()
            // builds a new one.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mHandler = null;
            mInited = false;
        }
    }

    /**
     * Set X scale
     * 
     * @param scale
     */
    public void setXScale(float scale)
    {
        // This setter and every other setter except setBitmapSize ignore values given before
        // init() or after cleanup().
        if (mInited)
        {
            mXScale = scale;
        }
    }

    /**
     * Set Y scale
     * 
     * @param scale
     */
    public void setYScale(float scale)
    {
        if (mInited)
        {
            mYScale = scale;
        }
    }

    /**
     * Set camera angle
     * 
     * @param anglex
     */
    public void setCameraAngle(float anglex)
    {
        if (mInited)
        {
            mCameraAngle = anglex;
        }
    }

    public float getCameraAngle()
    {
        return mCameraAngle;
    }

    public float getXScale()
    {
        return mXScale;
    }

    public float getYScale()
    {
        return mYScale;
    }

    /**
     * Set camera distance(-,0,+)
     * 
     * @param dis
     */
    public void setCameraDis(int dis)
    {
        if (mInited)
        {
            // The distance is stored negated because it is passed to Camera.translate as z.
            // getCameraDis negates it back, so setCameraDis(420) restores the default of -420.
            mCameraDistance = -dis;
        }
    }

    public int getCameraDis()
    {
        return -mCameraDistance;
    }

    public void setRouteWidth(float width)
    {
        if (mInited)
        {
            mRouteWidth = width;
        }
    }

    public float getRouteWidth()
    {
        return mRouteWidth;
    }

    public void setRouteOutlineWidth(float width)
    {
        if (mInited)
        {
            mRouteOutlineWidth = width;
        }
    }

    public float getRouteOutlineWidth()
    {
        return mRouteOutlineWidth;
    }

    public void setColorMask(int mask)
    {
        if (mInited)
        {
            // For example, a mask of 0x60 with the default route colour gives a middle-layer
            // colour of 0x60FFFF00.
            mColorMask = (mask & 0xff);
        }
    }

    public void setRouteColor(int color)
    {
        if (mInited)
        {
            mRouteColor = color;
        }
    }

    public int getRouteColor()
    {
        return mRouteColor;
    }

    public void setRouteOutlineColor(int color)
    {
        if (mInited)
        {
            mRouteOutlineColor = color;
        }
    }

    public int getRouteOutlineColor()
    {
        return mRouteOutlineColor;
    }

    public void setPaintStyle(int style)
    {
        if (mInited)
        {
            mPaintStyle = style;
        }
    }

    public int getPaintStyle()
    {
        return mPaintStyle;
    }

    public void setRouteGradientColor(int beginColor, int endColor)
    {
        if (mInited)
        {
            mGradientBeginColor = beginColor;
            mGradientEndColor = endColor;

            // The gradient spans from (0,0) to (mWidth,mHeight), so it has to be rebuilt whenever
            // its colours, its stop or the bitmap size change.
            mGradient = new LinearGradient(0, 0, mWidth, mHeight, new int[]
            { mGradientBeginColor, mGradientEndColor }, new float[]
            { 0.f, mGradientPosition }, Shader.TileMode.MIRROR);
        }
    }

    public void setRouteGradientPosition(float position)
    {
        if (mInited)
        {
            mGradientPosition = position;

            mGradient = new LinearGradient(0, 0, mWidth, mHeight, new int[]
            { mGradientBeginColor, mGradientEndColor }, new float[]
            { 0.f, mGradientPosition }, Shader.TileMode.MIRROR);
        }
    }

    public float getRouteGradientPosition()
    {
        return mGradientPosition;
    }

    public void enableShowBorderRect(boolean enable)
    {
        if (mInited)
        {
            mEnableBorderRect = enable;
        }
    }

    /**
     * 设置view的宽和高，建立canvas
     * 
     * @param width
     *            the width of view
     * @param height
     *            the height of view
     */
    public void setBitmapSize(int width, int height)
    {
        // This method is not gated by mInited. It replaces both bitmaps at the same size, which
        // keeps the horizontal offset in drawPerspective at zero.
        mWidth = width;
        mHeight = height;

        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        mGradient = new LinearGradient(0, 0, mWidth, mHeight, new int[]
        { mGradientBeginColor, mGradientEndColor }, new float[]
        { 0.f, mGradientPosition }, Shader.TileMode.MIRROR);

        mDrawBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mDrawCanvas = new Canvas(mDrawBitmap);
    }

    public void setEps(float eps)
    {
        if (mInited)
        {
            this.mLineEps = eps;
        }
    }

    public float getEps()
    {
        return mLineEps;
    }

    public void setSmoothLength(float length)
    {
        if (mInited)
        {
            mSmoothLen = length;
        }
    }

    public float getSmoothLength()
    {
        return mSmoothLen;
    }

    public void enableSmooth(boolean enable)
    {
        if (mInited)
        {
            mEnableSmooth = enable;
        }
    }

    public void enableShadow(boolean enable)
    {
        if (mInited)
        {
            mEnableShadow = enable;
        }
    }

    /**
     * Set mode type
     * 
     * @param mode
     */
    public void setMode(int mode)
    {
        if (mInited)
        {
            mMode = mode;
        }
    }

    public int getMode()
    {
        return mMode;
    }

    public void setTrianglePos(float inputHeight)
    {
        if (mInited)
        {
            mTrianglePos = inputHeight;
        }
    }

    public void setTriangleWidth(float inputWidth)
    {
        if (mInited)
        {
            mTriangleWidth = inputWidth;
        }
    }

    public void setTriangleHeight(float inputHeight)
    {
        if (mInited)
        {
            mTriangleHeight = inputHeight;
        }
    }

    public void setTriangleColor(int inputColor)
    {
        if (mInited)
        {
            mTriangleColor = inputColor;
        }
    }

    /****
     * set the draw scale of the bitmap,
     * 
     * @param scale
     *            the scale of width and height
     */
    private void setDrawScale(float scale)
    {
        if (mInited)
        {
            mDrawScale = scale;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mDrawBitmap != null)
        {
            mPaint.reset();
            mMatrix.reset();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mMatrix.setScale(mDrawScale, mDrawScale);
            // ROAD mode anchors the scaled bitmap at the bottom centre of the view; SKY mode
            // anchors it at the top centre. For example, a view 1080 wide showing a 1200-wide
            // bitmap at scale 0.8 (960 wide) shifts it right by 60.
            if(mMode == Mode.ROAD){
                // 平移一定的距离，以便能在指定的地方显示出
                canvas.translate((getMeasuredWidth()-mDrawBitmap.getWidth()*mDrawScale)/2, getMeasuredHeight()-mDrawBitmap.getHeight()*mDrawScale);

            }else{
                canvas.translate((getMeasuredWidth()-mDrawBitmap.getWidth()*mDrawScale)/2, 0);

            }
            canvas.drawBitmap(mDrawBitmap, mMatrix, mPaint);

        }
        // The route is drawn before super.onDraw, so the ImageView's own drawable ends up on top
        // of it.
        super.onDraw(canvas);
    }

    /**
     * Update the route point
     * 
     * @param routePoints
     */
    private void updateRoutePoint(Point[] routePoints)
    {
        // While the view is hidden nothing is drawn. The animation is marked finished so that the
        // timer goes back to sending UPDATE_POINT.
        if (getVisibility() != View.VISIBLE)
        {
            mAngleAnimationEnd = true;
            return;
        }
        Point[] traversPoints = routePoints;
        // A null argument means the timer or handler called this method, and the latest stored set
        // is used.
        if (traversPoints == null)
        {
            traversPoints = mNewPoints;
        }
        // 如果凸显位图为空，就建立一个
        if (mBitmap == null)
        {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        } else
        {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (mDrawBitmap == null)
        {
            mDrawBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mDrawCanvas = new Canvas(mDrawBitmap);
        } else
        {
            mDrawBitmap.eraseColor(Color.TRANSPARENT);
        }

        float angle = 0.f;
        // With fewer than two points the stored heading is forgotten, so the next route starts
        // without an animation. Both bitmaps are already erased, so drawPerspective outputs an
        // empty frame.
        if (traversPoints.length < 2)
        {
            mOldOri = Float.MIN_VALUE;
            mAngleAnimationEnd = true;
            mLastTimeStamp = mCurTimeStamp;
            drawPerspective();
            invalidate();
            return;
        }

        // first, compute the OI angle of the first line of polygon and x-axsis
        // second ,compare the angle with old angle ,if has bigger change, then
        // make
        // it have a average transform over two or three frames .
        // finally, rotate the routePoint by car oritation.
        int lowLen = computeCutIndexByLine(traversPoints);
        if (lowLen > 0)
        { // 如果大于0，就表示前后的两点之间的夹角比较小，可以将其连成一条线段
            // The heading points from points[0] to points[lowLen], the end of the near-straight
            // run, and is converted to degrees in [0,360). For example, (0,0) to (10,10) gives 45.
            angle = (float) (Math
                    .atan2(traversPoints[lowLen].y - traversPoints[0].y,
                            traversPoints[lowLen].x - traversPoints[0].x)
                    * 180.0f / Math.PI);
            if (angle < 0)
                angle += 360.0f;

            // cut out points and translate them
            // 将多余的（从前数）少于lowlen的路线坐标给舍弃掉
            traversPoints = cutPoint(traversPoints, lowLen);

            // Smoothing runs after the cut, so the cut's first segment decides whether smoothing
            // is applied.
            if (mEnableSmooth)
            {
                traversPoints = smootherPoint(traversPoints);
            }
            // The first route after a reset uses its own heading as the previous one, so it never
            // starts with an animation.
            if (mOldOri == Float.MIN_VALUE)
            {
                mOldOri = angle; // 设置旧的方向和新的方向
            }
            // 计算角度的偏差，用来波动显示的
            float dia = getTurnAngle(mOldOri, angle);
            float absDia = Math.abs(dia); // 求绝对值以后的角度偏差
            // A jump of more than 30 degrees is spread over frames: half of it per frame below 60
            // degrees, a third of it otherwise. Exactly 30 degrees is applied at once. For
            // example, a change from 10 to 100 gives steps of 30: the car is at 40, then 70, then
            // 100, where the remaining difference of 0 ends the animation.
            if (mAngleAnimationEnd)
            {
                // if the difference of the old angle and the new angle is
                // bigger.
                if (absDia > 30)
                {
                    if (absDia < 60)
                    {
                        mDeltaAngle = dia / 2;
                    } else
                    {
                        mDeltaAngle = dia / 3;
                    }
                    mAngleAnimationEnd = false;
                    // changed the old and the car angle
                    mCarOri = mOldOri + mDeltaAngle;
                } else
                { // car's angle
                    mCarOri = angle;
                }
            } else
            {
                // car's angle
                mCarOri = mOldOri + mDeltaAngle;
                // the angle differenct between the new angle and the car angle
                float diff = getTurnAngle(mCarOri, angle);
                // The animation ends once the stepped heading is within 30 degrees of the newest
                // heading.
                if (Math.abs(diff) < 30)
                { // 小于30就不认为偏差比较大
                    mAngleAnimationEnd = true;
                }
            }
            // The heading actually drawn becomes the base for the next comparison.
            mOldOri = mCarOri;
        } else
        {
            angle = (float) (computeRouteAngle(traversPoints) * 180.0f / Math.PI);
            if (angle < 0)
            {
                angle += 360;
            }
            // 让新的角度和原来的角度平滑插值，这样子就不会突然的变化
            if (mOldOri == Float.MIN_VALUE)
            {
                mOldOri = angle;
            }
            // The drawn heading moves 10% of the way toward the new one, while mOldOri takes the
            // new heading as it is.
            mCarOri = Math_angleSlerp(mOldOri, angle, 0.1f);
            mOldOri = angle;
        }

        // pts must hold two floats per point before transferPoints and drawLines run.
        pts = new float[2 * traversPoints.length];
        transferPoints(traversPoints);
        drawLines();
        drawPerspective();
        invalidate(); //重绘
    }

    private Point[] smootherPoint(Point[] points)
    {
        int index = -1;
        Point sPoint = new Point();
        float segDistance = 0.f;
        float length = 0;
        // The target spacing is the first segment's length, but never less than 5. Smoothing is
        // skipped when the first segment is already at least mSmoothLen long or there are fewer
        // than 3 points.
        float base = segDistance(points[0], points[1]);
        float abes = 5;
        if (base > abes)
        {
            abes = base;
        }

        if (base >= mSmoothLen || points.length < 3)
        {
            return points;
        } else
        {
            for (int i = 2; i < points.length; i++)
            {
                segDistance = segDistance(points[i - 1], points[i]);
                // This walks along the path from points[1] until the walked length reaches the
                // target spacing, then interpolates a point inside that segment, rounding half up
                // for positive coordinates. For example, with a target of 5 and following segments
                // of 2, 2 and 3, t = (5-4)/3 and index = 4.
                if (length + segDistance >= abes)
                {
                    float t = (abes - length) / segDistance;
                    // 求等比例的中点
                    // P3=P1+t(P2-P1)
                    sPoint.x = (int) (points[i - 1].x + t
                            * (points[i].x - points[i - 1].x) + 0.5f);
                    sPoint.y = (int) (points[i - 1].y + t
                            * (points[i].y - points[i - 1].y) + 0.5f);
                    index = i;
                    break;
                } else
                {
                    length += segDistance;
                }
            }
        }
        // The result is points 0 and 1, the new point, and then points[index] onward; any points
        // skipped over in between are dropped. If the path is shorter than the target spacing,
        // index stays -1 and the input is returned unchanged.
        if (index > 2)
        {
            Point[] tPoints = new Point[points.length - index + 3];
            tPoints[0] = points[0];
            tPoints[1] = points[1];
            tPoints[2] = sPoint;
            for (int i = 3; i < tPoints.length; i++)
            {
                tPoints[i] = points[index - 3 + i];
            }
            return tPoints;
        } else if (index == 2)
        {
            Point[] tPoints = new Point[points.length + 1];
            tPoints[0] = points[0];
            tPoints[1] = points[1];
            tPoints[2] = sPoint;
            for (int i = 2; i < points.length; i++)
            {
                tPoints[i + 1] = points[i];
            }
            return tPoints;
        } else
        {
            return points;
        }
    }

    // 求角度的偏差 返回当前点和上一个点的角度偏差 返回的值在+-180之内
    private float getTurnAngle(float pangle, float cangle)
    {
        // Java's % keeps the sign of the dividend, so negative remainders are shifted up by 360.
        float pNorm = pangle % 360; // 还原到0到360之内
        float cNorm = cangle % 360;

        if (pNorm < 0.f)
        {
            pNorm += 360;
        }

        if (cNorm < 0.f)
        {
            cNorm += 360;
        }

        float diff = cNorm - pNorm;
        // The result is the signed shortest turn in [-180,180]. For example, going from 350 to 10
        // gives +20.
        if (!(diff >= -180 && diff <= 180))
        {
            if (diff > 180)
            {
                diff -= 360;
            } else
            { // < -180
                diff += 360;
            }
        }
        return diff;
    }

    /***
     * keep the first point and the points from the cut index on
     * 
     * @param points
     * @param index
     *            the index of the cut point
     * @return Points after cut
     */
    public Point[] cutPoint(Point[] points, int index)
    {
        // The output length is points.length - index + 1. For example, 10 points with index 4 give
        // p0 followed by p4 through p9. An index of 1 returns all the points.
        Point[] mPoint = new Point[points.length - index + 1];
        // first point do not need be cut
        mPoint[0] = points[0];
        for (int i = index; i < points.length; i++)
        { // point_old_index 不断的增加，最后由point_new来进行接收
            mPoint[i + 1 - index] = points[i];// point_old_index = i = index +
                                              // point_new_index -1;
        }
        return mPoint;
    }

    /***
     * get the cut point index by vector and angle
     * 
     * @param points
     *            the line points
     * @return the index. if return value > 0, then cut it, else donot cut it.
     */
    public int computeCutIndexByAngle(Point[] points)
    {
        // This returns the last index before the first turn sharper than 4 degrees, or length-1 if
        // there is no such turn. It returns -1 for fewer than two points. A zero-length segment
        // produces NaN, which fails the comparison and so counts as straight.
        Point point = points[0];
        int lowLen = 2;
        for (lowLen = 2; lowLen < points.length; lowLen++)
        {
            if (vectorCosAngle(point, points[lowLen - 1], points[lowLen - 1],
                    points[lowLen]) < mEps)
            {
                lowLen--;
                return lowLen;
            }
        }
        if (lowLen == points.length)
        {
            lowLen = points.length - 1;
        } else
        {
            lowLen = -1;
        }
        return lowLen;
    }

    /****
     * get the cut point by line
     * 
     * @param points
     *            the line points
     * @return the index. if return value > 0, then cut it, else donot cut it.
     */
    public int computeCutIndexByLine(Point[] points)
    {
        // The run is extended while the intermediate points lie, on average, within mLineEps of
        // the chord from points[0] to points[i]. It always returns at least 1 and needs at least
        // two points.
        int lowLen = 1;
        float total = segDistance(points[0], points[1]);
        // The scan stops once more than 100 units of path are covered. The length is checked
        // before it is added, so the final run may exceed 100.
        for (int i = 2; i < points.length && total <= 100; i++)
        {
            float lineDis = 0;
            for (int j = 1; j < i; j++)
            {
                lineDis += linePointDis(points[0], points[i], points[j]);
            }

            // For example, for i = 3 there are two intermediate points, so their combined distance
            // must be at most 6 with the default eps of 3.
            if (lineDis <= (i - 1) * mLineEps)
            {
                total += segDistance(points[i - 1], points[i]);
                lowLen = i;
            } else
            {
                break;
            }
        }
        return lowLen;
    }

    /****
     * distance of two points in screen
     * 
     * @param p0
     * @param p1
     * @return float distance
     */
    private float segDistance(Point p0, Point p1)
    {
        int x = p1.x - p0.x;
        int y = p1.y - p0.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /***
     * return the distance from point to line
     * 
     * @param p0
     * @param p1
     * @param point
     * @return float distance
     */
    private float linePointDis(Point p0, Point p1, Point point)
    {
        float vp1_x = p1.x - p0.x;
        float vp1_y = p1.y - p0.y;
        float Proexp = ((float) point.x - p0.x) * vp1_x + ((float) point.y - p0.y)
                * vp1_y;

        // When p1 equals p0 the denominator is zero and the result is NaN, which fails the
        // caller's comparison and stops its scan.
        float cosd = Proexp / (vp1_x * vp1_x + vp1_y * vp1_y);
        float px = p0.x + vp1_x * cosd;
        float py = p0.y + vp1_y * cosd;
        return (float) Math.sqrt((px - point.x) * (px - point.x) + (py - point.y)
                * (py - point.y));
    }

    /****
     * get the Cos value of two vectors' angles
     * 
     * @param p0
     * @param p1
     * @param p2
     * @param p3
     * @return Cos value
     */
    private float vectorCosAngle(Point p0, Point p1, Point p2, Point p3)
    {
        int ax = p1.x - p0.x;
        int ay = p1.y - p0.y;
        int bx = p3.x - p2.x;
        int by = p3.y - p2.y;
        // A zero-length vector yields NaN.
        return (float) (dotProduct(ax, ay, bx, by) / (Math.sqrt(ax * ax + ay
                * ay) * Math.sqrt(bx * bx + by * by)));
    }

    /***
     * 
     * multiply two vectors' coordinates .
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @return multiply value
     */
    private int dotProduct(int x0, int y0, int x1, int y1)
    {
        return (x0 * x1 + y0 * y1);
    }

    // 在两个角度之间进行平滑插值
    float Math_angleSlerp(float fromDegree, float toDegree, float size)
    {
        float fromDegreeNormal = 0, toDegreeNormal = 0, _360 = 360, degree = 0;
        // Adding 100 turns of 360 makes the value positive before truncation, so inputs below
        // -36000 are not normalised.
        fromDegreeNormal = fromDegree + 100.f * _360;
        fromDegreeNormal -= (int) (fromDegreeNormal / _360) * _360;

        toDegreeNormal = toDegree + 100.f * _360;
        toDegreeNormal -= (int) (toDegreeNormal / _360) * _360;

        // This interpolates along the shorter arc and returns a value in [0,360). For example,
        // from 350 to 10 with size 0.1 gives 352.
        if (fromDegreeNormal > 180.f)
        {
            if (fromDegreeNormal - 180.f < toDegreeNormal && toDegreeNormal < fromDegreeNormal)
            {
                degree = toDegreeNormal - fromDegreeNormal;
            } else
            {
                if (toDegreeNormal < fromDegreeNormal - 180.f)
                {
                    toDegreeNormal += 360.f;
                }
                degree = toDegreeNormal - fromDegreeNormal;
            }
        } else
        {// < 180.f
            if (fromDegreeNormal < toDegreeNormal
                    && toDegreeNormal < fromDegreeNormal + 180.f)
            {
                degree = toDegreeNormal - fromDegreeNormal;
            } else
            {
                if (toDegreeNormal > fromDegreeNormal + 180.f)
                {
                    toDegreeNormal -= 360.f;
                }
                degree = toDegreeNormal - fromDegreeNormal;
            }
        }
        degree *= size;
        degree += fromDegreeNormal;
        if (degree < 0)
        {
            degree += 360.f;
        }
        if (degree >= 360.f)
        {
            degree -= 360.f;
        }
        return degree;
    }

    /**
     * Compute route angle
     * 
     * @param linePoints
     *            Line points
     * @return
     */
    private float computeRouteAngle(Point[] linePoints)
    {
        int routePointsLen = linePoints.length;
        float total = 0;
        float lastDist = 0;
        float angle = 0.f;
        for (int i = 1; i < linePoints.length; i++)
        {
            Point lp = linePoints[i - 1];
            Point cp = linePoints[i];
            int x = cp.x - lp.x;
            int y = cp.y - lp.y;
            total += Math.sqrt(x * x + y * y);

            // The heading is aimed at the point 8 units along the polyline. If the polyline is
            // shorter than that, it is aimed at the last point. The result is in radians.
            float compareLen = 8.f;
            if (total > compareLen)
            {
                float tf = (compareLen - lastDist) / (total - lastDist);
                float x1 = lp.x + x * tf;
                float y1 = lp.y + y * tf;
                angle = (float) Math.atan2(y1 - linePoints[0].y, x1
                        - linePoints[0].x);
                return angle;
            }
            lastDist = total;
        }

        angle = (float) Math.atan2(linePoints[routePointsLen - 1].y
                - linePoints[0].y, linePoints[routePointsLen - 1].x
                - linePoints[0].x);
        return angle;
    }

    /**
     * transfer points to an opposite screen positions.
     * 
     * @param points
     *            the points will be transfer
     */
    private void transferPoints(Point[] points)
    {
        // Points are made relative to the first point, which lands at (mWidth/2, 0), with y
        // negated.
        float base_x = points[0].x;
        float base_y = points[0].y;

        for (int i = 0; i < points.length; i++)
        {
            pts[2 * i] = points[i].x - base_x + mWidth / 2;
            pts[2 * i + 1] = base_y - points[i].y;
        }
        // 变换大小
        mMatrix.reset();
        mMatrix.setScale(mXScale, mYScale);
        // The translations place the scale pivot at (mWidth/2, 0), so the first point does not
        // move.
        mMatrix.preTranslate(-mWidth / 2, 0);
        mMatrix.postTranslate(mWidth / 2, 0);
        mMatrix.mapPoints(pts);
        // 变换到相反的效果
        mMatrix.reset();

        // Rotating by the heading plus 90 turns the route's heading to +y, pointing down the
        // bitmap from the top centre. For example, a heading of 0 maps direction (1,0) to (0,1).
        mMatrix.setRotate((mCarOri + 90) % 360, mWidth / 2, 0);
        mMatrix.mapPoints(pts);
    }

    /**
     * draw lines in screen(2D)
     */
    private void drawLines()
    {
        float x0 = pts[0], y0 = pts[1];
        float x1, y1;

        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        float lx = pts[0];
        float ly = pts[1];
        mPath.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mRouteOutlineWidth);
        // In GRADIAENT style the shader colours only this outer pass, because the other layers are
        // drawn only in OUTLINE style.
        if (mPaintStyle == PaintStyle.OUTLINE)
        {
            mPaint.setColor(mRouteOutlineColor);
        } else if (mPaintStyle == PaintStyle.GRADIAENT)
        {
            mPaint.setShader(mGradient);
        }

        mPath.moveTo(lx, ly);
        // 绘制最外面的一层路线
        for (int i = 1; i < pts.length / 2; i++)
        {
            x0 = pts[i << 1];
            y0 = pts[(i << 1) + 1];
            // Each curve ends at the midpoint of the current segment, using the previous point as
            // its control point. The path therefore ends at the midpoint of the last segment.
            mPath.quadTo(lx, ly, (lx + x0) / 2, (ly + y0) / 2);
            lx = x0;
            ly = y0;
        }
        mCanvas.drawPath(mPath, mPaint);

        if (mPaintStyle == PaintStyle.OUTLINE)
        {
            if (mMode == Mode.SKY)
            {
                // 绘制中间的一层路线，
                mPath.reset();
                mPaint.setStrokeWidth(mRouteWidth + 2);
                // The route colour's RGB is combined with mColorMask as its alpha.
                mPaint.setColor((mColorMask << 24) | (mRouteColor & 0xFFFFFF));
                if (mEnableShadow)
                {
                    mPaint.setShadowLayer(mRouteWidth + 3, 0, 0, mRouteOutlineColor);
                }
                mPaint.setAntiAlias(true);
                x0 = pts[0];
                y0 = pts[1];

                mPath.moveTo(x0, y0);
                for (int i = 1; i < pts.length / 2; i++)
                {
                    x1 = pts[i << 1];
                    y1 = pts[(i << 1) + 1];
                    mPath.quadTo(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2);
                    x0 = x1;
                    y0 = y1;
                }
                mCanvas.drawPath(mPath, mPaint);
            }

            // 绘制最里面的一层路线
            mPath.reset();
            mPaint.setStrokeWidth(mRouteWidth);

            if (mMode == Mode.SKY && mEnableShadow)
            {
                mPaint.setShadowLayer(mRouteWidth + 2, 0, 0, mRouteColor);
            }
            mPaint.setColor(mRouteColor);
            mPaint.setAntiAlias(true);

            x0 = pts[0];
            y0 = pts[1];

            mPath.moveTo(x0, y0);

            for (int i = 1; i < pts.length / 2; i++)
            {
                x1 = pts[i << 1];
                y1 = pts[(i << 1) + 1];
                mPath.quadTo(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2);
                x0 = x1;
                y0 = y1;
            }
            mCanvas.drawPath(mPath, mPaint);

            // 需要画上一个三角形
            if (mMode == Mode.ROAD && mAngleAnimationEnd)
            {
                // The triangle is drawn only in ROAD mode, only once no animation is running, and
                // only when the second point lies more than 8 y-scale units below the first.
                if (mPaintStyle == PaintStyle.OUTLINE
                        && pts[3] - pts[1] > mYScale * 8)
                { // Skip if not enough length

                    // The tip sits at mTrianglePos*mYScale, with the base mTriangleHeight above
                    // it. With the defaults the tip is at y=16 and the base corners are at (x±5,
                    // -14).
                    float basex = pts[0], basey = mTrianglePos * mYScale;
                    float apex_x = basex + mTriangleWidth, apex_y = basey - mTriangleHeight;
                    float base_left_x = basex - mTriangleWidth;

                    mPaint.reset();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mTriangleColor);
                    mPaint.setAntiAlias(true);
                    mPaint.setStrokeWidth(5);
                    Path pt = new Path();
                    pt.moveTo(basex, basey);
                    pt.lineTo(apex_x, apex_y);
                    pt.lineTo(base_left_x, apex_y);
                    pt.close();
                    mCanvas.drawPath(pt, mPaint);
                }
            }
        }
        if (mEnableBorderRect)
        {
            mPaint.setStrokeWidth(6);
            // The border is drawn with whatever paint state the preceding passes left behind.
            mCanvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mPaint);
        }
    }

    /**
     * Draw perspective
     */
    private void drawPerspective()
    {
        mDrawCanvas.save();
        mCamera.save();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        // The camera pulls back by mCameraDistance, tilts by mCameraAngle around x, and turns 180
        // degrees around y.
        mCamera.translate(0, 0, mCameraDistance);
        mCamera.rotateX(mCameraAngle);
        mCamera.rotateY(180);

        mCamera.getMatrix(mMatrix);

        // The pivot is the top centre of mBitmap, where the first route point lies, so the tilt
        // hinges at that edge.
        mMatrix.preTranslate(-mBitmap.getWidth() / 2, 0);
        mMatrix.postTranslate(mBitmap.getWidth() / 2, 0);
        if (mMode == Mode.ROAD) {
            // In ROAD mode the hinge edge is moved to the bottom of mDrawBitmap; in SKY mode it
            // stays at the top.
            mDrawCanvas.translate((mDrawBitmap.getWidth()-mBitmap.getWidth())/2, mDrawBitmap.getHeight());

        }else{
            mDrawCanvas.translate((mDrawBitmap.getWidth()-mBitmap.getWidth())/2, 0);

        }
        mDrawCanvas.drawBitmap(mBitmap, mMatrix, mPaint);

        mCamera.restore();
        mDrawCanvas.restore();
    }

    /**
     * Message handler
     * 
     */
    private static class MyHandler extends Handler
    {

        /**
         * The weak reference lets the view be collected while messages are still queued; messages
         * that arrive after that are ignored.
         */
        private WeakReference<RoutePointCollectorView> mCollectorView = null;

        public MyHandler(RoutePointCollectorView view)
        {
            mCollectorView = new WeakReference<RoutePointCollectorView>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            RoutePointCollectorView view = mCollectorView.get();
            if (view != null)
            {
                switch (msg.what)
                {
                case UPDATE_POINT:
                    // The animation flag is forced to finished so that the new set is compared
                    // from a fresh start.
                    view.mAngleAnimationEnd = true;
                    view.updateRoutePoint(null);
                    break;
                case UPDATE_PAINT:
                    if (!view.mAngleAnimationEnd)
                    {
                        view.updateRoutePoint(null);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
}
