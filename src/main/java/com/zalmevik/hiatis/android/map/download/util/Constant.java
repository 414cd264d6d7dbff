/*
 * Holds the action strings, the extra key, the status codes and the live-task map shared by the
 * list screen and DownloadService.
 */
package com.zalmevik.hiatis.android.map.download.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载常量与状态
 */
public class Constant {
	/** 下载服务的 action */
	public static final String ACTION_START = "com.ellaza.download.start";
	public static final String ACTION_PAUSE = "com.ellaza.download.pause";
	public static final String ACTION_DELETE = "com.ellaza.download.delete";
	/**
	 * DownloadService cancels every running task on this action; it needs no resId.
	 */
	public static final String ACTION_ALL_PAUSE = "com.ellaza.download.allpause";
	/** Intent extra: DownloadModel.resId */
	public static final String EXTRA_RES_ID = "resId";

	/** DownloadModel.status */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_FINISHED = 3;
	/**
	 * STATUS_NONE together with TYPE_NONE is the state stored after a delete.
	 */
	public static final int STATUS_NONE = 4;

	/** DownloadModel.statusType */
	public static final int TYPE_STARTED = 1;
	/**
	 * bindView treats TYPE_FINISHED or STATUS_FINISHED as finished.
	 */
	public static final int TYPE_FINISHED = 2;
	public static final int TYPE_NONE = 3;

	/** 正在下载的任务: resId -> 下载线程 id */
	public static final Map<String, Long> ThreadId = new ConcurrentHashMap<String, Long>();
}
