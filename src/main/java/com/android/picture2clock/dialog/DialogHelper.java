/*
 * Shows a one-button message dialog or a long toast, printing any exception while showing instead
 * of throwing it to the caller.
 */
package com.android.picture2clock.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import hu.ngbs.picture2clock.R;

public class DialogHelper {

	MaterialDialog dialog;
	
	public DialogHelper() {
	}
	
	public void showDialog (Activity context, String message){
		try {
			// Keeps one dialog per helper: a dialog still open from an earlier call is dismissed
			// before the new one replaces it.
			if (dialog!=null)
				dialog.dismiss();
			
			dialog = new MaterialDialog.Builder(context)
				.content(message)
				.positiveText(R.string.OK)
				.build();
				
			dialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showToast ( Context context, String message){
		try {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
