/*
 * Keeps the app's saved settings and cached data in one private SharedPreferences file named by
 * FILENAME, and builds folder paths under external storage. Each setter opens that file, puts one
 * typed value (or the four fields of a point) under a fixed key and commits. The matching getter
 * reads the same key with its own default, so a setter and its getter must agree on both key
 * string and value type. No state is held in fields: every call fetches the preferences again from
 * the Context. A few helpers need no storage: PushMode maps between stored values and display
 * text, getTMCDescription turns an event code into text, and the MapRenderer overload of
 * setMapMode applies a map mode to a renderer.
 */
package com.zalmevik.hiatis.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.zalmevik.hiatis.android.map.RoutePoint;
import com.ellaza.map.MapRenderer;

import java.io.File;
import java.util.Calendar;

public class AppConfig {

    /**
     * Name of the preferences file that every method here opens; changing it would make each
     * getter read a fresh, empty file and return its default, leaving earlier saved values unread.
     */
    public static final String FILENAME = "com.zalmevik.hiatis.android";

    /**
     * Each constant carries a display description for the settings list and a short value; only
     * the short value is stored by setPushMode, so the stored data does not depend on the
     * description text.
     */
    public static enum PushMode {
        ALL("接收所有交通信息", "all"), NEARBY("只接收附近的交通信息", "nearby"), NO("不接收交通信息", "no");

        private String des;
        private String val;
        /**
         * Fallback for both lookups below and the default used by getPushMode; it is declared
         * after the constants, so ALL already exists when this field is set.
         */
        static PushMode DEFAULT = ALL;

        private PushMode(String description, String val) {
            this.des = description;
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        public String getDescription() {
            return des;
        }

        /**
         * Linear search by stored value; unknown, empty or null input matches nothing, because
         * equals(null) is false, and yields DEFAULT rather than null. Example: "nearby" returns
         * NEARBY, "xyz" returns ALL.
         */
        public static PushMode valToPushMode(String val) {
            for (PushMode mode : values()) {
                if (mode.getValue().equals(val)) {
                    return mode;
                }
            }
            return DEFAULT;
        }

        /**
         * Reverse lookup from the exact description text, such as an entry picked from the array
         * toArray builds; any text that does not match one of the three descriptions exactly falls
         * back to DEFAULT.
         */
        public static PushMode toPushMode(String description) {
            for (PushMode mode : values()) {
                if (mode.getDescription().equals(description)) {
                    return mode;
                }
            }
            return DEFAULT;
        }

        /**
         * Descriptions come out in declaration order ALL, NEARBY, NO, so an index chosen from a
         * list built on this array equals that constant's ordinal.
         */
        public static String[] toArray() {
            String[] array = new String[values().length];
            for (int i = 0; i < values().length; i++) {
                array[i] = values()[i].getDescription();
            }
            return array;
        }
    }

    /**
     * Builds the app folder path under external storage with a trailing separator, so callers
     * append names directly; the string is rebuilt on every call from whatever directory the
     * platform reports.
     */
    public static String getRoot() {
        return Environment.getExternalStorageDirectory() + File.separator
                + "HisenseNavi" + File.separator;
    }

    /**
     * Example: with a root of R/, this yields R/images/ and getTmpPicPath yields R/images/tmp.png;
     * nothing here creates the directories.
     */
    public static String getImages() {
        return getRoot() + "images" + File.separator;
    }

    /**
     * 临时的图片存储路径
     * 
     * @return
     */
    public static String getTmpPicPath() {
        // Every call returns the same path, so only one temporary picture can exist there at a
        // time.
        return getImages() + "tmp.png";
    }

    /**
     * Sibling of the images folder under the same root, also ending in a separator.
     */
    public static String getRecord() {
        return getRoot() + "record" + File.separator;
    }

    /**
     * 设置路径规划的规避选项
     * 
     * @param context
     * @param enable
     */
    public static void setRouteAvoidOption(Context context, boolean enable) {
        // commit writes to disk before returning, so a getRouteAvoidOption call made right after
        // sees the new value.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("RouteAvoidOption", enable);
        editor.commit();
    }

    /**
     * 获取路径规划的规避选项
     * 
     * @param context
     * @return
     */
    public static boolean getRouteAvoidOption(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Returns false when nothing is saved, so route planning starts without avoidance.
        return sp.getBoolean("RouteAvoidOption", false);
    }

    /**
     * TMC引导的过程中是否允许重新算路
     * 
     * @param context
     * @return
     */
    public static boolean getEnableTmcReroute(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Unlike most flags in this class, this one defaults to true: rerouting during TMC
        // guidance stays allowed until it is switched off.
        return sp.getBoolean("EnableTmcReroute", true);
    }

