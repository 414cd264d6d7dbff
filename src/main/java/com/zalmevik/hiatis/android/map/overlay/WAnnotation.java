/*
 * Map annotation that carries a TrafficWarningDataBaseHelper.TrafficWarning so code holding the
 * marker can read the warning back. The five-argument constructor leaves the warning null, and
 * getTrafficWarning then returns null.
 */
package com.zalmevik.hiatis.android.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.zalmevik.hiatis.android.ui.travel.TrafficWarningDataBaseHelper;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2D;

public class WAnnotation extends CustomAnnotation
{
    private TrafficWarningDataBaseHelper.TrafficWarning mWarning;

    public WAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap, TrafficWarningDataBaseHelper.TrafficWarning warning) {
        this(id, relativePoint, zIndex, coord, bitmap);
        this.mWarning = warning;
    }

    public WAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap) {
        super(id, relativePoint, zIndex, coord, bitmap);
    }

    public TrafficWarningDataBaseHelper.TrafficWarning getTrafficWarning() {
        return mWarning;
    }
}
