/*
 * Turns Baidu place-search JSON into app objects: it filters results to the configured city,
 * builds RoutePoint lists, and builds numbered map annotations plus a highlighted one for the
 * selected result. Coordinates in each item's location object are read as lat and lng and
 * converted with NaviUtils.convertBd09ToGcj02 before use. Every method catches and logs its own
 * exceptions, so callers receive null, an empty collection or a partial result rather than an
 * exception. Normal markers use ids from 9000 and highlighted ones from 10000, each offset by the
 * result index.
 */
package com.zalmevik.hiatis.android.map.search;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiatis.android.R;
import com.zalmevik.hiatis.android.config.Constants;
import com.zalmevik.hiatis.android.map.RoutePoint;
import com.zalmevik.hiatis.android.map.overlay.NearByAnnotation;
import com.zalmevik.hiatis.android.map.overlay.NearByHlAnnotation;
import com.zalmevik.hiatis.android.map.tools.MMapTools;
import com.zalmevik.hiatis.android.utils.NaviUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduPoi {
    static final String TAG = BaiduPoi.class.getSimpleName();

    /**
     * Keeps only items that have a location object and whose city field contains Constants.CITY,
     * in their original order; an entry that cannot be read as an object is logged and skipped.
     */
    public static JSONArray filter(JSONArray items) {
        JSONArray restults = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject object = items.getJSONObject(i);
                if (object.has("location")) {
                    String city = object.optString("city");
                    if (city.indexOf(Constants.CITY) > -1) {
                        restults.put(object);
                    }
                }
            } catch (Exception e) {

                Log.e(TAG, e.toString());
            }
        }
        return restults;
    }

    /**
     * Returns null when name, location, lat or lng is missing or not numeric, because the
     * exception is caught before the point is assigned.
     */
    public static RoutePoint createRoutePoint(JSONObject item) {
        RoutePoint point = null;
        try {
            String name = item.getString("name");
            String address = item.optString("address");
            // An empty or missing address falls back to the district field.
            if (TextUtils.isEmpty(address)) {
                address = item.optString("district");
            }
            JSONObject location = item.getJSONObject("location");
            double lat = location.getDouble("lat");
            double lng = location.getDouble("lng");
            android.graphics.Point mercatorPoint = NaviUtils.convertBd09ToGcj02(lat, lng);
            point = new RoutePoint(mercatorPoint);
            point.name = name;
            point.address = address;
            point.json = item.toString();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return point;
    }

    /**
     * Applies the same conversion as createRoutePoint to each item; each item has its own try, so
     * a bad item is left out and the list can be shorter than the array, shifting later positions
     * down.
     */
    public static List<RoutePoint> createRoutePoints(JSONArray result) {
        List<RoutePoint> points = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject item = result.getJSONObject(i);
                String name = item.getString("name");
                String address = item.optString("address");
                if (TextUtils.isEmpty(address)) {
                    address = item.optString("district");
                }

                JSONObject location = item.getJSONObject("location");
                double lat = location.getDouble("lat");
                double lng = location.getDouble("lng");
                android.graphics.Point mercatorPoint = NaviUtils.convertBd09ToGcj02(lat, lng);
                RoutePoint point = new RoutePoint(mercatorPoint);
                point.name = name;
                point.address = address;
                point.json = item.toString();
                points.add(point);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return points;

    }

    /**
     * In a list of at most ten, each route gets a numbered icon; with eleven or more, every marker
     * uses the plain b_poi icon, so 12 routes give ids 9000 to 9011, all with b_poi. One try
     * covers the whole loop, so a failing route ends it and only earlier annotations are returned;
     * a null array yields an empty result.
     */
    public static NearByAnnotation[] createAnnotations(Context context, RoutePoint[] routes) {
        List<NearByAnnotation> annotations = new ArrayList<>();
        try {
            boolean isSequence = routes.length <= 10;
            int id = 9000;

            for (int i = 0; i < routes.length; i++) {
                RoutePoint route = routes[i];
                NearByAnnotation annotation = MMapTools.createNearByAnnotation(context, route.getPoint(), id + i, isSequence ? getSequencePoiDrawable(i) : R.drawable.b_poi, route.json);
                annotation.setIndex(i);
                annotations.add(annotation);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        NearByAnnotation[] ret = new NearByAnnotation[annotations.size()];
        annotations.toArray(ret);
        return ret;
    }

    /**
     * Unlike the RoutePoint overload, each item is guarded separately, so bad items are skipped
     * while the loop goes on. Because i still advances, ids and indexes keep matching JSON
     * positions: if item 2 fails, the annotations have indexes 0, 1 and 3.
     */
    public static NearByAnnotation[] createAnnotations(Context context, JSONArray result) {
        List<NearByAnnotation> annotations = new ArrayList<>();
        try {
            boolean isSequence = result.length() <= 10;
            int id = 9000;
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject item = result.getJSONObject(i);
                    JSONObject location = item.getJSONObject("location");
                    double lat = location.getDouble("lat");
                    double lng = location.getDouble("lng");
                    android.graphics.Point mercatorPoint = NaviUtils.convertBd09ToGcj02(lat, lng);
                    NearByAnnotation annotation = MMapTools.createNearByAnnotation(context, mercatorPoint, id + i, isSequence ? getSequencePoiDrawable(i) : R.drawable.b_poi, item.toString());
                    annotation.setIndex(i);
                    annotations.add(annotation);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        NearByAnnotation[] ret = new NearByAnnotation[annotations.size()];
        annotations.toArray(ret);
        return ret;
    }

    /**
     * Builds the highlighted marker for the result at index with id 10000 + index, so index 3
     * gives id 10003 and the b_poi_4_hl icon; returns null if creation throws.
     */
    public static NearByHlAnnotation createSelectedAnnotation(Context context, RoutePoint point, int index) {
        int id = 10000;
        NearByHlAnnotation annotation = null;
        try {
            annotation = MMapTools.createByHlAnnotation(context, point.getPoint(), id + index, getSequencePoiSelectedDrawable(index), point.json);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return annotation;
    }

    /**
     * Works like the RoutePoint overload but first reads and converts the coordinates from the
     * JSON item; a missing location, lat or lng returns null.
     */
    public static NearByHlAnnotation createSelectedAnnotation(Context context, JSONObject object, int index) {
        NearByHlAnnotation annotation = null;
        try {
            JSONObject location = object.getJSONObject("location");
            double lat = location.getDouble("lat");
            double lng = location.getDouble("lng");
            android.graphics.Point mercatorPoint = NaviUtils.convertBd09ToGcj02(lat, lng);
            int id = 10000;
            annotation = MMapTools.createByHlAnnotation(context, mercatorPoint, id + index, getSequencePoiSelectedDrawable(index), object.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return annotation;
    }

    /**
     * Maps positions 0 to 9 to highlighted icons numbered 1 to 10; any other index falls back to
     * the plain, non-highlighted b_poi icon.
     */
    private static int getSequencePoiSelectedDrawable(int index) {
        int id = R.drawable.b_poi;
        switch (index) {
            case 0:
                id = R.drawable.b_poi_1_hl;
                break;
            case 1:
                id = R.drawable.b_poi_2_hl;
                break;
            case 2:
                id = R.drawable.b_poi_3_hl;
                break;
            case 3:
                id = R.drawable.b_poi_4_hl;
                break;
            case 4:
                id = R.drawable.b_poi_5_hl;
                break;
            case 5:
                id = R.drawable.b_poi_6_hl;
                break;
            case 6:
                id = R.drawable.b_poi_7_hl;
                break;
            case 7:
                id = R.drawable.b_poi_8_hl;
                break;
            case 8:
                id = R.drawable.b_poi_9_hl;
                break;
            case 9:
                id = R.drawable.b_poi_10_hl;
                break;
        }
        return id;
    }


    /**
     * Maps positions 0 to 9 to numbered icons 1 to 10, one higher than the index; any other index
     * gets b_poi.
     */
    private static int getSequencePoiDrawable(int index) {
        int id = R.drawable.b_poi;
        switch (index) {
            case 0:
                id = R.drawable.b_poi_1;
                break;
            case 1:
                id = R.drawable.b_poi_2;
                break;
            case 2:
                id = R.drawable.b_poi_3;
                break;
            case 3:
                id = R.drawable.b_poi_4;
                break;
            case 4:
                id = R.drawable.b_poi_5;
                break;
            case 5:
                id = R.drawable.b_poi_6;
                break;
            case 6:
                id = R.drawable.b_poi_7;
                break;
            case 7:
                id = R.drawable.b_poi_8;
                break;
            case 8:
                id = R.drawable.b_poi_9;
                break;
            case 9:
                id = R.drawable.b_poi_10;
                break;
        }
        return id;
    }
}
