// Stand-in for the native engine's highway guide behind HighwayGuide: a Robolectric shadow. The stand-in's
// routes have no highway, so there are no service areas or exits ahead.
package com.ellaza.navi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HighwayGuide.class)
public class ShadowHighwayGuide {

	@Implementation
	protected static HighwayGuideItem[] getItems() {
		return new HighwayGuideItem[0];
	}
}
