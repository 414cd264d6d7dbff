/*
 * Holds one route description entry: its texts, distance, turn icon code, Mercator position and
 * child flag, as public mutable fields. The only constructor is private and nothing in the class
 * calls it, so instances reach Java code from outside, such as RouteBase's native
 * nativeGetDescriptionItem, which returns this type. iconId takes its values from the TurnIconID
 * constants.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 路径描述条目。
 * 
 */
public class RouteDescriptionItem {

	/**
	 * 页面元素显示的文本描述。
	 */
	public String title;

	/**
	 * 页面元素显示的次级文本描述。
	 */
	public String subtitle;

	/**
	 * 当前路径描述条目的里程(单位：米)。
	 */
	public int distance;

	/**
	 * 页面显示对应的标识ID。
	 * <p>
	 * 此处主要用于描述各种转向信息。
	 */
	public int iconId;

	/**
	 * 墨卡托坐标。
	 * */
	public Point position;
	
	/**
	 * 高速子节点
	 */
	public boolean isChild;
	
	/**
	 * 转向图标
	 *
	 */
	public class TurnIconID {
		/**
		 * Zero is also the int default, so an iconId that was never set reads as None.
		 */
		public static final int None = 0;
		public static final int Arrival = 1;
		public static final int TurnAround = 2;
		public static final int EnterMainRoute = 3;
		public static final int EnterRotary = 4;
		public static final int GoStraight = 5;
		public static final int LeaveMainRoute = 6;
		public static final int LeaveRotary = 7;
		public static final int TurnLeft = 8;
		public static final int TurnRight = 9;
		public static final int TurnSlightlyLeft = 10;
		public static final int TurnSlightlyRight = 11;
		/**
		 * Rotary1 to Rotary9 run contiguously from 12 to 20, so RotaryN equals 11 + N; for
		 * example, Rotary3 is 14.
		 */
		public static final int Rotary1 = 12;
		public static final int Rotary2 = 13;
		public static final int Rotary3 = 14;
		public static final int Rotary4 = 15;
		public static final int Rotary5 = 16;
		public static final int Rotary6 = 17;
		public static final int Rotary7 = 18;
		public static final int Rotary8 = 19;
		public static final int Rotary9 = 20;
		public static final int KeepLeft = 21;
		public static final int KeepRight = 22;
		public static final int TurnHardLeft = 23;
		public static final int TurnHardRight = 24;
		public static final int TurnLeftKeepLeft = 25;
		public static final int TurnLeftKeepRight = 26;
		public static final int TurnRightKeepLeft = 27;
		public static final int TurnRightKeepRight = 28;
		public static final int EnterTunnel = 29;
		public static final int TakeFerry = 30;
		public static final int Start = 31;
		public static final int WayPoints1 = 32;
		public static final int WayPoints2 = 33;
		public static final int WayPoints3 = 34;
		/**
		 * Takes 52 rather than 35, because 35 is IC, so the waypoint codes cannot be derived by an
		 * offset from WayPoints1.
		 */
		public static final int WayPoints4 = 52;
		public static final int IC = 35;
		public static final int DR = 36; 
		public static final int Overpass = 37;
		public static final int WindOverpass = 38;
		/** 直行靠左*/
		public static final int StraightKeepLeft = 39;
		/** 直行靠右*/
		public static final int StraightKeepRight = 40;
		/**
		 * No constant uses 41 or 42; this run restarts at 43.
		 */
		public static final int Stair = 43;
		public static final int Underpass = 44;
		public static final int Footbridge = 45;
		public static final int Square = 46;
		public static final int Bridge = 47;
		public static final int Park = 48;

		/**
		 * Left, middle and right forks take the consecutive codes 49, 50 and 51.
		 */
		public static final int ThreeWayForkLeft = 49;
		public static final int ThreeWayForkMiddle = 50;
		public static final int ThreeWayForkRight = 51;

		/**
		 * Each left-hand variant is its counterpart's code plus 1000: TurnAround 2 gives 1002,
		 * LeaveRotary 7 gives 1007, and Rotary9 20 gives 1020.
		 */
		public static final int TurnAroundOnLeftHand = 1002;
		public static final int EnterRotaryOnLeftHand = 1004;
		public static final int LeaveRotaryOnLeftHand = 1007;
		public static final int Rotary1OnLeftHand = 1012;
		public static final int Rotary2OnLeftHand = 1013;
		public static final int Rotary3OnLeftHand = 1014;
		public static final int Rotary4OnLeftHand = 1015;
		public static final int Rotary5OnLeftHand = 1016;
		public static final int Rotary6OnLeftHand = 1017;
		public static final int Rotary7OnLeftHand = 1018;
		public static final int Rotary8OnLeftHand = 1019;
		public static final int Rotary9OnLeftHand = 1020;

	}

	/**
	 * Coordinates arrive as two ints and are wrapped in a new Point, so every item gets its own
	 * position object.
	 */
	private RouteDescriptionItem(String title, String subtitle, int distance,
			int iconId, int x, int y,boolean isChild) {

		this.title = title;
		this.subtitle = subtitle;
		this.distance = distance;
		this.iconId = iconId;
		this.position = new Point(x, y);
		this.isChild=isChild;
	}

	/**
	 * Position is printed through Point's own toString, and null titles print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RouteDescriptionItem [title=");
		builder.append(title);
		builder.append(", subtitle=");
		builder.append(subtitle);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", iconId=");
		builder.append(iconId);
		builder.append(", position=");
		builder.append(position);
		builder.append(", isChild=");
		builder.append(isChild);
		builder.append("]");
		return builder.toString();
	}

}
