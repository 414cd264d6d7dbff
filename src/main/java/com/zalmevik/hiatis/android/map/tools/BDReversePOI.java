/*
 * Represents one point of interest from a reverse-geocoding reply and maps it to the JSON shape
 * uid, name, addr and point{x,y}. The array form of fromJson parses each element with the object
 * form and keeps only the POIs that parsed, so malformed entries drop out without failing the
 * whole list.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BDReversePOI {
   static final String TAG=BDReversePOI.class.getSimpleName();
   public String address;
   public String name;
   public double lng;
   public double lat;
   public String uid;
   
   String toJson(){
      String json=null;
	  try {
		   JSONObject object = new JSONObject();
		   object.put("uid", uid);
		   object.put("name", name);
		   object.put("addr", address);
		   JSONObject pointObject = new JSONObject();
		   // Latitude is stored under y and longitude under x. fromJson reads them back the same
		   // way, so both methods must change together.
		   pointObject.put("y", lat);
		   pointObject.put("x", lng);
		   object.put("point", pointObject);
		   json = object.toString();
	  } catch (Exception e) {
		  Log.e(TAG, e.toString());
	  }
	  return json;
   }
   static BDReversePOI fromJson(JSONObject object){
	   BDReversePOI poi=null;
	   double lat=0;
	   double lng=0; 
	   try {
		   String address = object.optString("addr");
		   String name = object.optString("name");
		   // uid, point, y and x are required, and a missing one throws before poi is created, so
		   // null is returned. addr and name are optional.
		   String uid = object.getString("uid");
		   JSONObject pointObject= object.getJSONObject("point");
		   lat=pointObject.getDouble("y");
		   lng=pointObject.getDouble("x");
		   poi=new BDReversePOI();
		   poi.lat=lat;
		   poi.lng=lng;
		   poi.name=name;
		   poi.address=address;
		   poi.uid=uid;
	} catch (Exception e) {
		Log.e(TAG, e.toString());
	}
	return poi;
   }
   static BDReversePOI[] fromJson(JSONArray array){
	   List<BDReversePOI> list=new ArrayList<BDReversePOI>();
	   for (int i = 0; i < array.length(); i++) {
		   try {
			    JSONObject object= array.getJSONObject(i);
				BDReversePOI poi = BDReversePOI.fromJson(object);
				if (poi!=null) {
					   list.add(poi);
				}
		   } catch (Exception e) {
			   Log.e(TAG, e.toString());
		   }
	   }
	   // The array is sized from the filtered list, so three entries with one missing uid give an
	   // array of length two.
	   BDReversePOI[] pois= new BDReversePOI[list.size()];
	   list.toArray(pois);
	   return pois;
   }
}
