/*
 * A compound view of a star rating bar and two texts. setRate shows a rating both as stars and as
 * a number. setPrice writes a prefixed price label and colors only the currency-and-amount part.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * POI评分星级控件
 * 
 */
public class PoiRatingBar extends LinearLayout {
	static final String TAG = PoiRatingBar.class.getSimpleName();
	RatingBar ratingBar;
	TextView txtRate;
	TextView txtCost;

	public PoiRatingBar(Context context) {
		this(context, null);
	}

	public PoiRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PoiRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.nearby_poi_ratingbar, this, true);

		ratingBar = (RatingBar) findViewById(R.id.nearby_poi_ratingBar);
		txtRate = (TextView) findViewById(R.id.nearby_poi_txtRate);
		txtCost = (TextView) findViewById(R.id.nearby_poi_txtCost);
	}

	public void setRate(float rating) {
		ratingBar.setRating(rating);
		// String.valueOf on a float shows 4 as "4.0" and 3.5 as "3.5".
		txtRate.setText(String.valueOf(rating));
	}

	public void setPrice(String price, String type) {

		String prefix = "人均";
		// "house" is the only type that switches the prefix; empty or null keeps the default.
		if (!TextUtils.isEmpty(type) && type.equals("house")) {
			prefix = "均价";
		}

		String key = String.format("￥%s", price);
		String text = String.format("%s:%s", prefix, key);
		// With price "50" and the default prefix, key is "￥50", text is "人均:￥50", and index is 3,
		// so the span covers 3 to 6 and colors "￥50".
		int index = text.indexOf(key);

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rating_txt_color)),
				index, key.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtCost.setText(spannable);
	}
}
