/*
 * Works out where a target point lies relative to the current point: a compass bearing, one of
 * eight compass directions, a distance, and a position relative to the device heading, plus
 * Chinese words for speaking them. caculate wraps caculateMeta, which combines toHeadingAngle,
 * getDirection, NaviCoreUtil.distance and getPosition. The only mutable state is mTargetDirection,
 * which onSensorChanged writes and getPosition reads. Until a sensor event arrives, positions come
 * back UNKONWN. A single lazily created instance is kept in a static field.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ellaza.mapdal.NaviCoreUtil;

public class PointUtils implements SensorEventListener {
	static PointUtils instance;
	/** 相对位置 */
	public enum Position {
		FRONT, BACK, LEFT, RIGHT, FRONT_RIGHT, BACK_RIGHT, FRONT_LEFT, BACK_LEFT, UNKONWN
	};
	/** 方向 */
	public enum Direction {
		EAST, // 东
		WEST, // 西
		SOUTH, // 南
		NORTH, // 北
		EAST_NORTH, // 东北
		EAST_SOUTH, // 东南
		WEST_NORTH, // 西北
		WEST_SOUTH, // 西南
		UNKONWN
	}
	/** 转换后生成的POI对象 */
	public class PoiVoiceObject {
		/** id */
		public long id;
		/** 纬度 */
		public Double lat;
		/** 经度 */
		public Double lng;
		/** 详情 */
		public String detail;
		/** 距离 */
		public int distance;
		/** 方向，例如北、西北 */
		public String direction;
		/** 角度 */
		public int angle;
		/** 相对位置 (语音化内容)*/
		public String position;
		/** 相对位置 */
		public Position pos;
		
		@Override
		public String toString() {
			return String.format(
					"id:%d lat:%f lng:%f detail:%s direction:%s distance:%d position:%s",
					id, lat, lng, detail, direction, distance, position);
		}
	}
	public class PoiMetaObject {
		/** id */
		public long id;
		/** 纬度 */
		public Double lat;
		/** 经度 */
		public Double lng;
		/** 详情 */
		public String detail;
		/** 距离 */
		public int distance;
		/** 方向 */
		public Direction direction;
		/** 角度 */
		public int angle;
		/** 相对位置 */
		public Position position;
	}

	/**
	 * Holds the negated, normalized first sensor value. The value 0 doubles as "no reading yet",
	 * so getPosition also returns UNKONWN when the reading is exactly 0 or 360.
	 */
	private float mTargetDirection = 0;
	private Context mContext;
	private PointUtils(Context context){
		mContext = context;
	}
	
	/**
	 * This check is not synchronized. The first caller's Context is kept, and later Context
	 * arguments are ignored.
	 */
	public static PointUtils getInstance(Context context){
		if(instance == null){
			instance = new PointUtils(context);
		}
		return instance;
	}

	/**
	 * 计算目标点相对当前点的方向、距离和位置（语音化描述）
	 * @param p1 当前点
	 * @param p2 目标点
	 * @return
	 */
	public PoiVoiceObject caculate(Point p1,Point p2){
		// id, lat, lng and detail are not filled here, so the Double fields stay null and id stays
		// 0.
		PoiMetaObject pmo = caculateMeta(p1,p2);
		PoiVoiceObject pvo = new PoiVoiceObject();
		pvo.angle = pmo.angle;
		pvo.direction = convertDirection(pmo.direction);
		pvo.distance = pmo.distance;
		pvo.position = convertPosition(pmo.position);
		pvo.pos = pmo.position;
		
		return pvo;
	}
	
	/**
	 * 计算目标点相对当前点的方向、角度、距离和位置
	 * @param p1 当前点
	 * @param p2 目标点
	 * @return
	 */
	public PoiMetaObject caculateMeta(Point p1,Point p2){
		Direction direction = getDirection(p1, p2);
		// Arguments are passed as (y, x), so y is treated as latitude and x as longitude.
		int angle = toHeadingAngle(p1.y, p1.x, p2.y, p2.x, true);
		int distance = NaviCoreUtil.distance(p1, p2);
		Position position = getPosition(angle);
		
		PoiMetaObject pmo = new PoiMetaObject();
		pmo.angle = angle;
		pmo.direction = direction;
		pmo.distance = distance;
		pmo.position = position;
		
		return pmo;
	}
	/**
	 * 获取方向
	 */
	public Direction getDirection(Point p1,Point p2){
		int angle = toHeadingAngle(p1.y, p1.x, p2.y, p2.x, true);
		Direction direction = getDirection(angle);
		return direction;
	}
	private float normalizeDegree(float degree) {
	    // Java's % keeps the sign of the dividend, so adding 720 first maps any value from -720
	    // upward into [0, 360); for example, -90 becomes 270.
	    return (degree + 720) % 360;
	}
	/**
	 * 获取角度
	 * @param mLat
	 * @param mLon
	 * @param tLat
	 * @param tLon
	 * @param reverse 为true时经度差乘以0.8
	 * @return
	 */
	public static int toHeadingAngle(int mLat,int mLon,int tLat,int tLon,boolean reverse){
		double slope = tLat - mLat;
		double x = tLon - mLon;
		if(reverse){
			x*=0.8;
		}
		// atan2 measures counterclockwise from the east (+x) axis. The next lines negate it to
		// clockwise, wrap it into [0, 360) and rotate it so that north is up. Due north (dy>0,
		// dx=0) goes 90, -90, 270, 360; due east goes 0, 90; due south goes -90, 90, 180. Results
		// run from 1 to 360, never 0, and identical points give 90.
		double angle = Math.atan2(slope, x);
		// The (int) cast truncates to whole degrees before the negation and the %.
		angle = -(int)((angle / Math.PI) * 180) % 360;
		if (angle < 0)
			angle += 360;
		
		if (angle <=270) {
			angle+=90;
		} else {
			angle-=270;
		}
		return (int) angle;
	}
	protected Direction getDirection(float degree){
		Direction d = Direction.UNKONWN;
		// The bands are open intervals, so a value exactly on a boundary or exactly 0 stays
		// UNKONWN. Bearings from toHeadingAngle are whole numbers from 1 to 360, and 360 falls in
		// the north band through degree > 337.5.
		if (degree > 67.5 && degree < 112.5) // 东
			d = Direction.EAST;
		else if (degree > 247.5 && degree < 292.5) // 西
			d = Direction.WEST;
		else if (degree > 157.5 && degree < 202.5) // 南
	          d = Direction.SOUTH;
	        else if ((degree > 337.5) || (degree > 0 && degree < 22.5)) // 北
	          d = Direction.NORTH;
	        else if (degree > 112.5 && degree < 157.5) // 东南
	          d = Direction.EAST_SOUTH;
	        else if (degree > 202.5 && degree < 247.5) // 西南
	          d = Direction.WEST_SOUTH;
	        else if (degree > 22.5 && degree < 67.5) // 东北
	          d = Direction.EAST_NORTH;
	        else if (degree > 292.5 && degree < 337.5) // 西北
	          d = Direction.WEST_NORTH;
	        return d;
	}
	protected Position getPosition(float degree){
		Position p = Position.UNKONWN;
		if(mTargetDirection==0)
			return p;
		// Negating the stored value again undoes the negation in onSensorChanged, so heading
		// equals the raw reading modulo 360: a reading of 45 is stored as 315 and comes back as
		// 45.
		float heading =  normalizeDegree(-1*mTargetDirection);
		
	      // Subtracting the heading makes the bearing relative to where the device points. A
	      // bearing of 90 with a heading of 45 gives 45, which lands in FRONT_RIGHT. A difference
	      // of exactly 0 matches no band and returns UNKONWN.
	      degree -= heading; // 调整传感器方向
	      if (degree < 0) {
	        degree += 360;
	      }

	      if (degree > 337.5 || (degree > 0 && degree <= 22.5)){// 前方
	    	  p = Position.FRONT; 
	      }
	      else if (degree > 247.5 && degree <= 292.5) // 左侧
	        p = Position.LEFT;
	      else if (degree > 157.5 && degree <= 202.5) // 后方
	        p = Position.BACK;
	      else if (degree > 67.5 && degree <= 112.5) // 右侧
	        p = Position.RIGHT;
	      else if (degree > 22.5 && degree <= 67.5) // 右前方
	        p = Position.FRONT_RIGHT;
	      else if (degree > 112.5 && degree <= 157.5) // 右后方
	        p = Position.BACK_RIGHT;
	      else if (degree > 202.5 && degree <= 247.5) // 左后方
	        p = Position.BACK_LEFT;
	      else if (degree > 292.5 && degree <= 337.5) // 左前方
	        p = Position.FRONT_LEFT;
	      return p;
	}
	
	/**
	 * 判断位置是否在前方（含左右两侧）
	 */
	public static boolean inFront(Position pos){
		boolean ret = false;
		// UNKONWN reaches no case and gives false. A null pos throws NullPointerException at the
		// switch.
		switch(pos){
			case FRONT : 
			case LEFT : 
			case RIGHT: 
			case FRONT_RIGHT:
			case FRONT_LEFT:
				ret = true;
				break;
			case BACK :
			case BACK_RIGHT:
			case BACK_LEFT:
				ret = false;
				break;
		}
		
		return ret;
	}
	/**
	 * 位置语音化描述
	 * @param pos
	 * @return
	 */
	public String convertPosition(Position pos){
		String ret = null;
		// UNKONWN returns null here, whereas convertDirection returns an empty string for it.
		switch (pos) {
		case FRONT:  ret = "前方";	  break;
		case BACK: 	 ret = "后方";	  break;
		case LEFT:   ret = "左侧";	  break;
		case RIGHT:	 ret = "右侧";	  break;
		case FRONT_RIGHT: ret = "右前方"; break;
		case BACK_RIGHT: ret = "右后方";  break;
		case FRONT_LEFT: ret = "左前方";  break;
		case BACK_LEFT:  ret = "左后方";  break;
		}
		return ret;
	}
	/**
	 * 方向语音化描述
	 * @param dir
	 * @return
	 */
	public String convertDirection(Direction dir){
		String ret = "";
		switch(dir){
		case EAST : ret = "东";
			break;
		case WEST : ret = "西";
			 break;
		case SOUTH: ret = "南";
			 break;
		case NORTH: ret = "北";
			 break;
		case EAST_NORTH: ret = "东北";
			 break;
		case EAST_SOUTH: ret = "东南 ";
			 break;
		case WEST_NORTH: ret = "西北";
			 break;
		case WEST_SOUTH: ret = "西南";
			 break;
		}
		
		return ret;
	}

	
	/**
	 * Accuracy changes are ignored, so readings are used whatever their accuracy.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int status) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first event value is negated and wrapped into [0, 360) before it is stored, and
		// getPosition reverses the negation when it reads it.
		final float direction = event.values[0] * -1.0f;
		mTargetDirection = normalizeDegree(direction);
	}
}
