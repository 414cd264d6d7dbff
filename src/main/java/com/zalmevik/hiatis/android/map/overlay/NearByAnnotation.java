/*
 * Annotation for a nearby-search result holding the result's JSON text and its position in the
 * result list. BaiduPoi sets the index right after creation; the short constructor leaves the JSON
 * null.
 */
package com.zalmevik.hiatis.android.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2D;

public class NearByAnnotation extends CustomAnnotation
{
    String mJson;
    int mIndex;

    public NearByAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap, String json) {
        this(id, relativePoint, zIndex, coord, bitmap);
        this.mJson = json;
    }

    public NearByAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap) {
        super(id, relativePoint, zIndex, coord, bitmap);
    }

    public String getJson() {
        return mJson;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return this.mIndex;
    }
}
