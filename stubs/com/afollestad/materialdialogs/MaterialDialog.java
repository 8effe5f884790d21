// Stand-in for the dialog library's dialog: a plain Android AlertDialog, built by its Builder.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Unlike the library's MaterialDialog, which builds on the platform Dialog, this one extends
 * AlertDialog, so tests read its message and buttons through the AlertDialog shadow.
 */
public class MaterialDialog extends AlertDialog {

	protected MaterialDialog(Context context) {
		super(context);
	}

	// Passes a button click on to the callback; the dialog does not dismiss itself here.
	static class ButtonClickListener implements DialogInterface.OnClickListener {
		final MaterialDialog dialog;
		final ButtonCallback callback;

		ButtonClickListener(MaterialDialog dialog, ButtonCallback callback) {
			this.dialog = dialog;
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface di, int which) {
			if (callback == null)
				return;
			if (which == DialogInterface.BUTTON_POSITIVE)
				callback.onPositive(dialog);
			else if (which == DialogInterface.BUTTON_NEGATIVE)
				callback.onNegative(dialog);
		}
	}

	// Collects message, button texts and callback and builds a MaterialDialog.
	public static class Builder {

		private final Context context;
		private String message;
		private int positiveTextRes;
		private int negativeTextRes;
		private ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder content(String message) {
			this.message = message;
			return this;
		}

		public Builder positiveText(int textRes) {
			this.positiveTextRes = textRes;
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeTextRes = textRes;
			return this;
		}

		public MaterialDialog build() {
			MaterialDialog dialog = new MaterialDialog(context);
			dialog.setMessage(message);
			ButtonClickListener listener = new ButtonClickListener(dialog, callback);
			if (positiveTextRes != 0)
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveTextRes), listener);
			if (negativeTextRes != 0)
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeTextRes), listener);
			return dialog;
		}
	}

	// Button callback; both buttons do nothing unless overridden.
	public abstract static class ButtonCallback {

		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}
}
