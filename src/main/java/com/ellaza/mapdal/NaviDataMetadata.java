/*
 * Describes a navigation data file: whether it exists, its guid bytes, version entries and a
 * compile time. The constructor builds the compile time from six shorts in hour, minute, second,
 * year, month, day order, and toString prints the arrays element by element through
 * Arrays.toString.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

public class NaviDataMetadata {
	public boolean fileExist;
	public byte[] guid;
	public NaviDataVersion[] dataVersions;
	public NaviDataVersion mapbarVersion;
	public DateTime compileTime;

	public NaviDataMetadata(boolean _fileExist, byte[] _guid, NaviDataVersion[] _dataVersions, NaviDataVersion _mapbarVersion, short hour, short min, short sec,
			short year, short mon, short day) {
		fileExist = _fileExist;
		guid = _guid;
		dataVersions = _dataVersions;
		mapbarVersion = _mapbarVersion;
		compileTime = new DateTime(hour, min, sec, year, mon, day);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NaviDataMetadata [fileExist=").append(fileExist).append(", guid=").append(Arrays.toString(guid)).append(", dataVersions=")
				.append(Arrays.toString(dataVersions)).append(", mapbarVersion=").append(mapbarVersion).append(", compileTime=").append(compileTime)
				.append("]");
		return builder.toString();
	}
}
