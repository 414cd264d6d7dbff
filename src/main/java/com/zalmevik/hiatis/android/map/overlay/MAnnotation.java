/*
 * Map annotation that carries an integer travel type and a JSON string alongside the base
 * annotation data. The five-argument constructor leaves the JSON null and the type 0; only the
 * travel type can be changed after construction.
 */
package com.zalmevik.hiatis.android.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2D;

public class MAnnotation extends CustomAnnotation
{
    private int mType;
    private String mJson;

    public MAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap, int type, String json) {
        this(id, relativePoint, zIndex, coord, bitmap);
        this.mType = type;
        this.mJson = json;
    }

    public MAnnotation(int id, Point relativePoint, int zIndex, Vector2D coord, Bitmap bitmap) {
        super(id, relativePoint, zIndex, coord, bitmap);
    }

    public String getJson() {
        return mJson;
    }

    public int getTravelType() {
        return mType;
    }

    public void setTravelType(int mType) {
        this.mType = mType;
    }
}
