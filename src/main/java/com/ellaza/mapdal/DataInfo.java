package com.ellaza.mapdal;

/** Licence information of one data path, filled by the engine ({@link Auth#getDataInfo}). */
public class DataInfo {

	/** Path of the data */
	public String path;
	/** Data information */
	public String info;
	/** End of validity; empty when the licence has expired */
	public String validDate;

	/**
	 * Fields start null and are filled by the engine; toString shows null for unset ones.
	 */
	public DataInfo() {
	}

	@Override
	public String toString() {
		return "DataInfo [path=" + path + ", info=" + info + ", validDate=" + validDate + "]";
	}

}
