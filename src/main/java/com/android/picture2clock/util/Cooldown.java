/*
 * start() sets a global flag and posts ResetTask to clear it after the delay; isActive() reads it.
 */
package com.android.picture2clock.util;

import android.os.Handler;

public class Cooldown {
	static boolean active = false;
	private static Handler handler = new Handler ();
	static Runnable resetTask = new ResetTask ();

	public static void start (long miliSeconds) {
		active = true;
		// Earlier posts still run, so start(1000) at 0 ms and again at 500 ms clears the flag at
		// 1000 ms.
		handler.postDelayed (resetTask, miliSeconds);
	}
	
	public static boolean isActive (){
		return active;
	}
}
