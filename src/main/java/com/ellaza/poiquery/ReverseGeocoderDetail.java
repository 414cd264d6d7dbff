/*
 * A plain record of one reverse-geocoding result: two map points, two distances, a place type and
 * a set of place and road text fields. The private constructor takes raw coordinates and builds
 * new Point objects. The public constructor stores the Point references it is given. toPoiFavorite
 * flattens the record back into ints and strings and has native code build a PoiFavorite from
 * them. toString prints every field in declaration order.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

/**
 * @category Native逆地理编码结果详情
 */
public class ReverseGeocoderDetail {
	public Point pos;			// [原始]目的地坐标
	public int distance;		// [原始]最小距离
	public int roadDistance;	// [原始]道路距离
	public Point naviPos;		// [原始]交互点坐标
	public int type;			// [原始]兴趣点类型
	public String province;		// [原始]所在省份
	public String city;			// [原始]所在城市
	public String area;			// [原始]所在区域
	public String typeName;		// [原始]兴趣点类型文本内容
	public String poiDirection;	// [原始]兴趣点方向描述
	public String poiArea;		// [原始]兴趣点所在区
	public String poiCity;		// [原始]兴趣点所在城市
	public String poiName;		// [原始]兴趣点名称
	public String poiAddress;	// [原始]结构化地址
	public String roadName;		// [原始]所在道路名称
	public String roadDirection;	// [原始]所在道路方向描述
	public String roadLevel;		// [原始]所在道路级别描述
	
	/**
	 * @param posX：目的地X坐标
	 * @param posY：目的地Y坐标
	 * @param distance：最短距离
	 * @param roadDistance：道路距离
	 * @param naviPosX：交互点X坐标
	 * @param naviPosY：交互点Y坐标
	 * @param type：兴趣点类型
	 * @param province：所在省份
	 * @param city：所在城市
	 * @param area：所在区域
	 * @param typeName：兴趣点类型文本内容
	 * @param poiDir：兴趣点方向描述
	 * @param poiArea：兴趣点所在区
	 * @param poiCity：兴趣点所在城市
	 * @param poiName：兴趣点名称
	 * @param poiAddress：兴趣点地址
	 * @param roadName：所在道路名称
	 * @param roadDir：所在道路方向描述
	 * @param roadLevel：所在道路级别描述
	 */
	private ReverseGeocoderDetail(int posX, int posY, int distance, int roadDistance,
			int naviPosX, int naviPosY, int type, String province, String city,
			String area, String typeName, String poiDir, String poiArea,
			String poiCity, String poiName, String poiAddress, String roadName,
			String roadDir, String roadLevel) {
		// Each call creates fresh Points, so this record owns its coordinates.
		this.pos = new Point(posX, posY);
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = new Point(naviPosX, naviPosY);
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDir;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDir;
		this.roadLevel = roadLevel;
	}
	
	/**
	 * The given Point objects are stored by reference, not copied. Later changes the caller makes
	 * to them show up in this record.
	 */
	public ReverseGeocoderDetail(Point pos, int distance, int roadDistance,
			Point naviPos, int type, String province, String city,
			String area, String typeName, String poiDir, String poiArea,
			String poiCity, String poiName, String poiAddress, String roadName,
			String roadDir, String roadLevel) {
		this.pos = pos;
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = naviPos;
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDir;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDir;
		this.roadLevel = roadLevel;
	}
	
	public PoiFavorite toPoiFavorite() {
		// pos and naviPos must not be null. Each Point is split into x and y, so pos (100, 200)
		// becomes posX=100 and posY=200.
		return nativeToPoiFavorite(pos.x, 
				pos.y, 
				distance, 
				roadDistance,
				naviPos.x,
				naviPos.y,
				type,
				province,
				city,
				area,
				typeName,
				poiDirection,
				poiArea,
				poiCity,
				poiName,
				poiAddress,
				roadName,
				roadDirection,
				roadLevel);
	}
	
	@Override
	public String toString() {
		// pos and naviPos are printed with their own toString and must not be null. A null string
		// field is printed as "null". Values are not quoted, so a comma inside a name reads like a
		// separator.
		StringBuilder b = new StringBuilder();
		b.append("{");
		b.append("pos: ");
		b.append(pos.toString());
		b.append(", distance: ");
		b.append(distance);
		b.append(", roadDistance: ");
		b.append(roadDistance);
		b.append(", naviPos: ");
		b.append(naviPos.toString());
		b.append(", type: ");
		b.append(type);
		b.append(", province: ");
		b.append(province);
		b.append(", city: ");
		b.append(city);
		b.append(", area: ");
		b.append(area);
		b.append(", typeName: ");
		b.append(typeName);
		b.append(", poiDirection: ");
		b.append(poiDirection);
		b.append(", poiArea: ");
		b.append(poiArea);
		b.append(", poiCity: ");
		b.append(poiCity);
		b.append(", poiName: ");
		b.append(poiName);
		b.append(", poiAddress: ");
		b.append(poiAddress);
		b.append(", roadName: ");
		b.append(roadName);
		b.append(", roadDirection: ");
		b.append(roadDirection);
		b.append(", roadLevel: ");
		b.append(roadLevel);
		b.append("}");
		return b.toString();
	}
	
	/**
	 * This takes the same 19 values, in the same order, as the private constructor's parameter
	 * list.
	 */
	static private native PoiFavorite nativeToPoiFavorite(int posX, 
			int posY, 
			int distance, 
			int roadDistance,
			int naviPosX,
			int naviPosY,
			int type,
			String province,
			String city,
			String area,
			String typeName,
			String poiDirection,
			String poiArea,
			String poiCity,
			String poiName,
			String poiAddress,
			String roadName,
			String roadDirection,
			String roadLevel);
}
