/*
 * Icon overlay exposing its orientation angle as an integer heading; getHeading truncates the
 * angle toward zero.
 */
package com.zalmevik.hiatis.android.map.overlay;

import com.ellaza.map.IconOverlay;

public class MMapOverlay extends IconOverlay
{
    public MMapOverlay(String filePath, boolean hd) {
        super(filePath, hd);
    }

    public int getHeading() {
        return (int) getOrientAngle();
    }

    public void setHeading(int heading) {
        setOrientAngle(heading);
    }
}
