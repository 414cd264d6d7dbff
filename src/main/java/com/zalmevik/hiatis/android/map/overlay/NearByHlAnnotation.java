/*
 * Highlighted counterpart of a nearby annotation, used for the selected result in BaiduPoi, that
 * adds only the result's JSON text; the five-argument constructor leaves it null.
 */
package com.zalmevik.hiatis.android.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2D;

public class NearByHlAnnotation extends CustomAnnotation
{
    String mJson;

    public NearByHlAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap, String json) {
        this(id, relativePoint, zIndex, coord, bitmap);
        this.mJson = json;
    }

    public NearByHlAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap) {
        super(id, relativePoint, zIndex, coord, bitmap);
    }

    public String getJson() {
        return mJson;
    }
}
