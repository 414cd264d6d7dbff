package com.ellaza.map;

/**
 * Something placed on the map (an overlay or an annotation): visibility and clickability.
 */
public abstract class Mark extends StylizedObject {

	private boolean mHidden = false;
	/**
	 * Off by default: MapView sends taps to overlays only when clickable; annotations ignore it.
	 */
	private boolean mClickable = false;

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isClickable() {
		return mClickable;
	}

}
