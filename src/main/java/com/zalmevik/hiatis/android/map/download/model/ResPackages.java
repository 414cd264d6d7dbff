/*
 * Parses one resource package from JSON, including its list of download entries. A missing string
 * becomes an empty string, and a missing downitems array leaves the list empty instead of failing.
 */
package com.zalmevik.hiatis.android.map.download.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线资源包 (offline.json 的 respackages[]): code, aliasname, downitems
 */
public class ResPackages {
	private String code;
	private String aliasname;
	/**
	 * Starts empty, so getDownitems is not null even when the JSON has no downitems.
	 */
	private List<ResDownItems> downitems = new ArrayList<ResDownItems>();

	public static ResPackages fromJson(JSONObject obj) {
		ResPackages pkg = new ResPackages();
		pkg.code = obj.optString("code");
		pkg.aliasname = obj.optString("aliasname");
		JSONArray items = obj.optJSONArray("downitems");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				// Elements of downitems that are not JSON objects are skipped.
				if (item != null)
					pkg.downitems.add(ResDownItems.fromJson(item));
			}
		}
		return pkg;
	}

	public String getCode() {
		return code;
	}

	public String getAliasname() {
		return aliasname;
	}

	public List<ResDownItems> getDownitems() {
		return downitems;
	}
}
