package com.ellaza.mapdal;

/** Where a render resource lies inside the APK's assets. */
public class MapResFile {

	public String fileName;
	/**
	 * Offset and length locate the resource within the named asset file.
	 */
	public long offset;
	public long length;

}
