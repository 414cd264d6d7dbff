/*
 * Holds one request parameter as a name and a value, both set only by the constructor.
 */
package com.zalmevik.hiatis.android.utils;

/**
 * 请求参数 (名称, 值)
 */
public class QParameter {
	private String name;
	private String value;

	public QParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
