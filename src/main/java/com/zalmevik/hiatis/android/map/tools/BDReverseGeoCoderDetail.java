/*
 * Holds one reverse-geocoding result (coordinates, formatted address, semantic description and
 * nearby POIs) and converts it to and from a JSON object with the keys formatted_address,
 * sematic_description, location{lat,lng} and pois. toJson builds that object and lets each
 * BDReversePOI serialise itself. fromJson reads it back and hands the pois array to
 * BDReversePOI.fromJson. Both methods log any exception and return null instead of throwing.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class BDReverseGeoCoderDetail {
   public double lat;
   public double lng;
   public String address;
   public String description;
   public BDReversePOI[] pois;
   static final String TAG=BDReverseGeoCoderDetail.class.getSimpleName();
   
   public  String toJson(){
	 try {
		JSONObject object = new JSONObject();
		object.put("formatted_address", address);
		object.put("sematic_description", description);
		JSONObject location = new JSONObject();
		location.put("lat", lat);
		location.put("lng", lng);
		object.put("location", location);
		// The pois key is written only when there is at least one POI. A null or empty array
		// therefore produces JSON with no pois key, and fromJson reads that back as a null pois
		// field.
		if (pois!=null && pois.length>0) {
			JSONArray array= new JSONArray();
			for (int i = 0; i < pois.length; i++) {
					BDReversePOI poi = pois[i];
					String json=poi.toJson();
					// A POI whose own serialisation failed returns null and is skipped, so the
					// output array can be shorter than pois.
					if (!TextUtils.isEmpty(json)) {
					   JSONObject poiObject = new JSONObject(json);
					   array.put(poiObject);
					}
			}
			object.put("pois",array);
		}
		return object.toString();
	} catch (Exception e) {
		Log.e(TAG, e.toString());
	}
	return null;
   }
   public static BDReverseGeoCoderDetail fromJson(String json){
	   BDReverseGeoCoderDetail geoDetail=null;
	 try {
		geoDetail = new BDReverseGeoCoderDetail();
		JSONObject object = new JSONObject(json);
		// location, lat and lng are required: the get calls throw when they are absent, and the
		// catch turns that into a null result. The two text fields use optString, which falls back
		// to a default instead of failing.
		JSONObject locObject = object.getJSONObject("location");
		double lat = locObject.getDouble("lat");
		double lng = locObject.getDouble("lng");
		String formatted_address=object.optString("formatted_address");
		String   sematic_description = object.optString("sematic_description");
		geoDetail.lat=lat;
		geoDetail.lng=lng;
		geoDetail.address=formatted_address;
		geoDetail.description=sematic_description;
		if (object.has("pois")) {
			   JSONArray array=object.getJSONArray("pois");
			   geoDetail.pois=BDReversePOI.fromJson(array);
		}
	} catch (Exception e) {
		Log.e(TAG, e.toString());
		geoDetail=null;
	}
	return geoDetail;
   }
}
