// Replacement HIATIS server (stubs/servers): the travel (congestion) index (/trafficIndex/*) from its data file
// data/travel-index.json: the city's hourly index by day, its districts, business areas (areaStatus 3), arteries (4),
// roads (5) and crossings, each with its index now and a week ago; levels, paging, search and the day's K-line
// are computed from them.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

public class TravelIndex {

	static final String FILE = "travel-index.json";
	static final String[] KLINE_NAMES = { "近一周最大值", "本日当前值", "近一周最小值", "上周同期" };

	public void register(HttpService server) {
		server.route("/trafficIndex/getLastPublishTime", r -> lastPublishTime(data()));
		server.route("/mobile/getFerryLatestTime", r -> lastPublishTime(data()));
		server.route("/trafficIndex/getCurrentCityAreaList", r -> cityAreas(r.get("lastPublishTime")));
		server.route("/trafficIndex/getCityKLineDataNewV1", r -> kLine(r.get("queryDate")));
		server.route("/trafficIndex/getAreaPage", r -> page(areas(Integer.parseInt(r.get("areaStatus"))), r));
		server.route("/trafficIndex/getCrossingMobilePage", r -> page(data().getJSONArray("crossings"), r));
		server.route("/trafficIndex/getMixedSearch", r -> search(r.get("name")));
		server.route("/trafficIndex/getAutoComleteKeyArray", r -> autoComplete(r.get("key")));
	}

	static JSONObject data() throws Exception {
		return new JSONObject(HttpService.data(FILE));
	}

	/** The hour of the latest value of the city's latest day: yyyyMMddHH00. */
	static String lastPublishTime(JSONObject data) throws Exception {
		JSONObject hours = data.getJSONObject("city").getJSONObject("hours");
		String day = new TreeSet<String>(hours.keySet()).last();
		return day + String.format("%02d00", hours.getJSONArray(day).length() - 1);
	}

	/** The city (at the publish time asked, else the latest) and its districts, each with its level and advice. */
	static String cityAreas(String publishTime) throws Exception {
		JSONObject data = data();
		JSONObject city = data.getJSONObject("city"), hours = city.getJSONObject("hours");
		String time = publishTime != null && publishTime.matches("\\d{12}") ? publishTime : lastPublishTime(data);
		int hour = Integer.parseInt(time.substring(8, 10));
		if (hours.optJSONArray(time.substring(0, 8)) == null || hour >= hours.getJSONArray(time.substring(0, 8)).length()) {
			time = lastPublishTime(data);
			hour = Integer.parseInt(time.substring(8, 10));
		}
		JSONArray weekAgo = hours.optJSONArray(addDays(time.substring(0, 8), -7));
		JSONArray answer = new JSONArray().put(new JSONObject().put("areaId", city.getString("areaId"))
				.put("name", city.getString("name")).put("indey", hours.getJSONArray(time.substring(0, 8)).getDouble(hour))
				.put("lastWeek", weekAgo == null ? -1 : weekAgo.getDouble(hour)));
		JSONArray districts = data.getJSONArray("districts");
		for (int i = 0; i < districts.length(); i++) {
			answer.put(districts.getJSONObject(i));
		}
		for (int i = 0; i < answer.length(); i++) {
			JSONObject area = item(data, answer.getJSONObject(i));
			JSONObject level = level(data, area.getDouble("indey"));
			area.put("indey", String.valueOf(area.getDouble("indey")));
			area.put("levelTravelAdvice", level == null ? JSONObject.NULL : level.getString("advice"));
			answer.put(i, area);
		}
		return answer.toString();
	}

