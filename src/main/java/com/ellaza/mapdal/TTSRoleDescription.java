/*
 * Holds one speech voice role: language code, display name, full file path and priority. All
 * fields are public and mutable, and TTSManager.setRole passes fileName to native code.
 */
package com.ellaza.mapdal;

public class TTSRoleDescription {
	/**
	 * 语言
	 */
	public int language;

	/**
	 * 语音名称
	 */
	public String name;
	
	/**
	 * 文件名称（全路径）
	 */
	public String fileName;
	
	/**
	 * 优先级
	 */
	public int priority;
	
	public TTSRoleDescription(int language, String name,
			String fileName, int priority) {
		super();
		this.language = language;
		this.name = name;
		this.fileName = fileName;
		this.priority = priority;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TTSRoleDescription [mLanguage=").append(language)
				.append(", mName=").append(name)
				.append(", mFileName=").append(fileName)
				.append(", mPriority=").append(priority).append("]");
		return builder.toString();
	}
}
