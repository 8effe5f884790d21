/*
 * Stores an ad-free flag as an int in a private SharedPreferences file: setAdFree writes 0, and
 * isAdFree reports true only when it reads 0.
 */
package com.android.picture2clock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdFreePrefs {

	private static String prefsName = "Picture2Clock_In_App";

	public static boolean isAdFree (Context context) {

		boolean adFree = false;

		try {
			int status = context
				.getSharedPreferences (prefsName, Context.MODE_PRIVATE)
				.getInt ("hu.ngbs.picture2clock.pro",
					-1);
			if (status == 0) {
				Logger.logInfo ("isAdFree", "status:" + status);
				adFree = true;
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
		return adFree;
	}

	public static void setAdFree (final Context context) {

		final SharedPreferences.Editor editor = context.getSharedPreferences (
			prefsName, Context.MODE_PRIVATE).edit ();
		editor.putInt ("hu.ngbs.picture2clock.pro",
			0);
		editor.commit ();

	}

}
