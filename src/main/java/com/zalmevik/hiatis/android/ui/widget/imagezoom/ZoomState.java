/*
 * Holds zoom and pan values shared by listeners that change them and views that observe them.
 * Setters mark the state changed only when the value differs, so a later notifyObservers reaches
 * observers only after a real change. No range is enforced on any value.
 */
package com.zalmevik.hiatis.android.ui.widget.imagezoom;

import java.util.Observable;

/**
 * 图片缩放状态：缩放倍数与平移位置(图片上处于视图中心的点，0-1)。
 * 修改后调用 notifyObservers() 通知视图重绘。
 */
public class ZoomState extends Observable {

	private float mZoom = 1.0f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	/**
	 * 横向缩放(相对于整图恰好放进视图时)
	 * 
	 * @param aspectQuotient 图片宽高比 / 视图宽高比
	 */
	public float getZoomX(float aspectQuotient) {
		// Example: quotient 2 (image wider than view) and zoom 1 gives 1 here and 0.5 from
		// getZoomY, so the full width fits and the height is scaled down.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/**
	 * 纵向缩放(相对于整图恰好放进视图时)
	 * 
	 * @param aspectQuotient 图片宽高比 / 视图宽高比
	 */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}
}
