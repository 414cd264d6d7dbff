/*
 * Decides whether road blockages reported in a JSON message affect the current navigation route,
 * and what prompt to speak if they do. isBlock gets the road ids that the route and the message
 * share from getMixed. It then snaps the current position to a road asynchronously and looks for a
 * shared road further along the route. getMap supplies the message item that getVoiceSpeak turns
 * into the prompt. Results arrive only through IBlockCallBack: synchronously when no ids are
 * shared, otherwise later from the road-snapping callback.
 */
package com.zalmevik.hiatis.android.ui.travel;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiatis.android.utils.CatchRoadUtil;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockUtil {

	static final String TAG = BlockUtil.class.getSimpleName();

	Context mContext;

	public BlockUtil(Context context) {
		mContext = context;
	}

	/**
	 * Callback results are false/0 when no blocked road is on the route, and true/1 with a
	 * road-specific prompt when one lies after the current road. They are true/0 when every shared
	 * road is at or behind the current one, and true/-1 with a generic re-plan prompt when the
	 * current road is not on the route or snapping fails.
	 */
	public void isBlock(Point currentPostion, RouteBase routeBase,
			JSONObject message, final IBlockCallBack callBack) {
		long[] infoIds = routeBase.getNaviInfoIds();
		List<Long> array = new ArrayList<Long>();
		for (int i = 0; i < infoIds.length; i++) {
			array.add(infoIds[i]);
		}
		final List<Long> mix_array = getMixed(array, message);
		final Map<String, JSONObject> map = getMap(message);
		if (mix_array.size() <= 0) {
			callBack.getResult(false, 0, null);
		} else {
			final List<Long> navi_array = array;
			// Point holds coordinates scaled by 100000, so an x of 11639750 becomes longitude
			// 116.3975.
			double lng = currentPostion.x / 100000d;
			double lat = currentPostion.y / 100000d;
			CatchRoadUtil util = new CatchRoadUtil();
			util.catchRoad(lat, lng, new CatchRoadUtil.CatchRoadResponse() {

				@Override
				public void onFinished(Map<String, String> arfGetResult) {
					String arfid = arfGetResult.get("arfid");
					Long id = Long.parseLong(arfid);
					int current_index = navi_array.indexOf(id);
					if (current_index != -1) {
						Long front_id = -1L;
						// Takes the first shared id, in the order the message lists them, whose
						// position on the route comes after the current road's.
						for (Long road_id : mix_array) {
							int target_index = navi_array.indexOf(road_id);
							if (target_index > current_index) {
								front_id = road_id;
								break;
							}
						}
						if (front_id > -1) {
							JSONObject json_obj = null;
							Set<String> keyset = map.keySet();
							for (String key : keyset) {
								// Map keys are the raw arfid strings, which may hold several
								// comma-separated ids, so a substring match finds the item that
								// contains this id.
								if (key.contains(String.valueOf(front_id))) {
									json_obj = map.get(key);
									break;
								}
							}
							if (json_obj != null) {
								String voice_speak = getVoiceSpeak(true,
										json_obj);
								callBack.getResult(true, 1, voice_speak);
							}
						} else {
							callBack.getResult(true, 0, null);
						}
					} else {
						callBack.getResult(true, -1,
								"当前导航路线发生道路阻断，是否重新规划路线？");
					}
				}

				@Override
				public void onException(Throwable exception) {
					Log.e(TAG, exception.toString());
					callBack.getResult(true, -1,
							"当前导航路线发生道路阻断，是否重新规划路线？");
				}
			});
		}
	}

	/**
	 * Cuts the road name at its first "(" unless that is the first character, so "Ring Rd(East)"
	 * becomes "Ring Rd". The font flag prefixes the word for "ahead". Returns null if "road" is
	 * missing.
	 */
	protected String getVoiceSpeak(boolean font, JSONObject object) {
		String ret = null;
		try {
			String road = object.getString("road");
			if (!TextUtils.isEmpty(road) && road.indexOf("(") > 0) {
				road = road.substring(0, road.indexOf("("));
			}
			ret = String.format("%s%s发生道路阻断，是否重新规划路线？",
					font ? "前方" : "", road);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Keys are the unsplit arfid strings, so an item with a repeated string replaces the earlier
	 * one. A parse failure returns whatever was collected before it.
	 */
	protected Map<String, JSONObject> getMap(JSONObject message) {
		Map<String, JSONObject> ret = new HashMap<String, JSONObject>();
		try {
			JSONArray content = message.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				String arfid = item.getString("arfid");
				ret.put(arfid, item);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Each item's arfid is split on commas, and unparsable pieces are logged and skipped. With
	 * content arfids "101,102,x" and a route holding 102, the result is [102]. Ids repeated in the
	 * message stay repeated, and a missing content array yields an empty list.
	 */
	protected List<Long> getMixed(List<Long> array, JSONObject message) {
		List<Long> mix_array = new ArrayList<Long>();
		try {
			List<Long> block_array = new ArrayList<Long>();
			JSONArray content = message.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				JSONObject item = content.getJSONObject(i);
				String road_str = item.getString("arfid");
				String[] arfid_array = road_str.split(",");
				for (String id : arfid_array) {
					try {
						Long _id = Long.parseLong(id);
						block_array.add(_id);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			}
			for (Long id : block_array) {
				if (array.contains(id)) {
					mix_array.add(id);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return mix_array;
	}

	public interface IBlockCallBack {
		/**
		 * 有没有阻断道路，有
		 */
		public void getResult(boolean isBlock, int type, String content);
	}

}
