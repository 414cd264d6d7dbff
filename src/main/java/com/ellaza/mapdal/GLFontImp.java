package com.ellaza.mapdal;

import android.content.Context;

/** Text drawing for the engine's map labels; needs the application context. */
public class GLFontImp {

	private static Context mContext = null;

	public static void setContext(Context context) {
		// Static for the whole process, so an activity passed here would be held too.
		mContext = context;
	}

}
