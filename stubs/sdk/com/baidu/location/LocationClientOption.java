// Stand-in for Baidu's location SDK (com.baidu.location): reports the location that system properties hiatis.location.lat/lng give.
package com.baidu.location;

/**
 * How a LocationClient locates: coordinate type, product name, mode and the scan span
 * (ms between fixes; below 1000 means one fix per request).
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private String mCoorType;
	private String mProdName;
	private boolean mIsNeedAddress;
	private boolean mNeedDeviceDirect;
	private LocationMode mLocationMode;
	private int mScanSpan;

	/**
	 * The coordinate type is only stored: fixes come back as the properties give them, not
	 * converted as Baidu's are.
	 */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
