/*
 * Holds one snapshot of navigation state: car position, heading, speed, road names, route progress
 * and the next turn. Its only constructor is private, so instances are created from native code
 * and handed out through NaviSession.getNaviData. All fields are public and can be changed after
 * the object is built. toString prints every field as a bracketed name=value list.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 导航会话数据，包含有关当前导航会话的信息。
 */
public class NaviSessionData {
    
    /**
     * 当前车辆位置。
     */
    public Point carPos;
    
    /**
     * 当前车辆朝向。正北为0度，正东为90度。
     */
    public short carOri;
    
    /**
     * 当前车辆速度，单位公里/小时。
     */
    public int speed;
    
    /**
     * 当前位置的道路名称。
     */
    public String roadName;
    
    /**
     * 車輛是否正在向某个方向偏移
     */
    public boolean drifting;
    
    /**
     * 表明是否使用GPS预测。
     */
    public boolean gpsPredicting;
    
    /**
     * 当前显示路线的总长。如果不满1公里，以米为单位，否则以百米为单位。
     */
    public int routeLength;
    
    /**
     * 已经行驶的距离，单位同上。
     */
    public int travelledDistance;
    
    /**
     * 剩余时间。单位分钟。
     */
    public int remainingTime;
    
    /**
     * 显示下一个转向图标的ID 。详见Graphics.ArrowIcon。 
     */
    public int turnIcon;
    
    /**
     * 表明此转向图标位置的进度，从0（刚进入显示范围）到100（即将刷新为下一个）。
     */
    public int turnIconProgress;
    
    /**
     * 到达下一个转向的距离。
     */
    public int turnIconDistance;
    
    /**
     * 建议地图比例尺。
     */
    public int suggestedMapScale;
    
    /**
     * 是否能够搜索到到下一个转弯
     */
    public boolean hasTurn;
    
    /**
     * 当前左后转弯点的直线距离
     */
    public int curManeuverLength;
    
    /**
     * 到下一个转弯的距离。
     */
    public int distanceToTurn;
    
    /**
     * 下一条道路的名称。
     */
    public String nextRoadName;
    
    /**
     * 距离下一个转向点的提示字符串。
     */
    public String turnDistanceStr;
    
    /**
     * 使用成员创建导航会话对象。
     */
    private NaviSessionData(int carX, int carY, short carOri, int speed,
            String roadName, boolean drifting, boolean gpsPredicting,
            int routeLength, int travelledDistance, int remainingTime,
            int turnIcon, int turnIconProgress, int turnIconDistance,
            int suggestedMapScale, boolean hasTurn, int curManeuverLength,
            int distanceToTurn, String nextRoadName, String turnDistanceStr) {
        // The car position arrives as two ints and is wrapped in a new Point, so each snapshot
        // owns its own Point.
        this.carPos = new Point(carX, carY);
        // The remaining arguments are stored one to one with no checks. The string fields keep
        // whatever the caller passed, including null.
        this.carOri = carOri;
        this.speed = speed;
        this.roadName = roadName;
        this.drifting = drifting;
        this.gpsPredicting = gpsPredicting;
        this.routeLength = routeLength;
        this.travelledDistance = travelledDistance;
        this.remainingTime = remainingTime;
        this.turnIcon = turnIcon;
        this.turnIconProgress = turnIconProgress;
        this.turnIconDistance = turnIconDistance;
        this.suggestedMapScale = suggestedMapScale;
        this.hasTurn = hasTurn;
        this.curManeuverLength = curManeuverLength;
        this.distanceToTurn = distanceToTurn;
        this.nextRoadName = nextRoadName;
        this.turnDistanceStr = turnDistanceStr;
    }

    @Override
    public String toString() {
        // Produces text such as "NaviSessionData [carPos=..., carOri=..., ...,
        // turnDistanceStr=...]". carPos prints through Point.toString, and null strings print as
        // the word null.
        StringBuilder builder = new StringBuilder();
        builder.append("NaviSessionData [carPos=");
        builder.append(carPos);
        builder.append(", carOri=");
        builder.append(carOri);
        builder.append(", speed=");
        builder.append(speed);
        builder.append(", roadName=");
        builder.append(roadName);
        builder.append(", drifting=");
        builder.append(drifting);
        builder.append(", gpsPredicting=");
        builder.append(gpsPredicting);
        builder.append(", routeLength=");
        builder.append(routeLength);
        builder.append(", travelledDistance=");
        builder.append(travelledDistance);
        builder.append(", remainingTime=");
        builder.append(remainingTime);
        builder.append(", turnIcon=");
        builder.append(turnIcon);
        builder.append(", turnIconProgress=");
        builder.append(turnIconProgress);
        builder.append(", turnIconDistance=");
        builder.append(turnIconDistance);
        builder.append(", suggestedMapScale=");
        builder.append(suggestedMapScale);
        builder.append(", hasTurn=");
        builder.append(hasTurn);
        builder.append(", curManeuverLength=");
        builder.append(curManeuverLength);
        builder.append(", distanceToTurn=");
        builder.append(distanceToTurn);
        builder.append(", nextRoadName=");
        builder.append(nextRoadName);
        builder.append(", turnDistanceStr=");
        builder.append(turnDistanceStr);
        builder.append("]");
        return builder.toString();
    }
}