	/** Week max, the day's values, week min (over the 7 days before) and the same day a week before, by hour. */
	static String kLine(String queryDate) throws Exception {
		JSONObject hours = data().getJSONObject("city").getJSONObject("hours");
		JSONArray max = new JSONArray(), min = new JSONArray();
		for (int h = 0; h < 24; h++) {
			double hi = -1, lo = Double.MAX_VALUE;
			for (int d = -7; d < 0; d++) {
				JSONArray day = hours.optJSONArray(addDays(queryDate, d));
				if (day != null && h < day.length()) {
					hi = Math.max(hi, day.getDouble(h));
					lo = Math.min(lo, day.getDouble(h));
				}
			}
			if (hi >= 0) {
				max.put(new JSONArray().put(h).put(hi));
				min.put(new JSONArray().put(h).put(lo));
			}
		}
		JSONArray kLine = new JSONArray().put(max).put(series(hours.optJSONArray(queryDate))).put(min)
				.put(series(hours.optJSONArray(addDays(queryDate, -7))));
		for (int i = 0; i < kLine.length(); i++) {
			kLine.put(i, new JSONObject().put("name", KLINE_NAMES[i]).put("data", kLine.getJSONArray(i)));
		}
		return new JSONObject().put("kLine", kLine).toString();
	}

	static JSONArray series(JSONArray day) throws Exception {
		JSONArray data = new JSONArray();
		for (int h = 0; day != null && h < day.length(); h++) {
			data.put(new JSONArray().put(h).put(day.getDouble(h)));
		}
		return data;
	}

	static String addDays(String day, int days) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(day));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	static JSONArray areas(int areaStatus) throws Exception {
		JSONArray all = data().getJSONArray("areas"), areas = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("areaStatus") == areaStatus) {
				areas.put(all.getJSONObject(i));
			}
		}
		return areas;
	}

	/** Page currentPageNum (from 1) of pageSize items: {"ret", "hasNext", "list"}. */
	static String page(JSONArray items, HttpService.Request r) throws Exception {
		JSONObject data = data();
		int size = Integer.parseInt(r.get("pageSize")), from = (Integer.parseInt(r.get("currentPageNum")) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(items.length(), from + size); i++) {
			list.put(item(data, items.getJSONObject(i)));
		}
		return new JSONObject().put("ret", true).put("hasNext", from + size < items.length()).put("list", list).toString();
	}

	/** Areas, roads and crossings whose name holds the key; mixedType is the areaStatus, "6" for a crossing. */
	static String search(String name) throws Exception {
		JSONArray answer = new JSONArray();
		for (JSONObject item : named(name)) {
			answer.put(item(data(), item).put("mixedType", item.has("areaStatus") ? item.getString("areaStatus") : "6"));
		}
		return answer.toString();
	}

	static String autoComplete(String key) throws Exception {
		JSONArray answer = new JSONArray();
		for (JSONObject item : named(key)) {
			answer.put(item.getString("name"));
		}
		return answer.toString();
	}

	static List<JSONObject> named(String key) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONObject data = data();
		for (String list : new String[] { "areas", "crossings" }) {
			JSONArray items = data.getJSONArray(list);
			for (int i = 0; key != null && !key.isEmpty() && i < items.length(); i++) {
				if (items.getJSONObject(i).getString("name").contains(key)) {
					found.add(items.getJSONObject(i));
				}
			}
		}
		return found;
	}

	/** An area's answer: its fields, with its level (indLevel, levelCode, levelColor) and indeyFloat (change in a week). */
	static JSONObject item(JSONObject data, JSONObject area) throws Exception {
		JSONObject item = new JSONObject(area.toString());
		double indey = area.getDouble("indey"), lastWeek = area.getDouble("lastWeek");
		JSONObject level = level(data, indey);
		item.remove("lastWeek");
		item.put("indLevel", level == null ? "" : level.getString("name"));
		item.put("levelCode", level == null ? 0 : levelCode(indey));
		item.put("levelColor", level == null ? "" : level.getString("color"));
		item.put("indeyFloat", indey < 0 || lastWeek < 0 ? 0 : Math.round((indey - lastWeek) * 10) / 10.0);
		return item;
	}

	/** 1 (0-2 畅通) to 5 (8-10 严重拥堵). */
	static int levelCode(double indey) {
		return Math.max(1, Math.min(5, (int) Math.ceil(indey / 2)));
	}

	static JSONObject level(JSONObject data, double indey) throws Exception {
		return indey < 0 ? null : data.getJSONArray("levels").getJSONObject(levelCode(indey) - 1);
	}
}
