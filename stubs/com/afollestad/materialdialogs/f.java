// Stand-in for the dialog library's dialog: a plain Android AlertDialog, built by k.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class f extends AlertDialog {

	protected f(Context context) {
		super(context);
	}

	// Passes a button click on to the callback; the dialog does not dismiss itself here.
	static class ButtonClickListener implements DialogInterface.OnClickListener {
		final f dialog;
		final l callback;

		ButtonClickListener(f dialog, l callback) {
			this.dialog = dialog;
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (callback == null)
				return;
			if (which == DialogInterface.BUTTON_POSITIVE)
				callback.b(dialog);
			else if (which == DialogInterface.BUTTON_NEGATIVE)
				callback.c(dialog);
		}
	}
}
