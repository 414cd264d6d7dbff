/*
 * Carries one route point with coordinates, labels and raw data. It compares and hashes by all
 * five fields and is passed between components as a Parcelable.
 */
package com.zalmevik.hiatis.android.map;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路线规划用的点：坐标为经纬度 x100000 (x 经度, y 纬度)，-1 表示未设置。
 */
public class RoutePoint implements Parcelable {

	/**
	 * -1 marks an unset coordinate, so a point made with the no-argument constructor has no
	 * position.
	 */
	public int x = -1;
	public int y = -1;
	public String name;
	public String address;
	/** 点的原始数据(如百度 POI 的 JSON) */
	public String json;

	public RoutePoint() {
	}

	public RoutePoint(Point point) {
		x = point.x;
		y = point.y;
	}

	public Point getPoint() {
		// A new Point is built on each call, so callers can change it without affecting this
		// object.
		return new Point(x, y);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof RoutePoint))
			return false;
		RoutePoint other = (RoutePoint) o;
		// Two points at the same coordinates but with a different name, address or json are not
		// equal.
		return x == other.x && y == other.y && eq(name, other.name)
				&& eq(address, other.address) && eq(json, other.json);
	}

	private static boolean eq(String a, String b) {
		// Null-safe string comparison: two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal points hash alike. For example, x=1, y=2 and
		// all strings null give 33, then 1023, 31713 and finally 983103.
		int h = 31 * x + y;
		h = 31 * h + (name != null ? name.hashCode() : 0);
		h = 31 * h + (address != null ? address.hashCode() : 0);
		h = 31 * h + (json != null ? json.hashCode() : 0);
		return h;
	}

	@Override
	public String toString() {
		return "RoutePoint[" + x + "," + y + " " + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reads in createFromParcel exactly.
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(json);
	}

	public static final Parcelable.Creator<RoutePoint> CREATOR = new Parcelable.Creator<RoutePoint>() {

		@Override
		public RoutePoint createFromParcel(Parcel source) {
			RoutePoint p = new RoutePoint();
			p.x = source.readInt();
			p.y = source.readInt();
			p.name = source.readString();
			p.address = source.readString();
			p.json = source.readString();
			return p;
		}

		@Override
		public RoutePoint[] newArray(int size) {
			return new RoutePoint[size];
		}
	};
}
