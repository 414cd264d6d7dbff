/*
 * Holds a saved route's start and end points (name, address and integer coordinates) and converts
 * to and from a pair of RoutePoint objects. Latitude comes from a point's y and longitude from its
 * x, and the reverse conversion keeps the same mapping.
 */
package com.zalmevik.hiatis.android.db;

import com.zalmevik.hiatis.android.map.RoutePoint;

public class Route {
	public int id;

	public String s_name, s_address;

	public int s_lat, s_lng;

	public String e_name, e_address;

	public int e_lat, e_lng;

	public long creation_time;

	public static Route fromRoutePoint(RoutePoint startPoint, RoutePoint endPoint) {
		Route route = new Route();

		route.s_name = startPoint.name;
		route.s_address = startPoint.address;
		route.s_lat = startPoint.y;
		route.s_lng = startPoint.x;

		route.e_name = endPoint.name;
		route.e_address = endPoint.address;
		route.e_lat = endPoint.y;
		route.e_lng = endPoint.x;

		// Only this factory sets creation_time; toRoutePoints does not carry it over.
		route.creation_time = System.currentTimeMillis();

		return route;
	}

	public RoutePoint[] toRoutePoints() {
		RoutePoint startPoint = new RoutePoint();

		startPoint.x = s_lng;
		startPoint.y = s_lat;
		startPoint.name = s_name;
		startPoint.address = s_address;

		RoutePoint endPoint = new RoutePoint();

		endPoint.x = e_lng;
		endPoint.y = e_lat;
		endPoint.name = e_name;
		endPoint.address = e_address;

		// Index 0 is the start point and index 1 is the end point.
		RoutePoint[] ret = {
				startPoint, endPoint
		};

		return ret;
	}

}
