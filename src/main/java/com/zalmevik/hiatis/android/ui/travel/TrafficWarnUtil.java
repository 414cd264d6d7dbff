/*
 * Keeps an in-memory list of traffic warnings loaded from the SQLite table in
 * TrafficWarningDataBaseHelper, and turns those warnings into map icons, nearby lists and spoken
 * text. save replaces the whole table with entries from a JSON array and then reloads the list.
 * getNearbyTrafficWarnings only reads that cached list, so it sees the table as it was at the last
 * load. getVoiceSpeak builds Chinese speech text and calls inLimitTimeRange to check the current
 * time of day against comma-separated "HH:mm-HH:mm" ranges.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiatis.android.R;
import com.ellaza.mapdal.NaviCoreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficWarnUtil {

	/**
	 * Single shared instance, created on the first getInstace call; the Context from that call is
	 * kept and used for every later database access.
	 */
	static TrafficWarnUtil instance = null;
	Context mContext;
	
	static final String TAG = TrafficWarnUtil.class.getSimpleName();
	
	
	/**
	 * Cached copy of all stored warnings, replaced by the constructor, reset and save; it is not
	 * refreshed when the table changes in any other way.
	 */
	List<TrafficWarningDataBaseHelper.TrafficWarning> mList;
	
	/**
	 * Only the first call uses its context argument; later calls return the existing instance
	 * unchanged.
	 */
	public static TrafficWarnUtil getInstace(Context context) {
		if(instance == null) {
			instance = new TrafficWarnUtil(context);
		}
		return instance; 
	}
	
	private TrafficWarnUtil(Context context) {
		mContext = context;
		
		// Loads the cache at once, so nearby queries work before any save.
		mList = geTrafficWarnings();
	}
	
	public void reset() {
		try {
			// If loading throws, the previous list is kept and the error is only logged.
			mList = geTrafficWarnings();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Maps warning codes 0 to 10 to their drawables; any other value, such as 11 or -1, returns
	 * -1.
	 */
	public static int getResourceId(int constant) {
		int resourceId = -1;
		switch(constant) {
		case 0:
			resourceId = R.drawable.traffic_warning_0;
			break;
		case 1:
			resourceId = R.drawable.traffic_warning_1;
			break;		case 2:
			resourceId = R.drawable.traffic_warning_2;
			break;		case 3:
			resourceId = R.drawable.traffic_warning_3;
			break;		case 4:
			resourceId = R.drawable.traffic_warning_4;
			break;		case 5:
			resourceId = R.drawable.traffic_warning_5;
			break;		case 6:
			resourceId = R.drawable.traffic_warning_6;
			break;		case 7:
			resourceId = R.drawable.traffic_warning_7;
			break;		case 8:
			resourceId = R.drawable.traffic_warning_8;
			break;		case 9:
			resourceId = R.drawable.traffic_warning_9;
			break;		case 10:
			resourceId = R.drawable.traffic_warning_10;
			break;
		}
		return resourceId;
	}
	
	public void save(JSONArray array) {
		TrafficWarningDataBaseHelper helper = new TrafficWarningDataBaseHelper(mContext);
		// The table is cleared before the loop, so it ends up holding only this array's usable
		// entries; an empty array leaves it empty.
		helper.removeAll();
		for (int i=0;i<array.length();i++){
			try {
				// Each object has its own try: one missing "id", "category", "latPhone",
				// "lngPhone", "affectedRoad" or "creationTime" throws, and that entry is skipped
				// while the rest are still inserted.
				JSONObject jo = array.getJSONObject(i);

				String warningId = jo.getString("id");
				// Optional keys that are absent or JSON null are stored as empty strings rather
				// than NULL.
				String location = jo.isNull("location") ? "" : jo
						.getString("location");
				String category = jo.getString("category");
				String content = jo.isNull("content") ? "" : jo
						.getString("content");
				String limittime = jo.isNull("limittime") ? ""
						: jo.getString("limittime");
				String latPhone = jo.getString("latPhone");
				String lngPhone = jo.getString("lngPhone");
				String remark = jo.isNull("remark") ? "" : jo
						.getString("remark");

				String affectedRoad = jo.getString("affectedRoad");
				String onewayId = jo.isNull("onewayId") ? "" : jo
						.getString("onewayId");
				String onewayName = jo.isNull("onewayName") ? ""
						: jo.getString("onewayName");
				String creationTime = jo.getString("creationTime");

				// set up value
				ContentValues cv = new ContentValues();
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.WarningID,
						warningId);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Location,
						location);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Category,
						category);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Content,
						content);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.LimitTime,
						limittime);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Lat,
						latPhone);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Lng,
						lngPhone);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.Remark,
						remark);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.AffectedRoad,
						affectedRoad);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.OneWayId,
						onewayId);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.OneWayName,
						onewayName);
				cv.put(TrafficWarningDataBaseHelper.TrafficWarningColumns.CreateTime,
						creationTime);

				helper.insert(cv);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		// Reloads the cache so nearby queries and speech text match the rows just written.
		reset();
	}
	
	
	public List<TrafficWarningDataBaseHelper.TrafficWarning> geTrafficWarnings() {
		// Reads every row through a new helper; the order follows the table query, with no sorting
		// applied.
		TrafficWarningDataBaseHelper helper = new TrafficWarningDataBaseHelper(
				mContext);
		List<TrafficWarningDataBaseHelper.TrafficWarning> list = helper.getData();
		return list;
	}


	
	
	/*
	 * 为给定的限制通行信息生成语音提示文本
	 */
	public String getVoiceSpeak(TrafficWarningDataBaseHelper.TrafficWarning warning) {
		String desc = null;
		// Plain warnings are spoken as location and content; warnings with a one-way route are
		// spoken as road and direction.
		if(warning.oneWayRoute == null) {
			desc = String.format("%s，%s。", warning.location, warning.content);
			if (warning.isLimit) {
				// Commas in the spoken copy become full-width commas, but the range check below
				// still uses the original ASCII-comma string.
				String ts = String.format("限制时间，%s。", warning.limitTime.replace(",", "，"));
				desc += ts;
				if (!TextUtils.isEmpty(warning.remark)) {
					desc += warning.remark + "。";
				}
				boolean inLimitRange = inLimitTimeRange(warning.limitTime);
				// Text saying the road can be used now is appended only when no range contains the
				// current time.
				if(! inLimitRange) {
					desc += "当前时间可以通行";	
				}
				
			}
			
		}else {
			OneWayRoute route = warning.oneWayRoute;
			if (TextUtils.isEmpty(route.direction)
					|| route.direction.equals("null")) {
				desc = String.format("%s，单向行驶。", route.road);
			} else {
				desc = String.format("%s，由%s单向行驶。",
						route.road, route.direction);
			}
			desc += warning.content + "。";
			if (route.isLimit && !TextUtils.isEmpty(route.limitTime)) {
				String ts = String.format("限制时间，%s。", route.limitTime);
				desc += ts;
				// The one-way branch uses the route's stored inLimitRange flag rather than calling
				// inLimitTimeRange.
				if(! route.inLimitRange) {
					desc += "当前时间可以通行";
					
				}
			}
		}
		return desc;

	}
	
	
	public  List<TrafficWarningDataBaseHelper.TrafficWarning> getNearbyTrafficWarnings(Point location, int range) {
	
		List<TrafficWarningDataBaseHelper.TrafficWarning> nearByList = new ArrayList<TrafficWarningDataBaseHelper.TrafficWarning>();
		// Distance is measured from location to each item's point; an item at exactly the range is
		// kept (range 500, distance 500 → kept), and an item whose distance call throws is
		// skipped.
		for(TrafficWarningDataBaseHelper.TrafficWarning item : mList){
			try {
				int distance = NaviCoreUtil.distance(location, item.point);
				if(distance <= range) {
					nearByList.add(item);
				}
			} catch (Exception e) {
					Log.e(TAG, e.toString());
			}
		}
		return nearByList;
	}
	

	protected boolean inLimitTimeRange(String time) {
		boolean ret = false;
		try {
			if(TextUtils.isEmpty(time)) {
				ret = false;
			}else {
				// "07:00-09:00,17:00-19:00" splits into two ranges; a piece without "-" is
				// ignored.
				String[] tmp = time.split(",");
				for(String s : tmp) {
					String[] array = s.split("-");
					if(array.length > 1) {
						String start = array[0];
						String end = array[1];
						
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						
						// The current time is formatted and parsed back, so only hours and minutes
						// are compared: all three dates fall on the same day.
						String current = format.format(new Date());
						
						Date startDate = format.parse(start);
						Date endDate = format.parse(end);
						Date currentDate = format.parse(current);
						
						// Both bounds are exclusive: at 08:30 the first range above matches, but
						// at exactly 07:00 or 09:00 it does not.
						if(currentDate.compareTo(startDate) > 0 &&
								currentDate.compareTo(endDate) < 0) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			// A badly formed time anywhere ends the whole check with false.
			Log.e(TAG, e.toString());
		}
		return ret;	
		
	}

}
