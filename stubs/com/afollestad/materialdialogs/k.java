// Stand-in for the dialog library's builder: collects title, message, button texts and callback
// and builds an f.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

public class k {

	private final Context context;
	private String message;
	private int positiveTextRes;
	private int negativeTextRes;
	private l callback;

	public k(Context context) {
		this.context = context;
	}

	// button callback
	public k a(l callback) {
		this.callback = callback;
		return this;
	}

	// message
	public k b(String message) {
		this.message = message;
		return this;
	}

	// positive button text
	public k c(int textRes) {
		this.positiveTextRes = textRes;
		return this;
	}

	// negative button text
	public k d(int textRes) {
		this.negativeTextRes = textRes;
		return this;
	}

	// build
	public f e() {
		f dialog = new f(context);
		dialog.setMessage(message);
		f.ButtonClickListener listener = new f.ButtonClickListener(dialog, callback);
		if (positiveTextRes != 0)
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveTextRes), listener);
		if (negativeTextRes != 0)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeTextRes), listener);
		return dialog;
	}
}
