/*
 * Plain holder for one one-way road as shown or spoken. isLimit starts false and inLimitRange
 * starts true until a limit is read.
 */
package com.zalmevik.hiatis.android.ui.travel;

public class OneWayRoute{
	 public String id;
	 public String name;
	 public String road;
	 public String direction;
	 public double lng;
	 public double lat;
	 public String remark;
	 public String shapes;
	 public boolean isLimit = false;
	 public boolean inLimitRange = true;
	 public String limitTime;
}
