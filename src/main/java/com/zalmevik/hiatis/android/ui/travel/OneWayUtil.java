/*
 * Turns stored one-way road records into OneWayRoute objects and spoken notices, and keeps the
 * local store in step with a server. update runs a background check of the server's change time
 * stamp against the one kept by TravelConfig. It reports through OneWayUpdateCallBack on the
 * Handler's thread. save replaces every stored record with a downloaded JSON array. getOneWayRoute
 * and getOneWayRoutes read records through OneWayDataBaseHelper and use inLimitTimeRange with the
 * device clock to mark time-limited roads.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MMUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneWayUtil {

	static final int MSG_ONEWAY_UPDATE_TRUE = 1;

	static final int MSG_ONEWAY_UPDATE_FALSE = 0;

	static final String TAG = OneWayUtil.class.getSimpleName();

	Context mContext;

	/**
	 * Created with no Looper argument, so it posts to the thread that constructed this OneWayUtil,
	 * and the update callbacks run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	public OneWayUtil(Context context) {
		mContext = context;
	}

	/**
	 * Builds "road, one-way." or "road, one-way from direction.", treating the literal text "null"
	 * as no direction. For a limited road with a limit time, the time text follows, plus a note
	 * that passing is allowed now when the current time lies outside it.
	 */
	public String getSpeakString(OneWayRoute route) {
		String content = null;
		if (TextUtils.isEmpty(route.direction)
				|| route.direction.equals("null")) {
			content = String.format("%s，单向行驶。", route.road);
		} else {
			content = String
					.format("%s，由%s单向行驶。", route.road, route.direction);
		}
		if (route.isLimit && !TextUtils.isEmpty(route.limitTime)) {
			String limit = String.format("限制时间，%s。", route.limitTime);
			content += limit;
			if (!route.inLimitRange) {
				content += "当前时间可以通行";
			}
		}
		return content;
	}

	/**
	 * Returns null when no record has this id or reading fails. isLimit, inLimitRange and
	 * limitTime keep their defaults unless IsLimit is "1" and a limit time is stored.
	 */
	public OneWayRoute getOneWayRoute(String onewayId) {
		OneWayRoute ret = null;
		try {
			OneWayDataBaseHelper helper = new OneWayDataBaseHelper(mContext);
			Map<String, String> map = helper.getOneWay(onewayId);
			if (map == null) {

			} else {
				ret = new OneWayRoute();
				ret.id = map.get(OneWayDataBaseHelper.OneWayColumns.OneWayID);
				ret.name = map.get(OneWayDataBaseHelper.OneWayColumns.Name);
				ret.road = map.get(OneWayDataBaseHelper.OneWayColumns.Road);
				ret.direction = map.get(OneWayDataBaseHelper.OneWayColumns.Direction);
				ret.shapes = map.get(OneWayDataBaseHelper.OneWayColumns.Shapes);
				
				String isLimit = map.get(OneWayDataBaseHelper.OneWayColumns.IsLimit);
				String limitTime = map.get(OneWayDataBaseHelper.OneWayColumns.LimitTime);
				boolean isLimited = false;
				if (!TextUtils.isEmpty(isLimit) && isLimit.equals("1")) {
					isLimited = true;
				}
				if(isLimited && !TextUtils.isEmpty(limitTime)){
					ret.isLimit = isLimited;
					boolean inLimitRange = inLimitTimeRange(limitTime);
					ret.inLimitRange = inLimitRange;
					ret.limitTime = limitTime;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Each nearby road is mapped to a one-way record by a substring match on its road id, and
	 * takes its position from the nearby road. A record already added is skipped, so several
	 * nearby roads on one one-way give a single entry at the first road's position. A failure on
	 * one road is logged and the rest continue.
	 */
	public List<OneWayRoute> getOneWayRoutes(List<NearbyRoute> nearbyRoutes) {
		OneWayDataBaseHelper helper = new OneWayDataBaseHelper(mContext);
		List<OneWayRoute> routes = new ArrayList<OneWayRoute>();
		List<String> roadIdArray = new ArrayList<String>();
		for(NearbyRoute r : nearbyRoutes){
			String onewayId = helper.getOneWayId(r.routeId);
			if(!TextUtils.isEmpty(onewayId)){
				try {
					Map<String, String> map = helper.getOneWay(onewayId);
					OneWayRoute ret = new OneWayRoute();
					ret.id = map.get(OneWayDataBaseHelper.OneWayColumns.OneWayID);
					ret.name = map.get(OneWayDataBaseHelper.OneWayColumns.Name);
					ret.road = map.get(OneWayDataBaseHelper.OneWayColumns.Road);
					ret.direction = map.get(OneWayDataBaseHelper.OneWayColumns.Direction);
					ret.remark = map.get(OneWayDataBaseHelper.OneWayColumns.Remark);
					ret.lat = r.lat;
					ret.lng = r.lng;
					ret.shapes = map.get(OneWayDataBaseHelper.OneWayColumns.Shapes);
					
					String isLimit = map.get(OneWayDataBaseHelper.OneWayColumns.IsLimit);
					String limitTime = map.get(OneWayDataBaseHelper.OneWayColumns.LimitTime);
					boolean isLimited = false;
					if (!TextUtils.isEmpty(isLimit) && isLimit.equals("1")) {
						isLimited = true;
					}
					if(isLimited && !TextUtils.isEmpty(limitTime)){
						ret.isLimit = isLimited;
						boolean inLimitRange = inLimitTimeRange(limitTime);
						ret.inLimitRange = inLimitRange;
						ret.limitTime = limitTime;
					}
					if(!roadIdArray.contains(ret.id)){
						routes.add(ret);
						roadIdArray.add(ret.id);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
		return routes;
	}
	
	/**
	 * limitTime is a comma-separated list of "HH:mm-HH:mm" ranges, and parts without "-" are
	 * ignored. Bounds are exclusive: with "7:00-12:00,15:00-17:00" the result is true at 10:30,
	 * false at exactly 12:00 and false at 13:00. Empty input or a parse failure gives false.
	 */
	protected boolean inLimitTimeRange(String limitTime){
		boolean ret = false;
		try {
			if(TextUtils.isEmpty(limitTime)){
				ret = false;
			}else{
				String[] tmp = limitTime.split(",");
				for(String s : tmp){
					String[] array = s.split("-");
					if(array.length>1){
						String start = array[0];
						String end = array[1];
						// The current time is formatted to "HH:mm" and parsed back, so it is
						// compared on the same footing as the parsed bounds.
						SimpleDateFormat df = new SimpleDateFormat("HH:mm");
						String currentTime = df.format(new Date());
						Date startDate = df.parse(start);
						Date endDate = df.parse(end);
						Date currentDate = df.parse(currentTime);
						if(currentDate.compareTo(startDate) > 0 && currentDate.compareTo(endDate) < 0){
							ret = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Clears the table first, then inserts one row per array item. Keys that are JSON null or
	 * absent leave their column empty. An item without "id" throws, which stops the loop and keeps
	 * only the rows already inserted. Newlines are removed from roadlist before it is stored.
	 */
	public void save(JSONArray array) {
		try {
			OneWayDataBaseHelper helper = new OneWayDataBaseHelper(mContext);
			helper.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put(OneWayDataBaseHelper.OneWayColumns.OneWayID,
						o.getString("id"));
				if (!o.isNull("name")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Name,
							o.getString("name"));
				}
				if (!o.isNull("area")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Area,
							o.getString("area"));
				}
				if (!o.isNull("detail")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Detail,
							o.getString("detail"));
				}
				if (!o.isNull("direction")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Direction,
							o.getString("direction"));
				}
				if (!o.isNull("road")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Road,
							o.getString("road"));
				}
				if (!o.isNull("isLimittime")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.IsLimit,
							o.getInt("isLimittime"));
				}
				if (!o.isNull("limittimeList")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.LimitTime,
							o.getString("limittimeList"));
				}
				if (!o.isNull("pointsPhone")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Shapes,
							o.getString("pointsPhone"));
				}
				if (!o.isNull("modificationTime")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.CreatTime,
							o.getString("modificationTime"));
				}
				if (!o.isNull("roadlist")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.RoadList, o
							.getString("roadlist").replace("\n", ""));
				}
				if (!o.isNull("remark")) {
					cv.put(OneWayDataBaseHelper.OneWayColumns.Remark,
							o.getString("remark"));
				}
				helper.insert(cv);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Runs the check on the executor from MMUtils, so the network call stays off the calling
	 * thread.
	 */
	public void update(OneWayUpdateCallBack callback) {
		OneWayIfUpdateTask task = new OneWayIfUpdateTask(callback);
		MMUtils.getExecutor(mContext).execute(task);
	}

	class OneWayIfUpdateTask implements Runnable {
		OneWayUpdateCallBack mCallBack;

		public OneWayIfUpdateTask(OneWayUpdateCallBack callback) {
			mCallBack = callback;
		}

		@Override
		public void run() {
			HttpUtils httpUtils = new HttpUtils();
			try {
				String url = "http://203.0.113.10/mobile/checkOWTChange";
				String resposneString = httpUtils.httpGet(url, null);
				Log.d(TAG, "response:" + resposneString);
				JSONObject object = new JSONObject(resposneString);
				// A server stamp of 0 means no update. Otherwise an update is reported only when
				// the server stamp is newer, and that stamp is passed on: server 1500 and local
				// 1200 give onUpdate(true, 1500), while equal stamps give onUpdate(false, 0).
				final long server_stamp = object.getLong("time_stamp");
				Date server_date = new Date(server_stamp);
				long local_stamp = TravelConfig
						.getOneWayTimeStamp(mContext);
				Date local_date = new Date(local_stamp);
				Log.d(TAG, "server:" + server_stamp + " " + server_date + " local:"
						+ local_stamp + " " + local_date);
				boolean update = false;
				if (server_stamp == 0) {
					update = false;
				} else if (server_stamp > local_stamp) {
					update = true;
				}
				if (update) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.onUpdate(true, server_stamp);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.onUpdate(false, 0);
						}
					});
				}
			} catch (Exception e) {
				// Any network or parsing failure is reported as no update.
				Log.e(TAG, e.toString());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onUpdate(false, 0);
					}
				});
			}
		}
	}

	/**
	 * stamp is the server time stamp when update is true, otherwise 0.
	 */
	public interface OneWayUpdateCallBack {
		public void onUpdate(boolean update, long stamp);
	}

	/**
	 * Prints whether the device clock currently falls inside the sample ranges.
	 */
	public static void main(String[] args) {
		OneWayUtil util = new OneWayUtil(null);
		boolean b = util.inLimitTimeRange("7:00-12:00,15:00-17:00");
		System.out.println("ret:"+b);
	}
}
