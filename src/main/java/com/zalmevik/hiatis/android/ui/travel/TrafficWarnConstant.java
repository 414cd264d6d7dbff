/*
 * Integer codes from 0 to 10, each naming one kind of traffic restriction sign, from a full ban
 * and turn bans to two-road turn allowances and a signal-controlled right turn. They are plain
 * distinct ints, so nothing checks that a value passed around is one of them.
 */
package com.zalmevik.hiatis.android.ui.travel;

public class TrafficWarnConstant {
	
	/**禁止通行标志*/
	public static final int NO_PASSING = 0;
	/**禁止左转标志*/
	public static final int NO_LEFT_TURN = 1;
	/**禁止右转标志*/
	public static final int NO_RIGHT_TURN = 2	;
	/**禁止直行标志*/
	public static final int NO_STRIAGHT = 3;
	/**禁止左转和右转标志*/
	public static final int NO_LEFT_RIGHT_TURN = 4;
	/**禁止直行和左转标志*/
	public static final int NO_STRIAGHT_LEFT_TURN = 5;
	/**禁止直行和右转标志*/
	public static final int NO_STRIAGHT_RIGHT_TURN= 6;
	/**禁止掉头*/
	public static final int NO_TURN_ROUND = 7;
	/**只允许前方两条路左转*/
	public static final int TWO_ROAD_TURN_LEFT = 8;
	/**只允许前方两条路右转*/
	public static final int TWO_ROAD_TURN_RIGHT = 9;
	/**前方信号灯右转*/
	public static final int SIGNAL_TURN_RIGHT = 10;
}
