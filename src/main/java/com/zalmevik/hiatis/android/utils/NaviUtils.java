/*
 * Navigation helpers for the mapdal Point format, which stores degrees multiplied by 100000 as
 * integers with x as longitude and y as latitude. convertPoint and convert move between that
 * format and doubles or BDLocation, while the two conversion methods transform between the systems
 * their names call Bd09 and Gcj02, using x_pi and the same offset constants with opposite signs.
 * getDistance strips the unit text that getDistanceUnit picks from a DistanceStringInfo, and
 * formatChineseKM renders metres itself. The two turn methods map turn IDs to large and small
 * drawables, returning -1 for IDs they do not list.
 */
package com.zalmevik.hiatis.android.utils;

import android.graphics.Point;

import com.baidu.location.BDLocation;
import com.zalmevik.hiatis.android.R;
import com.ellaza.mapdal.DistanceStringInfo;

public class NaviUtils {
	// pi * 3000 / 180
	static double x_pi = 52.35987755982988;
	
	/**
	 * 將mapdal的經緯度轉換為double[]
	 */
	public static double[] convertPoint(Point point){
		// Undoes the 100000 scaling: x = 11639700 becomes 116.397. The result is ordered longitude
		// first, then latitude.
		double[] loc = new double[2];
		double lng = point.x/100000.0;
		double lat = point.y / 100000.0;
		loc[0] = lng;
		loc[1] = lat;
		return loc;
	}

	
	/**
	 * 將百度Bd09經緯度座標轉換為mapdal的gcj02經緯度座標
	 */
	public static Point convertBd09ToGcj02(double lat, double lng) {	
		// The parameters come latitude first, but the returned Point is built longitude first, as
		// x, then y.
		double x = lng - 0.0065, y = lat - 0.006;  
	    // Removes the fixed offsets, then corrects the radius and angle by small sine and cosine
	    // terms of the scaled coordinates before converting back to longitude and latitude.
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);  
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);  
	    double gg_lng = z * Math.cos(theta);  
	    double gg_lat = z * Math.sin(theta);  
		
		// The int cast truncates toward zero, so precision below 0.00001 degree is dropped.
		return new Point((int)(gg_lng*100000), (int)(gg_lat*100000));
	}
	
	
	/**
	 * 將mapdal的gcj02經緯度座標轉換為百度Bd09經緯度座標
	 */
	public static Point convertGcj02ToBd09(double lat, double lng) {	
		double x = lng, y = lat;
		// Applies the same radius and angle terms with the opposite sign, then adds the offsets
		// removed in convertBd09ToGcj02; because the terms are evaluated at different points and
		// the result is truncated, a round trip is close but not exact.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);  
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);  
		double bd_lng = z * Math.cos(theta) + 0.0065;  
		double bd_lat = z * Math.sin(theta) + 0.006;  
		
		return new Point((int)(bd_lng*100000), (int)(bd_lat*100000));
	}
	

	/**
	 * 將BDLocation轉為mapdal的Point
	 */
	public static Point convert(BDLocation locData) {
		// Only scales to the integer Point format, with no change of coordinate system; 39.9087654
		// becomes 3990876 by truncation.
		double lat = locData.getLatitude();
		double lng = locData.getLongitude();
		
		return new Point((int)(lng*100000), (int)(lat*100000));
	}
	
	/**
	 * 將DistanceStringInfo中的距離轉為string 如:3.7公里->3.7
	 */
	public static String getDistance(DistanceStringInfo info) {
		// "3.7公里" with unit 2 gives "3.7"; if the unit code maps to null, the string comes back
		// unchanged.
		String tmp = info.distanceString;
		String unit = getDistanceUnit(info);
		if (unit != null && tmp.contains(unit))
			tmp = tmp.replace(unit, "");
		return tmp;
	}
	
	/**
	 * 將米轉為中文中公里或公布　如1200米可轉為１．２公里　，300米轉為300米
	 */
	public static String formatChineseKM(int length) {
		// Below 1000 the metres are printed as is, so 300 gives "300米" and a negative length takes
		// this branch too.
		String ret = "";
		if (length < 1000) {
			ret = length + "米";
		} else {			
			// Converts to tenths of a kilometre and rounds: 1200 gives 12.0, then 12, then
			// "1.2公里"; 1960 gives 19.6, then 20, then "2公里".
			double tmp = (double) length * 10;
			tmp = tmp / 1000;
			int temp2;
			temp2 = (int) Math.round(tmp);
			// Whole kilometres are printed without a fraction, so 2000 gives "2公里" rather than
			// "2.0公里".
			if (temp2 % 10 == 0) {
				ret = temp2 / 10 + "公里";
			} else {
				ret = temp2 / 10.0 + "公里";
			}
		}		
		return ret;
	}
	
	/**
	 * Maps the unit code to its display text; code 0 and any code not listed give null, which
	 * getDistance treats as nothing to strip.
	 */
	public static String getDistanceUnit(DistanceStringInfo info) {
		String unit = null;
		switch (info.unit) {
		case 0:
			break;
		case 1:
			unit = "米";
			break;
		case 2:
			unit = "公里";
			break;
		case 3:
			unit = "英里";
			break;
		case 4:
			unit = "英尺";
			break;
		default:
			break;
		}
		return unit;
	}
	
	/**
	 * 根據mapdal的turnID轉換成android的turn資源ID
	 */
	public static int getTurnIcon(int turnID) {
		// IDs not listed, such as 1 or 31, leave the result at -1, so callers must check it before
		// using it as a drawable ID.
		int icon = -1;
		switch (turnID) {
		case 1002:
			icon = R.drawable.hud_turn_icons1002;
			break;
		case 1004:
			icon = R.drawable.hud_turn_icons1004;
			break;
		case 1007:
			icon = R.drawable.hud_turn_icons1007;
			break;
		case 1012:
			icon = R.drawable.hud_turn_icons1012;
			break;
		case 1013:
			icon = R.drawable.hud_turn_icons1013;
			break;
		case 1014:
			icon = R.drawable.hud_turn_icons1014;
			break;
		case 1015:
			icon = R.drawable.hud_turn_icons1015;
			break;
		case 1016:
			icon = R.drawable.hud_turn_icons1016;
			break;
		case 1017:
			icon = R.drawable.hud_turn_icons1017;
			break;
		case 1018:
			icon = R.drawable.hud_turn_icons1018;
			break;
		case 1019:
			icon = R.drawable.hud_turn_icons1019;
			break;
		case 1020:
			icon = R.drawable.hud_turn_icons1020;
			break;
		case 2:
			icon = R.drawable.hudturn_icons2;
			break;
		case 3:
			icon = R.drawable.hudturn_icons3;
			break;
		case 4:
			icon = R.drawable.hudturn_icons4;
			break;
		case 5:
			icon = R.drawable.hudturn_icons5;
			break;
		case 6:
			icon = R.drawable.hudturn_icons6;
			break;
		case 7:
			icon = R.drawable.hudturn_icons7;
			break;
		case 8:
			icon = R.drawable.hudturn_icons8;
			break;
		case 9:
			icon = R.drawable.hudturn_icons9;
			break;
		case 10:
			icon = R.drawable.hudturn_icons10;
			break;
		case 11:
			icon = R.drawable.hudturn_icons11;
			break;
		case 12:
			icon = R.drawable.hudturn_icons12;
			break;
		case 13:
			icon = R.drawable.hudturn_icons13;
			break;
		case 14:
			icon = R.drawable.hudturn_icons14;
			break;
		case 15:
			icon = R.drawable.hudturn_icons15;
			break;
		case 16:
			icon = R.drawable.hudturn_icons16;
			break;
		case 17:
			icon = R.drawable.hudturn_icons17;
			break;
		case 18:
			icon = R.drawable.hudturn_icons18;
			break;
		case 19:
			icon = R.drawable.hudturn_icons19;
			break;
		case 20:
			icon = R.drawable.hudturn_icons20;
			break;
		case 21:
			icon = R.drawable.hudturn_icons21;
			break;
		case 22:
			icon = R.drawable.hudturn_icons22;
			break;
		case 23:
			icon = R.drawable.hudturn_icons23;
			break;
		case 24:
			icon = R.drawable.hudturn_icons24;
			break;
		case 25:
			icon = R.drawable.hudturn_icons25;
			break;
		case 26:
			icon = R.drawable.hudturn_icons26;
			break;
		case 27:
			icon = R.drawable.hudturn_icons27;
			break;
		case 28:
			icon = R.drawable.hudturn_icons28;
			break;
		case 29:
			icon = R.drawable.hudturn_icons29;
			break;
		case 30:
			icon = R.drawable.hudturn_icons30;
			break;	
		case 39:
			icon = R.drawable.hudturn_icons39;
			break;
		case 40:
			icon = R.drawable.hudturn_icons40;
			break;
		}
		
		return icon;
	}

	/**
	 * 根據mapdal的turnID轉換成android的小圖標
	 */
	public static int getSmallTurnIcon(int turnID) {
		// Covers the same IDs as getTurnIcon plus 1, 31, 36 and 37, and likewise returns -1 for
		// any ID not listed.
		int icon = -1;
		switch (turnID) {
		case 1002:
			icon = R.drawable.routeturn_icons1002;
			break;
		case 1004:
			icon = R.drawable.routeturn_icons1004;
			break;
		case 1007:
			icon = R.drawable.routeturn_icons1007;
			break;
		case 1012:
			icon = R.drawable.routeturn_icons1012;
			break;
		case 1013:
			icon = R.drawable.routeturn_icons1013;
			break;
		case 1014:
			icon = R.drawable.routeturn_icons1014;
			break;
		case 1015:
			icon = R.drawable.routeturn_icons1015;
			break;
		case 1016:
			icon = R.drawable.routeturn_icons1016;
			break;
		case 1017:
			icon = R.drawable.routeturn_icons1017;
			break;
		case 1018:
			icon = R.drawable.routeturn_icons1018;
			break;
		case 1019:
			icon = R.drawable.routeturn_icons1019;
			break;
		case 1020:
			icon = R.drawable.routeturn_icons1020;
			break;
		case 1:
			icon = R.drawable.routeturn_icon1;
			break;
		case 2:
			icon = R.drawable.routeturn_icons2;
			break;
		case 3:
			icon = R.drawable.routeturn_icons3;
			break;
		case 4:
			icon = R.drawable.routeturn_icons4;
			break;
		case 5:
			icon = R.drawable.routeturn_icons5;
			break;
		case 6:
			icon = R.drawable.routeturn_icons6;
			break;
		case 7:
			icon = R.drawable.routeturn_icons7;
			break;
		case 31:
			icon = R.drawable.routeturn_icon31;
			break;
		case 8:
			icon = R.drawable.routeturn_icons8;
			break;
		case 9:
			icon = R.drawable.routeturn_icons9;
			break;
		case 10:
			icon = R.drawable.routeturn_icons10;
			break;
		case 11:
			icon = R.drawable.routeturn_icons11;
			break;
		case 12:
			icon = R.drawable.routeturn_icons12;
			break;
		case 13:
			icon = R.drawable.routeturn_icons13;
			break;
		case 14:
			icon = R.drawable.routeturn_icons14;
			break;
		case 15:
			icon = R.drawable.routeturn_icons15;
			break;
		case 16:
			icon = R.drawable.routeturn_icons16;
			break;
		case 17:
			icon = R.drawable.routeturn_icons17;
			break;
		case 18:
			icon = R.drawable.routeturn_icons18;
			break;
		case 19:
			icon = R.drawable.routeturn_icons19;
			break;
		case 20:
			icon = R.drawable.routeturn_icons20;
			break;
		case 21:
			icon = R.drawable.routeturn_icons21;
			break;
		case 22:
			icon = R.drawable.routeturn_icons22;
			break;
		case 23:
			icon = R.drawable.routeturn_icons23;
			break;
		case 24:
			icon = R.drawable.routeturn_icons24;
			break;
		case 25:
			icon = R.drawable.routeturn_icons25;
			break;
		case 26:
			icon = R.drawable.routeturn_icons26;
			break;
		case 27:
			icon = R.drawable.routeturn_icons27;
			break;
		case 28:
			icon = R.drawable.routeturn_icons28;
			break;
		case 29:
			icon = R.drawable.routeturn_icons29;
			break;
		case 30:
			icon = R.drawable.routeturn_icons30;
			break;	
		// ID 36 reuses the drawable of ID 5, and ID 37 maps to routeturn_icons47, which has no
		// matching ID of its own in this switch.
		case 36:
			icon = R.drawable.routeturn_icons5;
			break;
		case 37:
			icon = R.drawable.routeturn_icons47;
			break;
		case 39:
			icon = R.drawable.routeturn_icons39;
			break;
		case 40:
			icon = R.drawable.routeturn_icons40;
			break;
		}
		
		return icon;
	}
}
