package com.ellaza.map;

/** How an annotation's callout (bubble) is drawn: its anchor and the icons at its left and right. */
public class CalloutStyle {

	public Vector2D anchor = new Vector2D(0.5f, 1.0f);
	public int leftIcon = 0;
	public int rightIcon = 0;

	public CalloutStyle() {
	}

	CalloutStyle(CalloutStyle other) {
		// Deep copy: the anchor is a new Vector2D, so copies never share a mutable anchor.
		anchor = new Vector2D(other.anchor.getX(), other.anchor.getY());
		leftIcon = other.leftIcon;
		rightIcon = other.rightIcon;
	}

}
