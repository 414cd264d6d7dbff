/*
 * Turns a number into two digit drawables, the units digit and the tenths digit, either as static
 * images or as one-shot animations that count up from 0. Both public methods clamp the value to
 * 9.9, round it half-up to one decimal, and split it into those two digits. getNumberDrawable maps
 * each digit to a style drawable through mContext resources.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.zalmevik.hiatis.android.R;

import java.math.BigDecimal;

public class AnimDrawableUtils {
	static final String TAG = AnimDrawableUtils.class.getSimpleName();
	/**
	 * Frame time in ms for the units count; the tenths count adds 20 ms per step.
	 */
	static final int DURATION = 60;

	Context mContext;

	public AnimDrawableUtils(Context context) {
		mContext = context;
	}

	public AnimationDrawable[] getAnimationNumber(float number) {
		float _number = number > 9.9f ? 9.9f : number;
		// Going through String.valueOf keeps the float's decimal text, so 1.05f rounds to 1.1
		// instead of 1.0 from its binary value.
		BigDecimal bigDecimal = new BigDecimal(String.valueOf(_number));
		bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
		float mFloat = bigDecimal.floatValue();
		int mInteger = bigDecimal.intValue();
		// Tenths digit of the rounded value: 3.46 rounds to 3.5, giving units 3 and tenths 5.
		int last = bigDecimal.subtract(new BigDecimal(mInteger)).multiply(new BigDecimal(10)).intValue();
		int level = Math.min(mInteger, 9);

		AnimationDrawable ad01 = new AnimationDrawable();
		ad01.setOneShot(true);
		// Frames 0 through the units digit, DURATION ms each; being one-shot, the animation stops
		// on the final digit.
		for (int i = 0; i <= level; i++) {
			Drawable number01 = getNumberDrawable(i);
			ad01.addFrame(number01, DURATION);
		}

		AnimationDrawable ad02 = new AnimationDrawable();
		ad02.setOneShot(true);
		// Frames 0 through the tenths digit with growing durations; for 5 they last 60, 80, 100,
		// 120, 140 and 160 ms, so the count slows toward its final digit.
		for (int i = 0; i <= last; i++) {
			Drawable number02 = getNumberDrawable(i);
			ad02.addFrame(number02, DURATION + i * 20);
		}

		AnimationDrawable[] ad = new AnimationDrawable[] { ad01, ad02 };
		return ad;
	}

	public Drawable[] getStaticNumber(float number) {

		float _number = number > 9.9f ? 9.9f : number;
		BigDecimal bigDecimal = new BigDecimal(String.valueOf(_number));
		bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);

		float mFloat = bigDecimal.floatValue();
		int mInteger = bigDecimal.intValue();

		int last = bigDecimal.subtract(new BigDecimal(mInteger)).multiply(new BigDecimal(10)).intValue();

		int level = Math.min(mInteger, 9);
		Drawable[] ad = new Drawable[] { getNumberDrawable(Math.min(mInteger, 9)), getNumberDrawable(last) };

		return ad;
	}

	/**
	 * Any level outside 0..9 keeps the initial widget_t_style_9 resource.
	 */
	protected Drawable getNumberDrawable(int level) {
		int reid = R.drawable.widget_t_style_9;
		switch (level) {
		case 0:
			reid = R.drawable.widget_t_style_0;
			break;
		case 1:
			reid = R.drawable.widget_t_style_1;
			break;
		case 2:
			reid = R.drawable.widget_t_style_2;
			break;
		case 3:
			reid = R.drawable.widget_t_style_3;
			break;
		case 4:
			reid = R.drawable.widget_t_style_4;
			break;
		case 5:
			reid = R.drawable.widget_t_style_5;
			break;
		case 6:
			reid = R.drawable.widget_t_style_6;
			break;
		case 7:
			reid = R.drawable.widget_t_style_7;
			break;
		case 8:
			reid = R.drawable.widget_t_style_8;
			break;
		case 9:
			reid = R.drawable.widget_t_style_9;
			break;
		}

		return mContext.getResources().getDrawable(reid);
	}
}
