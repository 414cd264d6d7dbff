/*
 * Plain mutable record describing one download: public fields for the package's resource id, icon,
 * name, URL, storage path, total and downloaded sizes, start time, and two integer status codes
 * with defaults 3 and 0.
 */
package com.zalmevik.hiatis.android.map.download.model;

import android.graphics.drawable.Drawable;

/**
 * 下载对象类.
 */
public class DownloadModel {
    /**
     * 安装包的资源ID.
     */
    public String resId = "";
    public Drawable appIcon;

    /**
     * 安装包的名字.
     */
    public String name = null;

    /**
     * 安装包的URL.
     */
    public String url = null;

    /**
     * 安装包的存储位置.
     */
    public String path = null;

    /**
     * 安装包的文件大小.
     */
    public int size = 0;

    /**
     * 已下载的安装包的文件大小.
     */
    public int downloadsize = 0;

    /**
     * 开始时间.
     */
    public String startime;

    /**
     * 安装包的文件类型.
     */
    public int statusType = 3;

    /**
     * 下载状态.
     */
    public int status = 0;
}
