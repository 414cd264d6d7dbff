/*
 * Turns travel-information data from the server into map overlays, and keeps the related settings
 * in one private SharedPreferences file. Static helpers read server endpoints, feature switches, a
 * one-way cache and timestamps from that file; each read falls back to a built-in default when
 * nothing is stored. JSON records become point annotations: latitude and longitude fields are
 * scaled by 100000 into integer map points. Coordinate strings of the form lng,lat;lng,lat|lng,lat
 * become polyline or arrow overlays. Annotation ids come from a base number for each type, plus
 * the array index in list builders or a shared static counter in single-record builders.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.overlay.WAnnotation;
import com.zalmevik.hiatis.android.map.tools.MMapTools;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. The one piece of mutable shared state is the static annotation id
 * counter declared further down.
 */
public class TravelConfig {
 // 1-停车场 2-交通事件 3-交通管制  4-道路施工 5-雨雪天气 6-单行线 7-行程时间
    
 	final static String FILENAME = "com.zalmevik.hiatis";
	final static String TAG = TravelConfig.class.getSimpleName();  
	
    /**
     * Default endpoints. Each URL getter returns these unless a value is stored under a preference
     * key spelled like the constant's name.
     */
    public final static String  PARK_URL           = "http://203.0.113.10/travel/park";//停车场
    public final static String  TRAFFIC_EVENT_URL  = "http://203.0.113.10/travel/trafficEvent";//交通事件
    public final static String  ROAD_CONTROL_URL   = "http://203.0.113.10/travel/trafficControl";//交通管制
    public final static String  ROAD_CONSTRUCT_URL = "http://203.0.113.10/travel/roadConstruct";//道路施工
    public final static String  ONE_WAY_URL        = "http://203.0.113.10/mobile/onewayTraffic";//单行线全量
    public final static String  ONE_WAY_UPDATE_URL  = "http://203.0.113.10/mobile/checkOWTChange";//单行线差量
    public final static String  TRAVEL_TIME_URL  = "http://203.0.113.10/travel/travelTime";//行程时间
    
