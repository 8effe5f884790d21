/*
 * Shows a full-screen splash, then posts startRunnable through the handler. If AdFreePrefs reports
 * ad-free, or no network is available, the start is posted after 3000 ms directly. Otherwise a
 * licenseChecker is created with a SplashBillingListener, and the shown code posts the 3000 ms
 * start only if that construction throws. onDestroy removes any pending post.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.a.a.a.a.c;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

public class SplashActivity extends Activity {

	c licenseChecker;
	String logTag = this.getClass().getName();
	Handler handler = new Handler();
	boolean launched = false;

	final Activity getActivity() {
		return this;
	}

	Runnable startRunnable = new SplashStartRunnable(
			SplashActivity.this);

	/**
	 * Removing startRunnable before posting keeps at most one start pending, so repeated calls
	 * move the start time instead of starting twice.
	 */
	final void scheduleStart(long delay) {
		handler.removeCallbacks(startRunnable);
		handler.postDelayed(startRunnable, delay);
	}

	private void destroyLicenseChecker() {
		try {
			if (licenseChecker != null)
				licenseChecker.c();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createLicenseChecker() {
		try {
			// If the constructor throws, the start is still posted after 3000 ms, so the splash
			// screen continues to the app anyway.
			licenseChecker = new c(getActivity(),
					"YOUR_BASE64_LICENSE_KEY",
					new SplashBillingListener(
							SplashActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
			scheduleStart(3000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result is passed on to the superclass only when licenseChecker.a returns false.
		if (!licenseChecker.a(requestCode,
				resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {

		// Finishing leads to onDestroy, which removes the pending startRunnable, so backing out of
		// the splash starts nothing.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);
		if (AdFreePrefs.isAdFree(getActivity()) == true) {
			scheduleStart(3000);
		} else {
			if (ClockUtils.isNetworkAvailable(getActivity()) == true) {
				Logger.logInfo(logTag, "initInApp");
				createLicenseChecker();
			} else {
				Logger.logInfo(logTag, "startApplication");
				scheduleStart(3000);
			}
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(startRunnable);

		destroyLicenseChecker();

		super.onDestroy();
	}

}
