/*
 * A single-choice dialog built from a map of view ids to labels. setData inflates one RadioButton
 * per entry, uses the key as that button's view id, and puts divider views between buttons.
 * Checking a button stores its label in mVal, which getValue returns, after passing the change to
 * an optional outside listener. Confirm and cancel only call their listeners with BUTTON_POSITIVE
 * or BUTTON_NEGATIVE; onClick does not dismiss the dialog itself. setChecked and onCheckedChanged
 * read mData, so setData has to come first.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

import java.util.Map;

/**
 * 选项对话框，弹出列表选择
 * 
 */
public class OptionSelectDialog extends Dialog implements RadioGroup.OnCheckedChangeListener,
		android.view.View.OnClickListener {
	static final String TAG = OptionSelectDialog.class.getSimpleName();
	TextView titleTextView;
	RadioGroup radioGroup;
	TextView btnOK;
	TextView btnCancel;
	/**
	 * Keys become RadioButton view ids, and the map's iteration order sets the order in which
	 * buttons appear.
	 */
	Map<Integer, String> mData;
	DialogInterface.OnClickListener onOkListener;
	DialogInterface.OnClickListener onCancelListener;
	/**
	 * Label of the last checked button; null until a button is checked.
	 */
	String mVal;
	private RadioGroup.OnCheckedChangeListener listener;

	public OptionSelectDialog(Context context) {
		this(context, R.style.mmalertdialog);
	}

	public OptionSelectDialog(final Context context, final int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		setContentView(R.layout.option_select_dialog);
		this.titleTextView = (TextView) this.findViewById(R.id.option_select_dialog_title);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.option_select_dialog_radio);
		this.btnOK = (TextView) this.findViewById(R.id.option_select_dialog_btn_confirm);
		this.btnCancel = (TextView) this.findViewById(R.id.option_select_dialog_btn_cancel);
		this.btnOK.setOnClickListener(this);
		this.btnCancel.setOnClickListener(this);
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * set the end ok event listener
	 * 
	 * @param l
	 */
	public void setOk(final DialogInterface.OnClickListener l) {
		this.onOkListener = l;
	}

	public void setCancel(final DialogInterface.OnClickListener l) {
		this.onCancelListener = l;
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener l) {
		this.listener = l;
	}

	@Override
	public void setTitle(final CharSequence title) {
		this.titleTextView.setText(title);
	}

	public String getValue() {
		return mVal;
	}

	/**
	 * Each call appends buttons to the group without removing the ones added before.
	 */
	public void setData(Map<Integer, String> data) {
		mData = data;
		bind();
	}

	public void setChecked(String val) {
		// Finds the first entry whose label equals val and checks the button whose id is that key;
		// checking fires onCheckedChanged, which updates mVal. If nothing matches, nothing
		// changes.
		for (Integer id : mData.keySet()) {
			String v = mData.get(id);
			if (v.equals(val)) {
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					View view = radioGroup.getChildAt(i);
					if (view instanceof RadioButton) {
						RadioButton rd = (RadioButton) view;
						if (rd.getId() == id) {
							rd.setChecked(true);
							return;
						}
					}
				}
				// Only the first matching label is tried, even when no button carries its id.
				break;
			}
		}
	}

	private void bind() {
		if (mData != null) {
			int count = 0;
			for (Integer id : mData.keySet()) {

				RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(
						R.layout.option_select_dialog_radiobtn, radioGroup, false);
				radioButton.setId(id);
				radioButton.setText(mData.get(id));
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes raw pixels, so the spacing does not scale with screen density.
				params.setMargins(37, 12, 37, 12);
				radioGroup.addView(radioButton, params);

				// A divider follows every button but the last; three entries give button, line,
				// button, line, button.
				if (count < mData.size() - 1) {
					View v = new View(getContext());
					v.setBackgroundResource(R.drawable.line);
					RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					p.setMargins(2, 0, 2, 0);
					radioGroup.addView(v, p);
				}
				count++;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d(TAG, "checkedId");
		// The outer listener runs before mVal changes, so getValue still returns the previous
		// label inside it.
		if (listener != null) {
			listener.onCheckedChanged(group, checkedId);
		}
		// An id that is not in the map, such as a divider's, leaves mVal unchanged.
		if (mData.containsKey(checkedId)) {
			mVal = mData.get(checkedId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option_select_dialog_btn_confirm:
			if (onOkListener != null) {
				onOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			break;
		case R.id.option_select_dialog_btn_cancel:
			if (onCancelListener != null) {
				onCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			break;
		}
	}
}