    /**
     * Numeric codes 1 to 7 for the travel categories listed in the comment above. createAnnotation
     * receives the code as a plain int and maps it back to a constant.
     */
    public static enum TravelType {
    	PARK(1),TRAFFIC_EVENT(2),ROAD_CONTROL(3),ROAD_CONSTRUCT(4),RAIN_SNOW(5),ONE_WAY(6),TRAVEL_TIME(7);
        /**
         * Scans values() in order. Any int with no match, such as 0 or 8, yields PARK rather than
         * null, so an unknown code looks the same as a parking code to callers.
         */
        public static TravelType mapIntToValue(final int stateInt) {
            for (TravelType value : TravelType.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return PARK;
        }
        private int mIntValue;

        TravelType(int intValue) {
            mIntValue = intValue;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * Every branch reads the record's "detail" text the same way. A missing or JSON-null detail
     * gives an empty string. Any exception while reading, such as a null obj, is logged, and the
     * fixed default message is returned instead.
     */
    public static String getVoice(TravelType type, JSONObject obj) {
        Object object;
        String str = "接收到一条推送消息";
        switch (type) {
            case TRAFFIC_EVENT:
                try {
                    // isNull is true both for an absent key and for JSON null, so getString is
                    // reached only when a real value exists.
                    object = obj.isNull("detail") ? "" : obj.getString("detail");
                    str = String.format("%s", object);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            case RAIN_SNOW:
                try {
                    object = obj.isNull("detail") ? "" : obj.getString("detail");
                    str = String.format("%s", object);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            default:
                try {
                    object = obj.isNull("detail") ? "" : obj.getString("detail");
                    str = String.format("%s", object);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
        }
        return str;
    }
    /**
     * 
     * @param context
     * @param type 1-停车场 2-交通事件 3-交通管制  4-道路施工 5-雨雪天气 6-单行线 7-行程时间
     * @return
     */
    public static String getUrl(Context context,TravelType type){
    	// Dispatches to the per-type getter. RAIN_SNOW has no case and falls through to return
    	// null, so the result may be null.
    	String url = null;
    	switch(type){
    	case PARK:
    		url = getParkUrl(context);
    		break;
    	case TRAFFIC_EVENT:
    		url = getTrafficEventUrl(context);
    		break;
    	case ROAD_CONTROL:
    		url = getRoadControlUrl(context);
    		break;
    	case ROAD_CONSTRUCT:
    		url = getRoadConstructUrl(context);
    		break;
    	case ONE_WAY:
    		url = getOneWayUrl(context);
    		break;
    	case TRAVEL_TIME:
    	  url = getTravelTimeUrl(context);
    		
    	}
    	return url;
    }
    
    /**
     * Returns the stored override under key "PARK_URL" if one exists, otherwise the PARK_URL
     * default. The five getters below follow the same pattern with their own key.
     */
    public static String getParkUrl(Context context){
    	SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		String str=preference.getString("PARK_URL",PARK_URL);
		return str;    	
    }
    public static String getTrafficEventUrl(Context context){
		SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		String str=preference.getString("TRAFFIC_EVENT_URL",TRAFFIC_EVENT_URL);
		return str; 
    	
    }
    public static String getRoadControlUrl(Context context){
		SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		String str=preference.getString("ROAD_CONTROL_URL",ROAD_CONTROL_URL);
		return str;
    	
    }
    public static String getRoadConstructUrl(Context context){
		SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		String str=preference.getString("ROAD_CONSTRUCT_URL",ROAD_CONSTRUCT_URL);
		return str;
    	
    }
    public static String getOneWayUrl(Context context){
		SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		String str=preference.getString("ONE_WAY_URL",ONE_WAY_URL);
		return str;
    	
    }

    public static String getTravelTimeUrl(Context context){
    	SharedPreferences preference = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
    	String str=preference.getString("TRAVEL_TIME_URL",TRAVEL_TIME_URL);
    	return str;
    	
    }
    /**
     * commit() writes to storage synchronously before returning, so a getter called right after
     * sees the new value.
     */
    public static void setOnewaySwitch(Context context,boolean on){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p1.edit();
		editor.putBoolean("OnewaySwitchEnable", on);
		editor.commit();
    }
    /**
     * Reads false until the switch has been set once; the traffic and travel-time switches below
     * behave the same.
     */
    public static boolean getOnewaySwitch(Context context){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		boolean b = p1.getBoolean("OnewaySwitchEnable", false);
		return b;
    }
    public static void setTrafficSwitch(Context context,boolean on){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p1.edit();
		editor.putBoolean("TrafficSwitchEnable",on);
		editor.commit();
    }
    public static boolean getTrafficSwitch(Context context){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		boolean b = p1.getBoolean("TrafficSwitchEnable",false);
		return b;
    }
    public static boolean getTravelTimeSwitch(Context context){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
    	boolean b = p1.getBoolean("TravelTimeSwitchEnable",false);
    	return b;
    }
    public static void setTravelTimeSwitch(Context context,boolean on){
    	SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = p1.edit();
    	editor.putBoolean("TravelTimeSwitchEnable", on);
    	editor.commit();
    }
    
	/**
	 * Despite the name, returns true only when the key exists and its value is not JSON null,
	 * which means a usable value is present.
	 */
	private static boolean checkNull(JSONObject obj, String name) {
		if(obj.has(name) && !obj.isNull(name))
			return true;
		return false;
	}
	
	/**
	 * Builds one warning annotation per array element, with id 6000 plus the element's index and
	 * its position taken from the warning's point. An element whose creation throws is logged and
	 * skipped, so the list can be shorter than the array while ids still follow array indexes. A
	 * null array fails at length, outside the try.
	 */
	public static List<WAnnotation> createWarning(Context context, TrafficWarningDataBaseHelper.TrafficWarning warningArray[]){
		List<WAnnotation> annList = new ArrayList<WAnnotation>();  
		int seed = 6000;
		for(int i = 0; i < warningArray.length; i ++)
		{
			try {
				TrafficWarningDataBaseHelper.TrafficWarning warn = warningArray[i];
				WAnnotation annon = MMapTools.createWAnnotation(context, warn.point, seed + i, R.drawable.ic_warning, warn);  
				annList.add(annon);
			 } catch (Exception e) { 
				 Log.e(TAG, e.toString());
			 } 
		}    
		return annList;  
	}
	
	/**
	 * 
	 * @param type 1-停车场 2-交通事件 3-交通管制  4-道路施工 5-雨雪天气 6-单行线
	 * @param object
	 * @return
	 */
	 public static MAnnotation createAnnotation(Context context, int type, JSONObject object){
		 // Only codes 2, 3 and 4 produce an annotation. Every other code yields null, including
		 // park, rain/snow, one-way, travel-time and unknown codes (which map to PARK).
		 MAnnotation ann = null;
		 TravelType tp = TravelType.mapIntToValue(type);
		 switch(tp){
		 case TRAFFIC_EVENT:
			 ann = createTrafficEvent(context, object);
			 break;
		 case ROAD_CONTROL:
			 ann = createRoadControl(context, object);
			 break;
		 case ROAD_CONSTRUCT:
			 ann = createRoadConstruct(context, object);
			 break;
		 }
		 return ann;
	 }
	 
	 /**
	  * Counter shared by the three single-record builders, starting at 5000. It rises by one on
	  * every build attempt that passes the coordinate check. The list builders declare a local
	  * seed that shadows this field, so they never advance it.
	  */
	 static int seed = 5000;
	 
	 public static MAnnotation createTrafficEvent(Context context, JSONObject object){
		 // Returns null without advancing the counter when either coordinate is missing or null.
		 MAnnotation ann = null;
		 // latitudePhone,longitudePhone
		 if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
			 return ann;  
		 } 
		 try {
			// getDouble also accepts numeric strings. A non-numeric value throws JSONException,
			// which is logged, and null is returned.
			Double _lat = object.getDouble("latitudePhone");  
			Double _lng = object.getDouble("longitudePhone");
			// Longitude becomes x and latitude y, each scaled by 100000 and truncated by the int
			// cast. For example, lat 32.5 and lng 118.25 give Point(11825000, 3250000). The whole
			// record travels with the annotation as its JSON text.
			MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed ++, R.drawable.ic_traffic_event, TravelType.TRAFFIC_EVENT.getIntValue(),object.toString());  
			ann = annon;
		 } catch (Exception e) { 
			 Log.e(TAG, e.toString());
		 }
		 return ann;
	 }
	 
	 public static List<MAnnotation> createTrafficEvent(Context context, JSONArray array){
		 	// Ids are 1000 plus the array index, so skipped records leave gaps. With 1000 or more
		 	// records, the index pushes ids to 2000, the base used for road-control lists.
		 	List<MAnnotation> annList = new ArrayList<MAnnotation>();  
	        // latitudePhone,longitudePhone
		    int seed = 1000;
		    int res = R.drawable.ic_traffic_event;
	    	for(int i = 0; i < array.length(); i ++)
	    	{
	    		try {
	    			// A non-object element throws JSONException. It is caught inside the loop, so
	    			// only that element is lost and the remaining elements are still processed.
	    			JSONObject object = (JSONObject) array.getJSONObject(i);   
	    			if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
	    				continue;  
	    			}
					Double _lat = object.getDouble("latitudePhone");  
					Double _lng = object.getDouble("longitudePhone");
					MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed + i, res, TravelType.TRAFFIC_EVENT.getIntValue(),object.toString());  
					annList.add(annon);
				 } catch (JSONException e) { 
					 Log.e(TAG, e.toString());
				 } 
	    	 }
	    return annList;  
	}
	 
	 /**
	  * Same steps as the traffic-event builder, but with the road-control icon and type code 3. It
	  * also advances the shared counter.
	  */
	 public static MAnnotation createRoadControl(Context context, JSONObject object){
		 MAnnotation ann = null;
		 // latitudePhone,longitudePhone
		 if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
			 return ann;  
		 } 
		 try {
			Double _lat = object.getDouble("latitudePhone");  
			Double _lng = object.getDouble("longitudePhone");
			MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed ++, R.drawable.ic_road_control, TravelType.ROAD_CONTROL.getIntValue(),object.toString());  
			ann = annon;
		 } catch (Exception e) { 
			 Log.e(TAG, e.toString());
		 }
		 return ann;
	 }
	 
