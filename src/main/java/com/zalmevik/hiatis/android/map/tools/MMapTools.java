/*
 * Static factories that build map annotations from a map point and a drawable resource, decoding
 * the bitmap with BitmapFactory on every call. Every factory passes Vector2D(0.5f, 0.9f) and
 * forwards id unchanged. The leading constructor argument is 2 for every type except
 * NearByHlAnnotation, which gets 5. BitmapFactory.decodeResource returns null when the resource
 * cannot be decoded, and that null is passed on to the constructor.
 */
package com.zalmevik.hiatis.android.map.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zalmevik.hiatis.android.map.overlay.MAnnotation;
import com.zalmevik.hiatis.android.map.overlay.NearByAnnotation;
import com.zalmevik.hiatis.android.map.overlay.NearByHlAnnotation;
import com.zalmevik.hiatis.android.map.overlay.WAnnotation;
import com.zalmevik.hiatis.android.ui.travel.TrafficWarningDataBaseHelper;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2D;

public class MMapTools {
   /**
    * Plain annotation with no payload beyond the point, id and icon.
    */
   public static CustomAnnotation createAnnotation(Context context,Point geoPoint,int id,int resId){
	   CustomAnnotation annon = new CustomAnnotation(
				2,
				geoPoint,
				id,
				new Vector2D(0.5f, 0.9f),
				BitmapFactory.decodeResource(context.getResources(), resId));
	   return annon;
   }
   /**
    * Same construction as createAnnotation, plus the TrafficWarning record carried by the
    * annotation.
    */
   public static WAnnotation createWAnnotation(Context context,Point geoPoint,int id,int resId,TrafficWarningDataBaseHelper.TrafficWarning warning){
	   WAnnotation annon = new WAnnotation(
				2,
				geoPoint,
				id,
				new Vector2D(0.5f, 0.9f),
				BitmapFactory.decodeResource(context.getResources(), resId),warning);
	   return annon;
  }
   /**
    * state and names are forwarded to MAnnotation as given.
    */
   public static MAnnotation createMAnnon(Context context,Point geoPoint,int id,int resId,int state,String names){
	   MAnnotation annon=new MAnnotation(
			   2,
			   geoPoint,
			   id,
			   new Vector2D(0.5f, 0.9f),
			   BitmapFactory.decodeResource(context.getResources(), resId),state,names);
	   return annon;
   }
   public static NearByAnnotation createNearByAnnotation(Context context,Point geoPoint,int id,int resId,String  names){
	   NearByAnnotation annon=new NearByAnnotation(
			   2,
			   geoPoint,
			   id,
			   new Vector2D(0.5f, 0.9f),
			   BitmapFactory.decodeResource(context.getResources(), resId),names);
	   return annon;
   }
   /**
    * Differs from createNearByAnnotation only in the leading argument, 5 instead of 2.
    */
   public static NearByHlAnnotation createByHlAnnotation(Context context,Point geoPoint,int id,int resId,String  names){
	   NearByHlAnnotation annon=new NearByHlAnnotation(
			   5,
			   geoPoint,
			   id,
			   new Vector2D(0.5f, 0.9f),
			   BitmapFactory.decodeResource(context.getResources(), resId),names);
	   return annon;
   }
}
