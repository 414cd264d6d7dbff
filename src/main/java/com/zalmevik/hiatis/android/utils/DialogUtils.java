/*
 * Builds ready-to-show Dialog objects from app layouts, all using the R.style.dialog theme: a
 * progress dialog with an optional message, a one-button alert and two two-button confirm
 * variants. No method calls show(), so the caller decides when to display the returned dialog. The
 * alert and confirm builders fill a title, a message and button labels, using the txt_alert_title
 * string when the title is null and an empty message when the message is null. Their button clicks
 * only forward to the given DialogInterface.OnClickListener with the dialog itself, passing 0 for
 * the positive button and 1 for the negative one.
 */
package com.zalmevik.hiatis.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;

public class DialogUtils {
	static final String TAG = DialogUtils.class.getSimpleName();

	/**
	 * The message replaces the layout's text only when it is neither null nor empty, so passing ""
	 * or null leaves whatever text the layout's common_progress_dialog_txt view already holds.
	 */
	public static Dialog createRequestDialog(Context context, CharSequence message) {
		final Dialog requestDialog = new Dialog(context, R.style.dialog);
		requestDialog.setContentView(R.layout.common_progress_dialog);

		Window win = requestDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		final Resources resources = context.getResources();
		// One dimension is used for both sides, so the window is sized as a square.
		int dlgWidthHeight = resources.getDimensionPixelSize(R.dimen.ProgressDialogWidth);
		lp.width = dlgWidthHeight;
		lp.height = dlgWidthHeight;

		TextView messageTxtView = (TextView) requestDialog.findViewById(R.id.common_progress_dialog_txt);
		if (messageTxtView != null && !TextUtils.isEmpty(message)) {
			messageTxtView.setText(message);
		}

		// Only touches outside the window are blocked from closing it; the back key keeps the
		// Dialog default.
		requestDialog.setCanceledOnTouchOutside(false);

		return requestDialog;
	}

    /**
     * The button label is set as given with no null check, unlike the title and message below.
     */
    public static Dialog createOneButtonDialog(Context context, CharSequence title,
    		CharSequence msg, CharSequence btnOk, final DialogInterface.OnClickListener onOkClick){
    	final Dialog dialog = new Dialog(context, R.style.dialog);
    	dialog.setContentView(R.layout.bm_alert_dialog4);
    	Window 			win  		= dialog.getWindow();
    	WindowManager.LayoutParams 	lp 			= win.getAttributes();
    	TextView 		txtTitle 	= (TextView) dialog.findViewById(R.id.alertTitle);
    	TextView 		txtMsg   	= (TextView) dialog.findViewById(R.id.message);
    	Button 			btnOk1		= (Button) dialog.findViewById(R.id.positiveButton);

    	btnOk1.setText(btnOk);

    	if(null!=title){
    		txtTitle.setText(title);
    	}else{
    		txtTitle.setText(R.string.txt_alert_title);
    	}
    	if(null!=msg){
    		txtMsg.setText(msg);
    	}else{
    		txtMsg.setText("");
    	}
    	// Nothing here dismisses the dialog: it stays open unless onOkClick dismisses it, and with
    	// a null listener the click has no effect.
    	btnOk1.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(null!=onOkClick){
    				onOkClick.onClick(dialog, 0);
    			}

    		}
    	});

    	return dialog;
    }

	/**
	 * Same filling rules as createOneButtonDialog, but with the bm_alert_dialog layout and a
	 * second, negative button.
	 */
	public static Dialog createConfirmDialog(Context context, CharSequence title, CharSequence msg, CharSequence btnOk, CharSequence btnCancel, final DialogInterface.OnClickListener onOkClick, final DialogInterface.OnClickListener onCancleClick) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.bm_alert_dialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();

		TextView txtTitle = (TextView) dialog.findViewById(R.id.alertTitle);
		TextView txtMsg   = (TextView) dialog.findViewById(R.id.message);
		Button btnOk1= (Button) dialog.findViewById(R.id.positiveButton);
		Button btnCancel1= (Button) dialog.findViewById(R.id.negativeButton);

		btnOk1.setText(btnOk);
		btnCancel1.setText(btnCancel);

		if(null!=title){
			txtTitle.setText(title);
		}else{
			txtTitle.setText(R.string.txt_alert_title);
		}
		if(null!=msg){
			txtMsg.setText(msg);
		}else{
			txtMsg.setText("");
		}
		// The positive button reports which = 0; neither listener dismisses the dialog on its own.
		btnOk1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=onOkClick){
					onOkClick.onClick(dialog, 0);
				}

			}
		});

		// The negative button reports which = 1, so one listener can tell the two buttons apart if
		// it is passed for both.
		btnCancel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=onCancleClick){
					onCancleClick.onClick(dialog, 1);
				}

			}
		});

		return dialog;
	}

	/**
	 * Identical to createConfirmDialog except that it inflates bm_alert_dialog3 and does not read
	 * the window attributes.
	 */
	public static Dialog createConfirmDialogV2(Context context, CharSequence title, CharSequence msg, CharSequence btnOk, CharSequence btnCancel, final DialogInterface.OnClickListener onOkClick, final DialogInterface.OnClickListener onCancleClick) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.bm_alert_dialog3);

		TextView txtTitle = (TextView) dialog.findViewById(R.id.alertTitle);
		TextView txtMsg   = (TextView) dialog.findViewById(R.id.message);
		Button btnOk1= (Button) dialog.findViewById(R.id.positiveButton);
		Button btnCancel1= (Button) dialog.findViewById(R.id.negativeButton);

		btnOk1.setText(btnOk);
		btnCancel1.setText(btnCancel);

		if(null!=title){
			txtTitle.setText(title);
		}else{
			txtTitle.setText(R.string.txt_alert_title);
		}
		if(null!=msg){
			txtMsg.setText(msg);
		}else{
			txtMsg.setText("");
		}
		btnOk1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=onOkClick){
					onOkClick.onClick(dialog, 0);
				}

			}
		});

		btnCancel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=onCancleClick){
					onCancleClick.onClick(dialog, 1);
				}

			}
		});

		return dialog;
	}
}
