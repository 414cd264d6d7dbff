package com.ellaza.poiquery;

/** Where a result of a search along the route lies relative to the route. */
public class SideInfo {

	/** Side of the route */
	public int side;
	/** Distance along the route (m) */
	public int distance;

	/**
	 * Values are stored as given; no range is checked.
	 */
	public SideInfo(int side, int distance) {
		this.side = side;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "SideInfo [side=" + side + ", distance=" + distance + "]";
	}

}