    /**
     * 设置TMC引导的过程中是否允许重新算路
     * 
     * @param context
     * @param enable
     */
    public static void setEnableTmcReroute(Context context, boolean enable) {
        // Must write the same EnableTmcReroute key and boolean type that the getter reads; if a
        // key held a different type, the SharedPreferences getter would throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("EnableTmcReroute", enable);
        editor.commit();
    }

    /**
     * 设置路径规划策略
     * 
     * @param context
     * @param routePlan
     */
    public static void setRoutePlan(Context context, int routePlan) {
        // The integer is stored as given with no range check; its meaning is left to the routing
        // code, and getRoutePlan returns 0 when nothing was saved.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("RoutePlan", routePlan);
        editor.commit();
    }

    /**
     * 获取路径规划策略
     * 
     * @param context
     * @return
     */
    public static int getRoutePlan(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getInt("RoutePlan", 0);
    }

    /**
     * 设置导航路线策略
     * 
     * @param context
     * @param guidanceMode
     */
    public static void setGuidanceMode(Context context, int guidanceMode) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("GuidanceMode", guidanceMode);
        editor.commit();
    }

    /**
     * 获取查询路线策略
     * 
     * @param context
     * @return
     */
    public static int getGuidanceMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Returns 1 when no guidance mode has been saved, unlike getRoutePlan, whose default is 0.
        int guidanceMode = sp.getInt("GuidanceMode", 1);
        return guidanceMode;
    }

    /**
     * 设置是否启用TMC
     * 
     * @param context
     * @param tmcEnable
     */
    public static void setTmcEnable(Context context, boolean tmcEnable) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("TmcEnable", tmcEnable);
        editor.commit();
    }

    /**
     * 获取是否启用TMC
     * 
     * @param context
     * @return
     */
    public static boolean getTmcEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // TMC starts disabled: this returns false until setTmcEnable stores true.
        boolean tmcEnable = sp.getBoolean("TmcEnable", false);
        return tmcEnable;
    }

    /**
     * 设置Home
     * 
     * @param context
     * @param home
     */
    public static void setHome(Context context, RoutePoint home) {
        // Writes the point as four separate keys in one commit; home must be non-null, or the
        // field reads throw NullPointerException. Putting a null name or address removes that key,
        // and getHome then reads null for it.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("home_x", home.x);
        editor.putInt("home_y", home.y);
        editor.putString("home_name", home.name);
        editor.putString("home_address", home.address);
        editor.commit();
    }

    /**
     * 获取已经设置的Home
     * 
     * @param context
     * @return
     */
    public static RoutePoint getHome(Context context) {
        // Home counts as set only when both coordinates are present; -1 is the missing marker, so
        // a point whose x or y is exactly -1 reads back as no home. Example: x=120, y=-1 returns
        // null even if a name is stored.
        RoutePoint home = null;
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        int x = sp.getInt("home_x", -1);
        int y = sp.getInt("home_y", -1);
        if (x != -1 && y != -1) {
            home = new RoutePoint();
            home.x = x;
            home.y = y;
            home.name = sp.getString("home_name", null);
            home.address = sp.getString("home_address", null);
        }
        return home;
    }

    /**
     * 设置Company
     * 
     * @param context
     * @param company
     */
    public static void setCompany(Context context, RoutePoint company) {
        // Same four-key layout as setHome but under company_ keys, so home and company never
        // overwrite each other; company must be non-null.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("company_x", company.x);
        editor.putInt("company_y", company.y);
        editor.putString("company_name", company.name);
        editor.putString("company_address", company.address);
        editor.commit();
    }

    /**
     * 获取已经设置的Company
     * 
     * @param context
     * @return
     */
    public static RoutePoint getCompany(Context context) {
        // Mirrors getHome: returns null unless both company_x and company_y hold a value other
        // than -1, then fills name and address, either of which may be null.
        RoutePoint company = null;
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        int x = sp.getInt("company_x", -1);
        int y = sp.getInt("company_y", -1);
        if (x != -1 && y != -1) {
            company = new RoutePoint();
            company.x = x;
            company.y = y;
            company.name = sp.getString("company_name", null);
            company.address = sp.getString("company_address", null);
        }
        return company;
    }

    /**
     * 保存出行指数
     * 
     * @param context
     * @param travelIndex
     */
    public static void setTravelIndex(Context context, float travelIndex) {
        // Stored as a float under TravelIndex; getTravelIndex returns 0 before the first save, and
        // that cannot be told apart from a saved 0.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putFloat("TravelIndex", travelIndex);
        editor.commit();
    }

    /**
     * 获取出行指数
     * 
     * @param context
     * @return
     */
    public static float getTravelIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getFloat("TravelIndex", 0f);
    }

    /**
     * 保存出行指数的最后更新时间
     * 
     * @param context
     * @param millseconds
     */
    public static void setTravelIndexUpdateTime(Context context,
            long millseconds) {
        // The long is stored as given, so the caller decides its time base; the getter returns 0
        // before any save.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong("TravelIndexUpdateTime", millseconds);
        editor.commit();
    }

    /**
     * 获取出行指数的最后更新时间
     * 
     * @param context
     * @return
     */
    public static long getTravelIndexUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getLong("TravelIndexUpdateTime", 0);
    }

    /**
     * 获取出行指数描述信息
     * 
     * @param context
     * @return
     */
    public static String getTravelIndexLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Null means no level text has been saved yet.
        return sp.getString("TravelIndexLevel", null);
    }

    /**
     * 设置出行指数描述信息
     * 
     * @param context
     * @param des
     */
    public static void setTravelIndexLevel(Context context, String des) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("TravelIndexLevel", des);
        editor.commit();
    }

    /**
     * 设置出行指数详细信息
     * 
     * @param context
     * @param json
     */
    public static void setTravelIndexJson(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The whole JSON text is kept as one string value; nothing here parses or checks it, so
        // getTravelIndexJson returns exactly what was stored, or null.
        editor.putString("TravelIndexJson", json);
        editor.commit();
    }

    /**
     * 获取出行指数详情json格式文件
     * 
     * @param context
     * @return
     */
    public static String getTravelIndexJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getString("TravelIndexJson", null);
    }

    /**
     * 获取出行指数KLine
     * 
     * @param context
     * @return
     */
    public static String getTravelIndexKlineJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Uses a key separate from TravelIndexJson, so the two JSON caches are saved and read
        // independently.
        return sp.getString("TravelIndexKlineJson", null);
    }

    /**
     * 设置出行指数KLine数据
     * 
     * @param context
     * @param json
     */
    public static void setTravelIndexKlineJson(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("TravelIndexKlineJson", json);
        editor.commit();
    }

    /**
     * 获取当前的推送消息方式，所有信息，仅附近消息或者不接收，默认接收所有消息。
     * 
     * @param context
     * @return
     */
    public static PushMode getPushMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // A missing key falls back to DEFAULT's value, and any stored string that matches no
        // constant also maps to DEFAULT through valToPushMode, so this never returns null.
        String val = pref.getString("sys_pushmode",
                PushMode.DEFAULT.getValue());
        PushMode mode = PushMode.valToPushMode(val);
        return mode;
    }

    /**
     * 设置推送消息的方式，所有信息，仅附近消息或者不接收。
     * 
     * @param context
     * @param mode
     */
    public static void setPushMode(Context context, PushMode mode) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // mode must be non-null; only its short value is saved, so NEARBY is stored as "nearby".
        editor.putString("sys_pushmode", mode.getValue());
        editor.commit();
    }

    /**
     * 仅接受附近实时交通事件时，规定的范围
     * 
     * @param context
     * @return
     */
    public static int getPushRange(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Range used when only nearby events are pushed; it defaults to 1000 when unset, in
        // whatever unit the caller applies.
        return pref.getInt("sys_pushrange", 1000);
    }

    /**
     * Stores the nearby range under sys_pushrange with no bounds check, so zero or negative values
     * are kept as given.
     */
    public static void setPushRange(Context context, int range) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("sys_pushrange", range);
        editor.commit();
    }

    /**
     * 获取是否允许自动启动
     * 
     * @param context
     * @return
     */
    public static boolean getAutoStartupEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Auto start is on by default.
        return sp.getBoolean("STARTUP_ENABLE", true);
    }

    /**
     * 设置是否允许自动启动
     * 
     * @param context
     * @param enable
     */
    public static void setAutoStartupEnable(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("STARTUP_ENABLE", enable);
        editor.commit();
    }

    /**
     * 认证是否通过
     * 
     * @param context
     * @return
     */
    public static boolean getEmailStatus(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        boolean emailValidity = sp.getBoolean(
                String.format("email_%s", email), false);
        return emailValidity;
    }

    /**
     * Writes under the same per-address key that getEmailStatus builds, so the email string must
     * match exactly, including case, for the status to be found again.
     */
    public static void setEmailStatus(Context context, String email,
            boolean emailValidity) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(String.format("email_%s", email), emailValidity);
        editor.commit();
    }

    /**
     * 获取QQ登陆的OpenId。如果为空，说明未登录；不为空，说明前期登陆过。
     * 
     * @param context
     * @return
     */
    public static String getQQ_OpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getString("QQ_OpenId", null);
    }

    /**
     * QQ登陆的OpenId
     * 
     * @param context
     * @param openId
     */
    public static void setQQ_OpenId(Context context, String openId) {
        // Passing null removes the key, because putString with null acts as a remove, so the
        // getter returns null again afterwards.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("QQ_OpenId", openId);
        editor.commit();
    }

    /**
     * 获取QQ登陆的AccessToken。
     * 
     * @param context
     * @return
     */
    public static String getQQ_AccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Null until the matching setter has stored a token.
        return sp.getString("QQ_AccessToken", null);
    }

    /**
     * QQ登陆的AccessToken
     * 
     * @param context
     * @param accessToken
     */
    public static void setQQ_AccessToken(Context context, String accessToken) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("QQ_AccessToken", accessToken);
        editor.commit();
    }

    /**
     * 获取QQ登陆的ExpiresIn。
     * 
     * @param context
     * @return
     */
    public static long getQQ_ExpiresIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored; the value's unit and base are whatever the matching
        // setter was given.
        return sp.getLong("QQ_ExpiresIn", 0);
    }

    /**
     * QQ登陆的ExpiresIn
     * 
     * @param context
     * @param expiresIn
     */
    public static void setQQ_ExpiresIn(Context context, long expiresIn) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong("QQ_ExpiresIn", expiresIn);
        editor.commit();
    }

    /**
     * 通过code获取传统的交通指数信息
     * 
     * @param code
     * @return
     */
    public static String getTMCDescription(int code) {
        // Codes group by tens: 11 to 13 are congestion levels, 21 to 23 incidents, 31 and 32
        // control or closure, 41 violations. Any other code, including 0 or a negative one,
        // matches no case and returns the empty string, never null.
        String des = "";
        switch (code) {
        case 11: // 行驶缓慢
            des = "行驶缓慢";
            break;
        case 12: // 拥堵
            des = "拥堵";
            break;
        case 13: // 非常拥堵，几乎不动
            des = "非常拥堵，几乎不动";
            break;
        case 21: // 有车辆发生故障
            des = "有车辆发生故障";
            break;
        case 22: // 有障碍物影响通行
            des = "有障碍物影响通行";
            break;
        case 23: // 发生车祸
            des = "发生车祸";
            break;
        case 31: // 交通管制
            des = "交通管制";
            break;
        case 32: // 道路封闭
            des = "道路封闭";
            break;
        case 41: // 该路段有违章行为
            des = "有违章行为";
            break;
        }
        return des;
    }

    /**
     * 记录下最后交通报警的时间是多少
     * 
     * @param context
     * @param time
     */
    public static void setCallPoliceTime(Context context, long time) {
        // Stores the caller's long unchanged; getCallPoliceTime returns 0 until this has run once.
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong("call_police_lastTime", time);
        editor.commit();
    }

    /**
     * 获取最后交通报警的时间
     * 
     * @param context
     * @return
     */
    public static long getCallPoliceTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        return sp.getLong("call_police_lastTime", 0);
    }

    /**
     * 本地实时交通消息，是否采用语音的方式播报。
     * 
     * @param context
     * @return
     */
    public static boolean getVoiceAlertEnable(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Voice alerts for local real-time messages default to on.
        return pref.getBoolean("ITS_VOICE_ALERT_ENABLE", true);
    }

    /**
     * 本地实时交通消息，是否采用语音的方式播报。
     * 
     * @param context
     * @param state
     */
    public static void setVoiceAlertEnable(Context context, boolean state) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ITS_VOICE_ALERT_ENABLE", state);
        editor.commit();
    }

    /**
     * ITS实时消息报警的范围
     * 
     * @param context
     * @return
     */
    public static int getVoiceAlertRange(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // The alert radius defaults to 500, half of the 1000 default in getPushRange; the two use
        // separate keys and never affect each other.
        return pref.getInt("ITS_VOICE_ALERT_RANGE", 500);
    }

    /**
     * ITS实时消息报警的范围
     * 
     * @param context
     * @param range
     */
    public static void setVoiceAlertRange(Context context, int range) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ITS_VOICE_ALERT_RANGE", range);
        editor.commit();
    }

    /**
     * 路网交通状况预警通知
     * 
     * @param context
     * @return 是否开启路网交通状况预警
     */
    public static boolean getTrafficWarnEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Road network warnings default to enabled.
        return sp.getBoolean("traffic_warn_enable", true);
    }

    /**
     * 更改路网交通状况预警通知策略
     * 
     * @param context
     * @param enable
     *            是否开启路网交通状况预警
     */
    public static void setTrafficWarnEnable(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("traffic_warn_enable", enable);
        editor.commit();
    }

    /**
     * 记录下用户选择的地图模式。
     * 
     * @param context
     * @param mode
     */
    public static void setMapMode(Context context, int mode) {
        // Only records the chosen mode and does not change the map; the overload taking a
        // MapRenderer is what applies a mode.
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("map_mode", mode);
        editor.commit();
    }

    /**
     * 获取记录下的地图模式。默认日夜模式。
     * 
     * @param context
     * @return
     */
    public static int getMapMode(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // The default 200 is the automatic day/night mode, which the time-of-day branch of
        // setMapMode(MapRenderer, int) handles.
        return pref.getInt("map_mode", 200);
    }

    /**
     * 设置地图的日夜模式
     * 
     * @param renderer
     * @param mapMode
     */
    public static void setMapMode(MapRenderer renderer, int mapMode) {
        // Values other than 200, 201 and 202 do nothing; a null renderer is allowed in every
        // branch, and then nothing is applied.
        switch (mapMode) {
        case 201:// 日间模式
            if (renderer != null) {
                renderer.setStyleClass("DEFAULT");
            }
            break;
        case 202:// 夜间模式
            if (renderer != null) {
                renderer.setStyleClass("night");
            }
            break;
        case 200:// 日夜模式
            // Reads the device's current local time.
            Calendar c = Calendar.getInstance();
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            String minuteString;
            String secondString;

            // Minutes and seconds are padded to two digits so the concatenation reads as hour,
            // minute, second digits; the hour is left unpadded, which still gives the same
            // integer. Example: 9:05:07 becomes "9"+"05"+"07" = 90507, and 21:30:00 becomes
            // 213000.
            if (minute < 10) {
                minuteString = "0" + minute;
            } else {
                minuteString = "" + minute;
            }
            if (second < 10) {
                secondString = "0" + second;
            } else {
                secondString = "" + second;
            }
            String time = c.get(Calendar.HOUR_OF_DAY) + minuteString
                    + secondString;

            // The day style is chosen when the time falls within the two Constants bounds, both
            // inclusive, and the night style otherwise; the bounds must use the same hour, minute,
            // second integer form for this comparison to hold.
            if (Integer.parseInt(time) >= Constants.CHANGE_TODAY_MODE_TIME
                    && Integer.parseInt(time) <= Constants.CHANGE_NIGHT_MODE_TIME) {
                if (renderer != null) {
                    renderer.setStyleClass("DEFAULT");
                }
            } else {
                if (renderer != null) {
                    renderer.setStyleClass("night");
                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * 获取是否启动WakeLock功能。
     * 
     * @param context
     * @return
     */
    public static boolean getSysWakeLock(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Wake lock is on by default.
        return pref.getBoolean("sys_wakelock", true);
    }

    /**
     * 设置是否启动WakeLock功能。
     * 
     * @param context
     * @param enable
     */
    public static void setSysWakeLock(Context context, boolean enable) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("sys_wakelock", enable);
        editor.commit();
    }

    /**
     * 传统交通信息数据的最后更新时间。
     * 
     * @param context
     * @return
     */
    public static String getLastPublishTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Kept as the string given; null until first saved.
        return pref.getString("LastPublishTime", null);
    }

    /**
     * 传统交通信息数据的最后更新时间。
     * 
     * @param context
     * @param publishTime
     */
    public static void setLastPublishTime(Context context, String publishTime) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LastPublishTime", publishTime);
        editor.commit();
    }

    /**
     * 交通拥堵状态。
     * 
     * @param context
     * @return
     */
    public static String getTrafficState(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Null until set; the string is stored and returned unchanged.
        return pref.getString("TrafficState", null);
    }

    /**
     * 交通拥堵状态。
     * 
     * @param context
     * @param trafficState
     */
    public static void setTrafficState(Context context, String trafficState) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("TrafficState", trafficState);
        editor.commit();
    }

    /**
     * 获得离线地图版本
     * 
     * @return
     */
    public static int getOfflineMapVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        // Returns 0 when no offline map version has been saved.
        return pref.getInt("offline_version", 0);
    }

    /**
     * 设置离线地图版本
     * 
     * @param context
     * @param version
     */
    public static void setOfflineMapVersion(Context context, int version) {
        SharedPreferences pref = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Replaces any previously saved version without comparing it to the new one.
        editor.putInt("offline_version", version);
        editor.commit();
    }

}
