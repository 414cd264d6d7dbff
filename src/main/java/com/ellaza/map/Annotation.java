package com.ellaza.map;

import android.graphics.Point;

/**
 * A pin on the map: an icon at a world position, with an optional callout (title bubble).
 */
public class Annotation extends Mark {

	/**
	 * Position and pivot are copied, so later changes to the caller's objects do not move the pin.
	 */
	protected int mZLevel;
	protected Point mPosition;
	protected int mIcon;
	protected Vector2D mPivot;
	private String mTitle = null;
	private CalloutStyle mCalloutStyle = new CalloutStyle();
	private boolean mCalloutShown = false;

	/**
	 * @param zLevel   drawing level
	 * @param position world position
	 * @param icon     icon id
	 * @param pivot    point of the icon (unit coordinates) that sits on the position
	 */
	public Annotation(int zLevel, Point position, int icon, Vector2D pivot) {
		mZLevel = zLevel;
		mPosition = new Point(position);
		mIcon = icon;
		mPivot = new Vector2D(pivot.getX(), pivot.getY());
	}

	public CalloutStyle getCalloutStyle() {
		// Returns a copy: changing it has no effect until it is passed to setCalloutStyle.
		return new CalloutStyle(mCalloutStyle);
	}

	public void setCalloutStyle(CalloutStyle style) {
		mCalloutStyle = new CalloutStyle(style);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setPosition(Point position) {
		mPosition = new Point(position);
	}

	public Point getPosition() {
		return new Point(mPosition);
	}

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}

	@Override
	public String toString() {
		// Hidden comes from Mark; an unset title prints as null.
		return getClass().getSimpleName() + " [position=" + mPosition + ", icon=" + mIcon + ", title=" + mTitle
				+ ", hidden=" + isHidden() + ", callout=" + mCalloutShown + "]";
	}

}
