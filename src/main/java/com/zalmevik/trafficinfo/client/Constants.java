/*
 * Shared constants for the push client: the action names that Message.toJson switches on, numeric
 * push types, two default push servers and the connect timeout that Client passes to Netty.
 */
package com.zalmevik.trafficinfo.client;

public class Constants {
	//Action
	public static final String ACTION_AVOID = "sys_avoid";
	public static final String ACTION_BLOCK = "sys_block";
	public static final String ACTION_CLOSE = "sys_close";
	public static final String ACTION_HEART = "sys_heart";
	public static final String ACTION_OFFLINE = "sys_offline";
	public static final String ACTION_PUSH = "sys_send_push";
	
	//推送类型
	public static final int TYPE_PARK = 1; //停车场
	public static final int TYPE_TRAFFIC_EVENT = 2; //交通事件
	public static final int TYPE_ROAD_CONTROL = 3; //道路管制
	public static final int TYPE_ROAD_CONSTRUCT = 4; //道路施工
	public static final int TYPE_RAIN_SNOW = 5; //雨雪
	public static final int TYPE_ONE_WAY = 6; //单行线
	public static final int TYPE_WEATHER = 7; //天气
	
    //推送服务器地址
    public static final PushServer SERVER1 = new PushServer(System.getProperty("hiatis.push1.host", "203.0.113.10"), Integer.getInteger("hiatis.push1.port", 87));
    /**
     * Each host and port can be overridden by a system property, read once when the class
     * initialises; Integer.getInteger falls back to the default when the property is missing or
     * not a number.
     */
    public static final PushServer SERVER2 = new PushServer(System.getProperty("hiatis.push2.host", "203.0.113.11"), Integer.getInteger("hiatis.push2.port", 24));
    
    //Android客户端连接超时,单位毫秒
    public static final int CONNECT_TIMEOUT_MILLIS = 10000;
    public static final int AVOID_PUSH_RANGE = 2000;//单位m
}
