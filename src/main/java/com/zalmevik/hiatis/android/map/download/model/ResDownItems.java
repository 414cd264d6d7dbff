/*
 * Reads one download entry from JSON; an item built by fromJson holds an empty string, not null,
 * for a missing key.
 */
package com.zalmevik.hiatis.android.map.download.model;

import org.json.JSONObject;

/**
 * 离线资源包中的一个下载项 (offline.json 的 downitems[])
 */
public class ResDownItems {
	private String name;
	private String url;
	private String local_path;

	public static ResDownItems fromJson(JSONObject obj) {
		ResDownItems item = new ResDownItems();
		item.name = obj.optString("name");
		item.url = obj.optString("url");
		item.local_path = obj.optString("local_path");
		return item;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getLocal_path() {
		return local_path;
	}
}
