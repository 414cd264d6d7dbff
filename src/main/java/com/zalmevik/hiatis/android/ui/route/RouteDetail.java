/*
 * Parcelable holding one route step: an icon resource id, a title and a subtitle. writeToParcel
 * and CREATOR must keep the same field order (int, then the two strings), or unparcelled steps get
 * their fields mixed up.
 */
package com.zalmevik.hiatis.android.ui.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路线详情中的一步：转向图标、描述与次级描述。
 */
public class RouteDetail implements Parcelable {

	/** 转向图标(drawable)，-1 表示没有对应图标 */
	public int iconid;
	public String title;
	public String subtitle;

	/**
	 * Leaves iconid at 0, which is not the -1 no-icon marker, so builders set it explicitly.
	 */
	public RouteDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iconid);
		dest.writeString(title);
		dest.writeString(subtitle);
	}

	public static final Parcelable.Creator<RouteDetail> CREATOR = new Parcelable.Creator<RouteDetail>() {

		@Override
		public RouteDetail createFromParcel(Parcel source) {
			RouteDetail detail = new RouteDetail();
			detail.iconid = source.readInt();
			detail.title = source.readString();
			detail.subtitle = source.readString();
			return detail;
		}

		@Override
		public RouteDetail[] newArray(int size) {
			return new RouteDetail[size];
		}
	};
}
