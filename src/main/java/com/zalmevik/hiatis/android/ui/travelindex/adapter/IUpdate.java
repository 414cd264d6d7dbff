/*
 * Declares a single callback, onUpdate, taking no arguments.
 */
package com.zalmevik.hiatis.android.ui.travelindex.adapter;

public interface IUpdate {
	void onUpdate();
}