	 public static List<MAnnotation> createRoadControl(Context context, JSONArray array){
		 	// Same parsing as the traffic-event list, with id base 2000, the road-control icon and
		 	// type code 3.
		 	List<MAnnotation> annList = new ArrayList<MAnnotation>();  
	        // latitudePhone,longitudePhone
		    int seed = 2000;
		    int res = R.drawable.ic_road_control;
	    	for(int i = 0; i < array.length(); i ++)
	    	{
	    		try {
	    			JSONObject object = (JSONObject) array.getJSONObject(i);   
	    			if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
	    				continue;  
	    			}
					Double _lat = object.getDouble("latitudePhone");  
					Double _lng = object.getDouble("longitudePhone");
					MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed + i, res, TravelType.ROAD_CONTROL.getIntValue(),object.toString());  
					annList.add(annon);
				 } catch (JSONException e) { 
					 Log.e(TAG, e.toString());
				 } 
	    	 }
	    return annList;  
	}
	 
	 /**
	  * Same steps as the traffic-event builder, but with the construction icon and type code 4. It
	  * also draws from the shared counter.
	  */
	 public static MAnnotation createRoadConstruct(Context context, JSONObject object){
		 MAnnotation ann = null;
		 // latitudePhone,longitudePhone
		 if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
			 return ann;  
		 } 
		 try {
			Double _lat = object.getDouble("latitudePhone");  
			Double _lng = object.getDouble("longitudePhone");
			MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed ++, R.drawable.ic_road_construct, TravelType.ROAD_CONSTRUCT.getIntValue(),object.toString());  
			ann = annon;
		 } catch (Exception e) { 
			 Log.e(TAG, e.toString());
		 }
		 return ann;
	 }
	 
	 public static List<MAnnotation> createRoadConstruct(Context context, JSONArray array){
		 	// Same parsing as the traffic-event list, with id base 3000, the construction icon and
		 	// type code 4.
		 	List<MAnnotation> annList = new ArrayList<MAnnotation>();  
	        // latitudePhone,longitudePhone
		    int seed = 3000;
		    int res = R.drawable.ic_road_construct;  
	    	for(int i = 0; i < array.length(); i ++)
	    	{
	    		try {
	    			JSONObject object = (JSONObject) array.getJSONObject(i);   
	    			if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
	    				continue;  
	    			}
					Double _lat = object.getDouble("latitudePhone");  
					Double _lng = object.getDouble("longitudePhone");
					MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed + i, res, TravelType.ROAD_CONSTRUCT.getIntValue(),object.toString());  
					annList.add(annon);
				 } catch (JSONException e) { 
					 Log.e(TAG, e.toString());
				 } 
	    	 }
	    return annList;  
	}
	 
	 public static List<MAnnotation> createOneway(Context context, JSONArray array){
		 	// Places one annotation per record, at the first point of the first shape of
		 	// pointsPhone. For example, "118.25,32.5;118.26,32.5|..." puts it at Point(11825000,
		 	// 3250000). Ids are 4000 plus the index. Any exception, including
		 	// NumberFormatException from a bad number, drops only that record.
		 	List<MAnnotation> annList = new ArrayList<MAnnotation>();  
		    int seed = 4000; 
		    int res = R.drawable.ic_oneway;
	    	for(int i = 0; i < array.length(); i ++)
	    	{
	    		try {
	    			JSONObject object = (JSONObject) array.getJSONObject(i);   
	    			if(object.isNull("pointsPhone")){
	    				continue;
	    			}
	    			String pointsPhone = object.getString("pointsPhone");
	    			String awaArray[] = pointsPhone.split("\\|");
	    			// String.split drops trailing empty strings, so an input such as "|" gives a
	    			// zero-length array. This guard keeps the [0] access from failing.
	    			if(awaArray.length > 0){
	    				String way = awaArray[0];
	    				String points[] = way.split(";");
	    				if(points.length > 0){
	    					String pointArray[] = points[0].split(",");
	    					// Each pair must split into exactly two parts, longitude first and
	    					// latitude second. Anything else, such as "118.25" alone, places no
	    					// annotation for this record.
	    					if(pointArray.length == 2){
	    						String _lat = pointArray[1];  
	    						String _lng = pointArray[0];
								Double lat = Double.valueOf(_lat); 
                                Double lng = Double.valueOf(_lng);
                                Point coord = new Point((int) (lng * 100000), (int) (lat * 100000));
								MAnnotation annon = MMapTools.createMAnnon(context, coord, seed + i, res, TravelType.ONE_WAY.getIntValue(),object.toString());
								annList.add(annon);
	    					}
	    				}
	    			}
	    			
				 } catch (Exception e) { 
					 Log.e(TAG, e.toString());
				 } 
	    	 }
	    return annList;  
	}

	public static List<MAnnotation> createTravelTime(Context context, JSONArray array){
		// Same parsing as the other list builders, with id base 6000 avoided: it uses base 7000,
		// the travel-time icon and type code 7.
		List<MAnnotation> annList = new ArrayList<MAnnotation>();
		// latitudePhone,longitudePhone
		int seed = 7000;
		int res = R.drawable.ic_travel_time;
		for(int i = 0; i < array.length(); i ++)
		{
			try {
				JSONObject object = (JSONObject) array.getJSONObject(i);
				if(!(checkNull(object,"latitudePhone") && checkNull(object,"longitudePhone"))){
					continue;
				}
				Double _lat = object.getDouble("latitudePhone");
				Double _lng = object.getDouble("longitudePhone");
				MAnnotation annon = MMapTools.createMAnnon(context, new Point((int) (_lng * 100000), (int) (_lat * 100000)), seed + i, res, TravelType.TRAVEL_TIME.getIntValue(),object.toString());
				annList.add(annon);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
		return annList;
	}

	/**
	 * ARGB colours with full alpha. createTrafficLineItems uses COLOR_BLOCK when blocked is 1 and
	 * COLOR_AFFECT otherwise.
	 */
	static final int COLOR_BLOCK = 0xff9933cc;
	static final int COLOR_AFFECT = 0xfff47a55; 
	static final int COLOR_ONEWAY = 0xff50c0e9;   
	 
	 public static List<PolylineOverlay> createTrafficLines(JSONArray array){
		 // Each record may carry a list of affected roads. Every road item yields one polyline for
		 // each '|'-separated shape in its mcoordPhone string. The inner try lets one malformed
		 // road item, for example one missing "blocked", fail without dropping its siblings. The
		 // outer try drops only the failing record. Both handlers catch JSONException only, so a
		 // NumberFormatException from an unparsable coordinate leaves this method.
		 List<PolylineOverlay> oveslyList = new ArrayList<PolylineOverlay>();
	     // blocked,mcoordPhone
		 for(int i = 0; i < array.length(); i ++)
		 {
			 try {
				JSONObject object = (JSONObject) array.getJSONObject(i);   
				if(object.isNull("influencedRoadVOList")){
					continue;
				}
				JSONArray arr = object.getJSONArray("influencedRoadVOList");
				for(int j = 0; j < arr.length(); j ++){
					try {
						JSONObject obj = (JSONObject) arr.getJSONObject(j); 
						int blocked = obj.getInt("blocked");  
						String mcoordPhone = obj.getString("mcoordPhone");  
						List<PolylineOverlay> arrPoly  = createTrafficLineItems(blocked, mcoordPhone);
						oveslyList.addAll(arrPoly);  
				    } catch (JSONException e) { 
						 Log.e(TAG, e.toString());
					  } 
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			} 
		 }
		 return oveslyList;
	 }
	 
	 /**
	  * Splits shapes on '|', points on ';' and coordinates on ','. Pairs that do not have exactly
	  * two parts are skipped, and a shape left with no valid pairs still yields an overlay with an
	  * empty point array. blocked == 1 selects COLOR_BLOCK; any other value, such as 0 or 2,
	  * selects COLOR_AFFECT.
	  */
	 private static List<PolylineOverlay> createTrafficLineItems(int blocked,String mcoord){
		 String shapes[] = mcoord.split("\\|");
		 List<PolylineOverlay> list = new ArrayList<PolylineOverlay>();
		 for(int i = 0; i < shapes.length; i ++){
			 String _shape = shapes[i];
			 String pArray[] = _shape.split(";");
			 List<Point> pointlist = new ArrayList<Point>();
			 for(int j = 0; j < pArray.length; j ++){
				 String temp[] = pArray[j].split(","); 
				 if(temp.length == 2){
					 String _lat = temp[1];  
					 String _lng = temp[0];
					 Double lat = Double.valueOf(_lat);
					 Double lng = Double.valueOf(_lng);
					 Point point = new Point((int)(lng*100000), (int)(lat*100000));
					 pointlist.add(point);
				 }
			 }
			 Point points[] = new Point[pointlist.size()];  
			 pointlist.toArray(points);   
			 PolylineOverlay poly = new PolylineOverlay(points, false);
			 if(blocked == 1){
				 poly.setColor(COLOR_BLOCK);
			 } else
				 poly.setColor(COLOR_AFFECT);
			 poly.setStrokeStyle(0);
			 poly.setWidth(5);
			 list.add(poly);
		 }
		 return list;
	 }
	 
	 public static List<PolylineOverlay> createOnewayLine(OneWayRoute routes[]){
		 // Draws each route's shapes string with the offset helper, in a fixed blue at width 10.
		 // Routes with a null or empty shapes string are skipped, and any exception, including one
		 // from a null element, drops only that route.
		 List<PolylineOverlay> oveslyList = new ArrayList<PolylineOverlay>();
		 for(int i = 0; i < routes.length; i ++)
		 {
			 try {
				 OneWayRoute route = routes[i];
				 String shape = route.shapes;
				if(TextUtils.isEmpty(shape))
					continue;
				List<PolylineOverlay> arrPoly  = createOnewayLineItems(shape,0xff5cacee,10);
				oveslyList.addAll(arrPoly);   
			 } catch (Exception e) {
				 Log.e(TAG, e.toString());
			  } 
		 }
		 return oveslyList;
	 }
	 
	 public static List<PolylineOverlay> createOnewayLine(JSONArray array){
		 // JSON variant: reads pointsPhone and draws it with the fixed-style offset helper at
		 // width 5. A missing or null pointsPhone skips the record.
		 List<PolylineOverlay> oveslyList = new ArrayList<PolylineOverlay>();
		 for(int i = 0; i < array.length(); i ++)
		 {
			 try {
				JSONObject object = (JSONObject) array.getJSONObject(i);   
				if(object.isNull("pointsPhone")){
					continue;
				}
				String pointsPhone = object.getString("pointsPhone");
				List<PolylineOverlay> arrPoly  = createOnewayLineItems(pointsPhone);
				oveslyList.addAll(arrPoly);  
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} 
		 }
		 return oveslyList;
	 }
	 
	 /**
	  * Parses the same lng,lat;...|... format as the traffic lines, but uses the caller's colour
	  * and width and applies no offset.
	  */
	 public static List<PolylineOverlay> createPolylineOverlays(String pointsPhone,int color,float width){
		    String shapes[] = pointsPhone.split("\\|");
			 List<PolylineOverlay> list = new ArrayList<PolylineOverlay>();
			 for(int i = 0; i < shapes.length; i ++){
				 String _shape = shapes[i];
				 String pArray[] = _shape.split(";");
				 List<Point> pointlist = new ArrayList<Point>();
				 for(int j = 0; j < pArray.length; j ++){
					 String temp[] = pArray[j].split(","); 
					 if(temp.length == 2){
						 String _lat = temp[1];  
						 String _lng = temp[0];
						 Double lat = Double.valueOf(_lat);
						 Double lng = Double.valueOf(_lng);
						 Point point = new Point((int)(lng*100000), (int)(lat*100000));
						 pointlist.add(point);
					 }
				 }
				 Point points[] = new Point[pointlist.size()];  
				 pointlist.toArray(points);   
				 PolylineOverlay poly = new PolylineOverlay(points, false);
				 poly.setColor(color);
				 poly.setStrokeStyle(0);
				 poly.setWidth(width);
				 list.add(poly);
			 }
			 return list;
	    }
	 
	 /**
	  * Adds 0.000025 to both coordinates before scaling, which moves each point 2.5 units on each
	  * axis. For example, 118.25 becomes 118.250025 and then 11825002 after truncation. The
	  * one-way arrow builders apply the same shift, so lines and arrows drawn from the same data
	  * line up.
	  */
	 private static List<PolylineOverlay> createOnewayLineItems(String pointsPhone,int color,float width){
		    String shapes[] = pointsPhone.split("\\|");
			 List<PolylineOverlay> list = new ArrayList<PolylineOverlay>();
			 for(int i = 0; i < shapes.length; i ++){
				 String _shape = shapes[i];
				 String pArray[] = _shape.split(";");
				 List<Point> pointlist = new ArrayList<Point>();
				 for(int j = 0; j < pArray.length; j ++){
					 String temp[] = pArray[j].split(","); 
					 if(temp.length == 2){
						 String _lat = temp[1];  
						 String _lng = temp[0];
						 Double lat = Double.valueOf(_lat);
						 lat += 0.000025;
						 Double lng = Double.valueOf(_lng);
						 lng += 0.000025;
						 Point point = new Point((int)(lng*100000), (int)(lat*100000));
						 pointlist.add(point);
					 }
				 }
				 Point points[] = new Point[pointlist.size()];  
				 pointlist.toArray(points);   
				 PolylineOverlay poly = new PolylineOverlay(points, false);
				 poly.setColor(color);
				 poly.setStrokeStyle(0);
				 poly.setWidth(width);
				 list.add(poly);
			 }
			 return list;
	}
	 
	 /**
	  * Same parsing and offset as the previous overload, but always uses colour 0xff50c0e9 (the
	  * same value as COLOR_ONEWAY) at width 5.
	  */
	 private static List<PolylineOverlay> createOnewayLineItems(String pointsPhone){
		    String shapes[] = pointsPhone.split("\\|");
			 List<PolylineOverlay> list = new ArrayList<PolylineOverlay>();
			 for(int i = 0; i < shapes.length; i ++){
				 String _shape = shapes[i];
				 String pArray[] = _shape.split(";");
				 List<Point> pointlist = new ArrayList<Point>();
				 for(int j = 0; j < pArray.length; j ++){
					 String temp[] = pArray[j].split(","); 
					 if(temp.length == 2){
						 String _lat = temp[1];  
						 String _lng = temp[0];
						 Double lat = Double.valueOf(_lat);
						 lat += 0.000025;
						 Double lng = Double.valueOf(_lng);
						 lng += 0.000025;
						 Point point = new Point((int)(lng*100000), (int)(lat*100000));
						 pointlist.add(point);
					 }
				 }
				 Point points[] = new Point[pointlist.size()];  
				 pointlist.toArray(points);   
				 PolylineOverlay poly = new PolylineOverlay(points, false);
				 poly.setColor(0xff50c0e9);
				 poly.setStrokeStyle(0);
				 poly.setWidth(5);
				 list.add(poly);
			 }
			 return list;
	}
	 
	 /**
	  * Builds one arrow per route from the first '|'-separated shape only, with the same 0.000025
	  * shift as the one-way lines, at width 10. Later shapes of a route get no arrow.
	  */
	 public static List<ArrowOverlay> createOnewayArrow(OneWayRoute routes[]){
		 List<ArrowOverlay> oveslyList = new ArrayList<ArrowOverlay>();
		 for(int i = 0; i < routes.length; i ++)
		 {
			 try {
				 OneWayRoute route = routes[i];
				 String shape = route.shapes;
				if(TextUtils.isEmpty(shape))
					continue;
				String shapes[] = shape.split("\\|");
				// "|" or "||" split to a zero-length array, so this check matters even though the
				// string was non-empty.
				if(shapes.length <= 0)
					continue;
				String _shape = shapes[0];
				 String pArray[] = _shape.split(";");
				 List<Point> pointlist = new ArrayList<Point>();
				 for(int j = 0; j < pArray.length; j ++){
					 String temp[] = pArray[j].split(","); 
					 if(temp.length == 2){
						 String _lat = temp[1];  
						 String _lng = temp[0];
						 Double lat = Double.valueOf(_lat);
						 lat += 0.000025;
						 Double lng = Double.valueOf(_lng);
						 lng += 0.000025;
						 Point point = new Point((int)(lng*100000), (int)(lat*100000));
						 pointlist.add(point);
					 }
				 }
				 Point points[] = new Point[pointlist.size()];  
				 pointlist.toArray(points);   
				 ArrowOverlay arrowOverlay = new ArrowOverlay(points);
				 arrowOverlay.setColor(0xff50c0e9); 
				 arrowOverlay.setWidth(10); 
				 oveslyList.add(arrowOverlay);
			 } catch (Exception e) {
				 Log.e(TAG, e.toString());
			  } 
		 } 
		 return oveslyList;
		 
	 }
	 
	 /**
	  * JSON variant of the arrow builder: reads pointsPhone, uses width 4, and returns an array
	  * instead of a list. Bad records are logged and skipped.
	  */
	 public static ArrowOverlay[] createOnewayArrow(JSONArray array){
		 List<ArrowOverlay> oveslyList = new ArrayList<ArrowOverlay>();
		 for(int i = 0; i < array.length(); i ++)
		 {
			 try {
				JSONObject object = (JSONObject) array.getJSONObject(i);   
				if(object.isNull("pointsPhone")){
					continue;
				}
				String pointsPhone = object.getString("pointsPhone");
				String shapes[] = pointsPhone.split("\\|");
				if(shapes.length <= 0)
					continue;
				String _shape = shapes[0];
				 String pArray[] = _shape.split(";");
				 List<Point> pointlist = new ArrayList<Point>();
				 for(int j = 0; j < pArray.length; j ++){
					 String temp[] = pArray[j].split(","); 
					 if(temp.length == 2){
						 String _lat = temp[1];  
						 String _lng = temp[0];
						 Double lat = Double.valueOf(_lat);
						 lat += 0.000025;
						 Double lng = Double.valueOf(_lng);
						 lng += 0.000025;
						 Point point = new Point((int)(lng*100000), (int)(lat*100000));
						 pointlist.add(point);
					 }
				 }
				 Point points[] = new Point[pointlist.size()];  
				 pointlist.toArray(points);   
				 ArrowOverlay arrowOverlay = new ArrowOverlay(points);
				 arrowOverlay.setColor(0xff50c0e9); 
				 arrowOverlay.setWidth(4); 
				 oveslyList.add(arrowOverlay);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} 
		 } 
		 // The array is sized to the collected overlays, so it is empty rather than null when no
		 // record produced an arrow.
		 ArrowOverlay[] arrowArray = new ArrowOverlay[oveslyList.size()];
		 oveslyList.toArray(arrowArray);
		 return arrowArray;
	 }	

	 /**
	  * Returns 0 when no timestamp has been stored. Reader and writer share the key
	  * "oneway_timestamp2".
	  */
	 public static long getOneWayTimeStamp(Context context){
		 SharedPreferences p = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 return p.getLong("oneway_timestamp2", 0); 
	 }
	
	 public static void setOneWayTimeStamp(Context context, long time_stamp){
		 SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = p1.edit();
		 editor.putLong("oneway_timestamp2", time_stamp);
		 editor.commit();
	 }
	 
	 /**
	  * Returns null when nothing has been cached yet.
	  */
	 public static String getOneWayCache(Context context){
		 SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 return p1.getString("ONE_WAY_CACHE", null);
	 }
	 
	 public static void setOneWayCache(Context context, String str){
		 SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = p1.edit();
		 editor.putString("ONE_WAY_CACHE", str);
		 editor.commit();
	 }

	 /**
	  * Returns 0 until setTrafficWarnTimeStamp has stored a value.
	  */
	 public static long getTrafficWarnTimeStamp(Context context){
		 SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 return p1.getLong("traffic_warn_time", 0);
	 }

	 public static void setTrafficWarnTimeStamp(Context context,long time){
		 SharedPreferences p1 = context.getSharedPreferences(FILENAME,Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = p1.edit();
		 editor.putLong("traffic_warn_time", time);
		 editor.commit();
	 }
	
}
