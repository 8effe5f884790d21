/*
 * Debounces incoming broadcasts. Each onReceive stores the context, cancels any pending
 * ReceiverRefreshRunnable and posts it again 10 seconds later. A burst of broadcasts therefore
 * ends in one run, 10 seconds after the last broadcast.
 */
package com.android.picture2clock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.picture2clock.dialog.DialogHelper;
import com.android.picture2clock.util.Logger;

public class MyBroadcastreceiver extends BroadcastReceiver {

	private String tag = this.getClass().getSimpleName();
	
	DialogHelper messageHelper = new DialogHelper();
	Handler handler = new Handler();
	long delayMillis = 10000;// milliseconds

	Context context;

	Runnable updateRunnable = new ReceiverRefreshRunnable(this);
	
	public MyBroadcastreceiver() {

		Logger.logWarning(tag, "InstallReceiver constructor called.");

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		try {
			Logger.logInfo(tag, "Action:" + intent.getAction());
            
			// Removing before posting keeps at most one run pending. A broadcast 4 s after another
			// pushes the run to 10 s after the later one.
			handler.removeCallbacks(updateRunnable);
			handler.postDelayed(updateRunnable, delayMillis);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

}
