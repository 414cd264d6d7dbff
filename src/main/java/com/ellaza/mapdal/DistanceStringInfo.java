package com.ellaza.mapdal;

/** A distance as text (e.g. "3.7公里") and its unit. */
public class DistanceStringInfo {

	public String distanceString;
	public int unit;

	public DistanceStringInfo(String distanceString, int unit) {
		this.distanceString = distanceString;
		this.unit = unit;
	}

	@Override
	public String toString() {
		// Only the text; the unit is left out.
		return distanceString;
	}

}
