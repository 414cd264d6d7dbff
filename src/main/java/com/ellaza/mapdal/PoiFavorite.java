/*
 * Mutable record of a point of interest: a position plus type, icon and text fields. Either
 * constructor builds a fresh Point from the coordinates, so the stored position is never the
 * caller's Point object.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/** A point of interest as a favourite / route point. */
public class PoiFavorite {

	public Point pos;
	public int type;
	public int typeFlag;
	public int icon;
	public String name;
	public String description;
	public String tel;
	public String city;
	public String user;

	/**
	 * Copies only the coordinates. The ints type, typeFlag and icon start as 0, and the text
	 * fields start as null.
	 */
	public PoiFavorite(Point pos) {
		this(pos.x, pos.y, 0, 0, 0, null, null, null, null, null);
	}

	public PoiFavorite(int x, int y, int type, int typeFlag, int icon, String name, String description, String tel,
			String city, String user) {
		this.pos = new Point(x, y);
		this.type = type;
		this.typeFlag = typeFlag;
		this.icon = icon;
		this.name = name;
		this.description = description;
		this.tel = tel;
		this.city = city;
		this.user = user;
	}

	@Override
	public String toString() {
		return "PoiFavorite [pos=" + pos + ", type=" + type + ", typeFlag=" + typeFlag + ", icon=" + icon + ", name="
				+ name + ", description=" + description + ", tel=" + tel + ", city=" + city + ", user=" + user + "]";
	}

}
