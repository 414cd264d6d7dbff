/*
 * A dialog using the MyDialog style and the progress_dialog layout. setMessage writes to the text
 * view found in the constructor, so it can be called before or after show.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

/**
 * Dialog加载框
 *
 */
public class NormalProgressDialog extends Dialog {
	TextView messageTextView;

	public NormalProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.progress_dialog);
		messageTextView = (TextView) findViewById(R.id.progress_dialog_message);
	}

	public void setMessage(CharSequence msg) {
		messageTextView.setText(msg);
	}
	
}
