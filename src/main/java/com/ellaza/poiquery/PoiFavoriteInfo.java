/*
 * Holds one place-search result: a PoiFavorite built from the basic place fields, plus the
 * distance, bus-stop flag, fuel price, rating and text fields that go with a search hit. The
 * constructor is private, so none of the shown Java code creates instances; PoiQuery's native
 * result getters declare this type as their return value.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

/**
 * @category Native收藏点信息
 */
public class PoiFavoriteInfo{
	public PoiFavorite fav;				// [原始]收藏点信息
	public int distance;				// [原始]距离（单位：米(m)。当为负数时，表示未知）
	public boolean busStation;			// [原始]是否公交站
	public float oilPrice;				// [原始]汽油价格（单位：元(Y)。当为负数时，表示未知）
	public float rateScore;				// [原始]评分
	public int rateCount;				// [原始]评论数
	public String orientation;			// [原始]位置描述
	public String detail;				// [原始]详述
	public String more;					// [原始]元信息
	public String nid;					// [原始]电子地图兴趣点ID
	
	/**
	 * The first ten arguments go straight into a new PoiFavorite. The remaining text fields are
	 * normalised so that they are never null.
	 */
	private PoiFavoriteInfo(int xCoord, int yCoord, int type, int typeFlag, int icon,
			String name, String description, String tel, String city, String user,
			int distance, boolean busStation, float oilPrice, float rateScore, int rateCount,
			String orientation, String detail, String more, String nid) {
		fav = new PoiFavorite(xCoord, yCoord, type, typeFlag, icon, name, description, tel, city, user);
		this.distance = distance;
		this.busStation = busStation;
		this.oilPrice = oilPrice;
		this.rateScore = rateScore;
		this.rateCount = rateCount;
		// Only null or exactly one space becomes an empty string. For example, " " gives "", while
		// "  " (two spaces) or " a" are kept as they are.
		this.orientation = (orientation == null || orientation.equals(" "))?"":orientation;
		this.detail = (detail == null || detail.equals(" "))?"":detail;
		this.more = (more == null || more.equals(" "))?"":more;
		this.nid = (nid == null || nid.equals(" "))?"":nid;
	}
	
	@Override
	public String toString() {
		// The fields are written in declaration order. fav is appended through its own toString.
		StringBuilder b = new StringBuilder();
		b.append("PoiFavoriteInfo [fav=");
		b.append(fav);
		b.append(", distance=");
		b.append(distance);
		b.append(", busStation=");
		b.append(busStation);
		b.append(", oilPrice=");
		b.append(oilPrice);
		b.append(", rateScore=");
		b.append(rateScore);
		b.append(", rateCount=");
		b.append(rateCount);
		b.append(", orientation=");
		b.append(orientation);
		b.append(", detail=");
		b.append(detail);
		b.append(", more=");
		b.append(more);
		b.append(", nid=");
		b.append(nid);
		b.append("]");
		return b.toString();
	}
}
