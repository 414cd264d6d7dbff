/*
 * Plain holder for one nearby road: its position, angle, id, grade, name and distance.
 */
package com.zalmevik.hiatis.android.ui.travel;

public class NearbyRoute{
	 public double lng;
	 public double lat;
	 public int angle;
	 public String routeId;
	 public int grade;
	 public String name;
	 public int distance;
}
