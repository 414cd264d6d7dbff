/*
 * Builds an icon-over-text button by inflating a fixed layout into itself and filling the icon and
 * label from XML attributes. Clicks go through setClick, which attaches the listener to the inner
 * layout rather than to this view.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * 菜单页的图标按钮(图标在上，文字在下)：布局 menu_custom_button，
 * 属性 menuText、menuDrawable。
 */
public class MenuButton extends LinearLayout {

	LinearLayout mLayout;
	ImageView mImage;
	TextView mText;

	public MenuButton(Context context) {
		this(context, null);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this LinearLayout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.menu_custom_button, this, true);
		mLayout = (LinearLayout) findViewById(R.id.menu_custom_button_layout);
		mImage = (ImageView) findViewById(R.id.menu_custom_button_image);
		mText = (TextView) findViewById(R.id.menu_custom_button_text);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);
			CharSequence text = a.getText(R.styleable.MenuButton_menuText);
			Drawable drawable = a.getDrawable(R.styleable.MenuButton_menuDrawable);
			// Values are read out before recycle; a missing attribute leaves the layout's own text
			// or image unchanged.
			a.recycle();
			if (text != null) {
				mText.setText(text);
			}
			if (drawable != null) {
				mImage.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * 点击按钮时的动作
	 */
	public void setClick(View.OnClickListener listener) {
		// The listener receives the inner layout as its view argument; a listener set with
		// setOnClickListener on this view itself is a separate one.
		mLayout.setOnClickListener(listener);
	}
}
