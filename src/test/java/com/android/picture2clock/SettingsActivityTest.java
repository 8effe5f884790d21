/*
 * Checks the settings screen reached from the dashboard's settings button. Each row either starts
 * an in-app screen or a view, chooser or mail intent, or, when offline, only shows a toast.
 * settingsIntent captures the intent the dashboard actually sends and opens it, and click returns
 * the next started activity, or null when the click started nothing. The web screen behind the
 * About row and ClockUtils.isNetworkAvailable, checked against Robolectric's connectivity shadow,
 * are covered too.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import hu.ngbs.picture2clock.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The rows that need a connection; the upgrade row is not among them.
	 */
	private static final int[] NETWORK_ROWS = { R.id.lay_AboutUs, R.id.lay_Rate_Us_On_Play_Store,
			R.id.lay_Report_a_Problem, R.id.lay_Other_apps, R.id.lay_Facebook };

	private static Intent settingsIntent() {
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dash.findViewById(R.id.img_nav_setting).performClick();
		Intent intent = shadowOf(dash).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Each started intent is taken off the queue, so a later click that starts nothing returns
		// null instead of an earlier intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	// job 17: each row starts its screen or store/mail/web intent when online
	@Test
	public void onlineRowsStartTheirIntents() throws Exception {
		SettingsActivity s = TestSupport.start(settingsIntent());
		assertEquals(SubscribeAppActivity.class.getName(),
				click(s, R.id.lay_Upgrade_to_premium_Version).getComponent().getClassName());
		Intent about = click(s, R.id.lay_AboutUs);
		assertEquals(WebviewWebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(s.getString(R.string.about_us_url), about.getStringExtra("URL"));
		assertEquals(s.getString(R.string.About_Us), about.getStringExtra("Title"));
		Intent rate = click(s, R.id.lay_Rate_Us_On_Play_Store);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate row opens the store page for this app's own package name.
		assertEquals("market://details?id=" + s.getPackageName(), rate.getDataString());
		Intent report = click(s, R.id.lay_Report_a_Problem);
		assertEquals(Intent.ACTION_CHOOSER, report.getAction());
		// The report row wraps a send intent of type message/rfc822 in a chooser.
		Intent mail = report.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		Intent other = click(s, R.id.lay_Other_apps);
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertTrue(other.getDataString().startsWith("market://search?"));
		Intent facebook = click(s, R.id.lay_Facebook);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https", facebook.getData().getScheme());
		// Every intent has been taken, so nothing extra was started.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	// job 17: offline, every network row shows the no-connection toast and starts nothing
	@Test
	public void offlineRowsOnlyToast() throws Exception {
		SettingsActivity s = TestSupport.start(settingsIntent());
		// Going offline after the screen opens shows that the connection is checked at click time.
		TestSupport.setOnline(false);
		for (int id : NETWORK_ROWS) {
			// Resetting before each row makes the toast checked belong to that row.
			ShadowToast.reset();
			assertNull(click(s, id));
			assertEquals(s.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
		}
	}

	// job 17: the upgrade row and separator hide for a paid user, re-checked on resume
	@Test
	public void upgradeRowHiddenWhenPaid() {
		// A controller is kept so the lifecycle can be driven by hand.
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, settingsIntent()).setup();
		SettingsActivity s = c.get();
		View row = s.findViewById(R.id.lay_Upgrade_to_premium_Version);
		View sep = s.findViewById(R.id.img_Upgrade_to_premium_sep);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(View.VISIBLE, sep.getVisibility());
		c.pause().stop();
		AdFreePrefs.setAdFree(s);
		// The ad-free flag is set while stopped, and the rows hide only after the restart and
		// resume run.
		c.restart().start().resume();
		assertEquals(View.GONE, row.getVisibility());
		assertEquals(View.GONE, sep.getVisibility());
	}

	// job 18: the web screen loads the About intent's URL under its title; progress and back
	@Test
	public void webPageLoadsUrlAndTitle() throws Exception {
		SettingsActivity s = TestSupport.start(settingsIntent());
		Intent about = click(s, R.id.lay_AboutUs);
		WebviewWebActivity w = TestSupport.start(about);
		WebView web = w.findViewById(R.id.webview);
		String url = s.getString(R.string.about_us_url);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(s.getString(R.string.About_Us), ((TextView) w.findViewById(R.id.txt_nav_title)).getText().toString());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling the client's callbacks directly stands in for a page load: the progress bar
		// shows on start and hides on finish.
		client.onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, w.findViewById(R.id.progressBar).getVisibility());
		client.onPageFinished(web, url);
		assertEquals(View.GONE, w.findViewById(R.id.progressBar).getVisibility());
		// Returning true means the client loads the new address in the same WebView itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://app.example/next"));
		assertEquals("https://app.example/next", shadowOf(web).getLastLoadedUrl());
		w.findViewById(R.id.img_nav_back).performClick();
		assertTrue(w.isFinishing());
	}

	// rule: a connected or connecting mobile or Wi-Fi network counts; none does not
	@Test
	public void networkAvailableMobileWifiNone() {
		Context ctx = TestSupport.app();
		// The default shadow connectivity counts as online.
		assertTrue(ClockUtils.isNetworkAvailable(ctx));
		TestSupport.setOnline(false);
		assertFalse(ClockUtils.isNetworkAvailable(ctx));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is enough on its own.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ClockUtils.isNetworkAvailable(ctx));
		TestSupport.setOnline(false);
		// A mobile network that is only connecting also counts.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(ClockUtils.isNetworkAvailable(ctx));
	}
}
