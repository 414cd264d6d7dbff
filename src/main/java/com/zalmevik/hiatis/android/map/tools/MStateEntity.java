/*
 * Pairs an int state code with a Bundle, held by reference and returned by the getters.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.os.Bundle;

public class MStateEntity {
   int state;
   Bundle bundle;
   public MStateEntity(int aState,Bundle aBundle) {
	   state=aState;
	   bundle=aBundle;
   }
 public int getState() {
		return state;
	}
 public Bundle getBundle() {
		return bundle;
	}
}
