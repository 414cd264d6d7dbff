package com.zalmevik.hiatis.android.map;

import com.zalmevik.hiatis.android.HiatisRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HiatisRunner.class)
public class RoutePointTest {

	@Test
	public void travelsThroughAParcelAndIsEqualByValue() {
		RoutePoint point = new RoutePoint();
		point.x = 11808940;
		point.y = 2447980;
		point.name = "火车站";
		point.json = "{\"uid\":\"u1\"}";
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(point, 0);
		parcel.setDataPosition(0);
		RoutePoint back = parcel.readParcelable(RoutePoint.class.getClassLoader());
		assertEquals(point, back);
		assertEquals(point.hashCode(), back.hashCode());
		back.name = "汽车站";
		assertNotEquals(point, back);
	}
}
