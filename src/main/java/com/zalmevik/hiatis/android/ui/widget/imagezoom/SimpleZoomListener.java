/*
 * A touch listener that turns a one-finger drag into changes of a ZoomState: vertical drag zooms
 * in ZOOM mode, any drag pans in PAN mode, then observers are notified. The last touch point is
 * updated on every move, so each step uses only the distance since the previous event.
 */
package com.zalmevik.hiatis.android.ui.widget.imagezoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * 单指拖动：PAN 模式平移图片，ZOOM 模式上下拖动缩放。
 */
public class SimpleZoomListener implements View.OnTouchListener {

	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType mControlType = ControlType.ZOOM;
	private ZoomState mState;
	private float mX;
	private float mY;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public void setControlType(ControlType controlType) {
		mControlType = controlType;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mState == null) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			break;

		case MotionEvent.ACTION_MOVE: {
			// Deltas are fractions of the view size, so the effect does not depend on screen
			// pixels.
			final float dx = (x - mX) / v.getWidth();
			final float dy = (y - mY) / v.getHeight();

			if (mControlType == ControlType.ZOOM) {
				// Zoom is multiplied by 20 to the power of -dy: dragging up a whole view height
				// multiplies it by 20, dragging down half a height divides it by about 4.5.
				mState.setZoom(mState.getZoom() * (float) Math.pow(20, -dy));
			} else {
				// 视图上的位移换算到图片上：放大后同样的手指位移对应更小的图片范围
				mState.setPanX(mState.getPanX() - dx / mState.getZoom());
				mState.setPanY(mState.getPanY() - dy / mState.getZoom());
			}
			mState.notifyObservers();

			mX = x;
			mY = y;
			break;
		}
		default:
			break;
		}
		// Returning true for ACTION_DOWN is what keeps the following move events coming to this
		// listener.
		return true;
	}
}
