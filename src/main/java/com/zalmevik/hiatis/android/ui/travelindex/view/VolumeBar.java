/*
 * Draws a gauge: a scaled background image with a coloured dot whose x position follows a value
 * from 0 to 10. setValue jumps to a value, and setValueSmooth animates to it on a Timer thread,
 * updating mValue and the colour each tick and calling postInvalidate. Each onDraw recomputes
 * sizes from the measured width, first caculateCoordinate and then caculateTargetX, before
 * drawing. The starting value, -1, draws the image with no dot.
 */
package com.zalmevik.hiatis.android.ui.travelindex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zalmevik.hiatis.android.R;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class VolumeBar extends View {

	 static final String TAG=VolumeBar.class.getSimpleName();
	 static final int RESOURCEID=R.drawable.volumebar;
	 /**
	  * Shared by all instances and built once, so the drawable is scaled from default density to
	  * the screen's density.
	  */
	 static BitmapFactory.Options sDefaultOptions;
	 
	 //mBackground背景图片宽高
	 int width;
	 int height;
	 
	 //坐标计算相关参数
	 final static float factor=0.0076f;
	 /**
	  * Fractions of the view width and image height. Example for value 5 and width 720: 0.11 +
	  * 5*10*0.0076 + (5/2 = 2)*0.004 = 0.498, so vx is about 358.6.
	  */
	 final static float span=0.004f;
	 final static float p_l=0.11f; //固定的
	 final static float p_h=0.18f;
	 final static float p_r=0.155f;
	 final static float p_w=0.1f;
	 
	 float ix,iy; //内圆坐标
	 float vx;//目标x坐标
	 
	 int radius;
	 
	 /**
	  * Tick count of the current smooth animation; setValueSmooth resets it to 0.
	  */
	 int frame=0;
	//进度动画起止值
	float mSmoothTo = 0;
	float mSmoothFrom = 0;
	//目标值
	float mValue=-1;
	
	//mBackground绘制的坐标
	int x=0;
	int y=0;
	
	int circleColor=getResources().getColor(R.color.travel_index_default);
	Bitmap mBackground;
	final Interpolator mInterpolator;

	public VolumeBar(Context context) {
		this(context, null);
	}
	
	public VolumeBar(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	
	public VolumeBar(Context context,AttributeSet  attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		if (sDefaultOptions == null) {
			sDefaultOptions = new BitmapFactory.Options();
			sDefaultOptions.inDither = true;
			sDefaultOptions.inScaled = true;
			sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			sDefaultOptions.inTargetDensity = context.getResources()
					.getDisplayMetrics().densityDpi;
		}
		
		mBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.volumebar,sDefaultOptions);
		mInterpolator = new DecelerateInterpolator();

        // These run after the field initializers, so the resource values replace the 720 and 100
        // defaults.
        int width = getResources().getInteger(R.integer.volumeBar_defaultWidth);
        int height = getResources().getInteger(R.integer.volumeBar_defaultHeight);
        this.defaultWidth = width;
        this.defaultHeight = height;

	}
	
	public void setValue(float value) {
		// Only the top is capped; a value below 0 passes through.
		mValue = Math.min(value, 10);
		setColor(value);
		invalidate();
	}
	
	public void setValueSmooth(float value) {
		frame = 0;
		this.mSmoothTo = Math.min(value, 10);
		// Starts from the current value, with the unset -1 treated as 0; if start and target are
		// equal, the animation replays from 0.
		this.mSmoothFrom = Math.max(0, this.mValue);
		if (this.mSmoothFrom == this.mSmoothTo)
			this.mSmoothFrom = 0;

		Timer timer = new Timer();
		// Ticks every 100 ms on the Timer's own thread, starting at once.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Progress is frame*100/1200 rounded to two places, so frame 6 gives 0.50 and
				// frame 12 gives 1.00. That is 13 ticks over about 1.2 s, and the last one lands
				// exactly on mSmoothTo.
				float factor = new BigDecimal(frame * 100)
						.divide(new BigDecimal(20 * 60), 2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				float mPolation = mInterpolator.getInterpolation(factor);
				frame++;
				float value = mSmoothFrom
						+ (mSmoothTo - mSmoothFrom) * mPolation;
				mValue = value;
				setColor(value);
				// postInvalidate, because this runs off the UI thread.
				postInvalidate();

				if (factor >= 1) {
					this.cancel();
				}
			}
		}, 0, 100);
	}
	
	/**
	 * 计算图片偏移等
	 */
	protected void caculateCoordinate(){
		// Keeps the image's aspect ratio: width 720 and a 360x50 image give height 100, so ix is
		// 79.2, iy is 18 and radius is 15.
		width=getMeasuredWidth();
		int w=mBackground.getWidth();
		int h=mBackground.getHeight();
		height=width*h/w;
		
		ix=width*p_l; //内圆x坐标相对位图宽度
		iy=height*p_h; //内圆y坐标相对位图高度
		radius=(int) (height*p_r); //内圆半径相对位图高度
	}
	
	 /**
	 * 计算百分百动态x坐标值 y坐标固定 p_h
	 */
	protected void caculateTargetX(float value){
		// Every full 2 units adds one span gap; int_div_2 is 2 for 5.0 and for 5.9.
		int int_div_2=(int)(value/2);
		vx=width*( p_l+value*10*factor+Math.max(0,int_div_2)*span);
	}
	
	int defaultWidth = 720;
	int defaultHeight = 100;

	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode =  MeasureSpec.getMode(widthMeasureSpec);
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		Log.d(TAG,"widthMode:"+widthMode+" widthSize:"+widthSize+" heightMode:"+heightMode+" heightSize:"+heightSize);
		
		int w=mBackground.getWidth();
		int h=mBackground.getHeight();
		// Adds one ninth on top of the image height as headroom; onDraw draws the image that far
		// down.
		height=h*widthSize/w;
		height=height+height/9;
		/**
		 * 调用这个方法确定最终的图像大小
		 */
		heightMeasureSpec= MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		// Height was forced to EXACTLY above, so getSize returns the computed height; the width
		// follows the parent's spec or defaultWidth.
		setMeasuredDimension(getSize(defaultWidth, widthMeasureSpec),
				getSize(defaultHeight, heightMeasureSpec));
	 }

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		caculateCoordinate();
		caculateTargetX(mValue);
		
		 Paint paint1 = new Paint();
	     paint1.setAntiAlias(true);// 抗锯齿效果
	     paint1.setFilterBitmap(true);
	     
	     // Rescales to the current size on every draw and replaces mBackground with the result.
	     mBackground=Bitmap.createScaledBitmap(mBackground, width, height, true);
		
		float density=getContext().getResources().getDisplayMetrics().density;
		
		int y=height/9;

		canvas.drawBitmap(mBackground, 0, y, paint1); 
		
		// A background-coloured circle of radius*18/13 sits behind the coloured dot as a ring;
		// radius 13 gives 18.
		if(mValue!=-1){
			Paint paint=new Paint();
			paint.setColor(getResources().getColor(R.color.background));
			paint.setAntiAlias(true);// 抗锯齿效果
			canvas.drawCircle(vx, iy, radius+5*radius/13, paint);
		}
		
		canvas.restore();
		
		if(mValue!=-1){
			Paint paint=new Paint();
			paint.setColor(circleColor);
			paint.setAntiAlias(true);// 抗锯齿效果
			canvas.drawCircle(vx, iy, radius, paint);
		}
	}
	
	 /**
	  * AT_MOST caps the default at the limit, EXACTLY takes the spec size, and UNSPECIFIED keeps
	  * the default.
	  */
	 private static int getSize(int size, int measureSpec) {
			int result = size;
			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize =  MeasureSpec.getSize(measureSpec);

			switch (specMode) {
			case MeasureSpec.AT_MOST:
				result = Math.min(size, specSize);
				break;
			case MeasureSpec.UNSPECIFIED:
				result = size;
				break;
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			}
			return result;
		}
	 
	 private void setColor(float value){
		 // Five bands of width 2, with each upper bound included (2.0 maps to band 1, 2.1 to band
		 // 2); values outside 0–10, such as -1, keep the current colour.
		 if(value>=0 && value<=2){
			 circleColor=getResources().getColor(R.color.travel_index_1);
		 }else if(value>2 && value<=4){
			 circleColor=getResources().getColor(R.color.travel_index_2);
		 }else if(value>4 && value<=6){
			 circleColor=getResources().getColor(R.color.travel_index_3);
		 }else if(value>6 && value<=8){
			 circleColor=getResources().getColor(R.color.travel_index_4);
		 }else if(value>8 && value<=10){
			 circleColor=getResources().getColor(R.color.travel_index_5);
		 }
	 }
}
