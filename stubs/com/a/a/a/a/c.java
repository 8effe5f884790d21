// Stand-in for the in-app billing library's processor; no store is reachable here: every purchase
// answers unpaid with an error, and a product is owned only after a test's own call to markOwned.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class c {

	public static final int PURCHASE_REQUEST_CODE = 32459;
	public static final int BILLING_UNAVAILABLE = 3;

	static final String PREFS_NAME = "billing_owned_products";
	static final String KEY_OWNED = "owned";

	private final Context context;
	private final e handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<String> owned = new ArrayList<String>();
	private boolean initialized = false;
	private boolean released = false;

	public c(Activity activity, String key, e handler) {
		this.context = activity.getApplicationContext();
		this.handler = handler;
		mainHandler.post(new ReadyRunnable());
	}

	/**
	 * Test-only hook: marks a product owned in this app's preferences. Nothing in the app calls it.
	 */
	public static void markOwned(Context context, String productId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_OWNED, new HashSet<String>()));
		ids.add(productId);
		prefs.edit().putStringSet(KEY_OWNED, ids).commit();
	}

	// purchase: no store here, so the handler gets an error and nothing becomes owned
	public boolean a(Activity activity, String productId) {
		if (!released) {
			mainHandler.post(new ErrorRunnable(BILLING_UNAVAILABLE,
					new IllegalStateException("No billing service is available; " + productId + " was not purchased")));
		}
		return false;
	}

	// activity result: true only for this processor's own purchase request
	public boolean a(int requestCode, int resultCode, Intent data) {
		return requestCode == PURCHASE_REQUEST_CODE;
	}

	// release
	public void c() {
		released = true;
		mainHandler.removeCallbacksAndMessages(null);
	}

	// details of an owned product, else null
	public h d(String productId) {
		if (!owned.contains(productId))
			return null;
		return new h("productId=" + productId + ", state=owned");
	}

	// owned product ids
	public List<String> e() {
		return new ArrayList<String>(owned);
	}

	// initialized?
	public boolean f() {
		return initialized;
	}

	// load owned purchases
	public boolean g() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		owned.clear();
		owned.addAll(prefs.getStringSet(KEY_OWNED, new HashSet<String>()));
		return true;
	}

	private class ReadyRunnable implements Runnable {
		@Override
		public void run() {
			if (released)
				return;
			g();
			initialized = true;
			handler.a();
			if (!released && !owned.isEmpty())
				mainHandler.post(new RestoredRunnable());
		}
	}

	private class RestoredRunnable implements Runnable {
		@Override
		public void run() {
			if (!released)
				handler.b();
		}
	}

	private class ErrorRunnable implements Runnable {
		final int errorCode;
		final Throwable error;

		ErrorRunnable(int errorCode, Throwable error) {
			this.errorCode = errorCode;
			this.error = error;
		}

		@Override
		public void run() {
			if (!released)
				handler.a(errorCode, error);
		}
	}
}
