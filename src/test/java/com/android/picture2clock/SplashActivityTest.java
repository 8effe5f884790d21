/*
 * Robolectric tests of the launch screen, covering the billing set-up and the single delayed
 * hand-off to DashBoardActivity. Each test changes shared state (connectivity through
 * TestSupport.setOnline, owned ids through c.markOwned) before calling launch(). Each launch
 * starts the app's launcher intent through TestSupport.start and then checks what SplashActivity
 * set up: its licenseChecker, the launched flag and the ad-free preference.
 * assertDashboardAfterDelay then drives the main looper clock relative to the recorded launch
 * time. Connectivity and owned ids stay as set for later launches within the same test.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.a.a.a.a.c;
import com.android.picture2clock.util.AdFreePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Uptime in milliseconds taken just before the activity is built, so the delay check measures
	 * from launch and not from when setup returned.
	 */
	private long launchedAt;

	private SplashActivity launch() throws Exception {
		launchedAt = SystemClock.uptimeMillis();
		Intent intent = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		return TestSupport.start(intent);
	}

	/** Dashboard starts 3000 ms after launch (setup itself takes a few ms), once, and the splash finishes. */
	private void assertDashboardAfterDelay(SplashActivity splash) {
		// Idles up to 2999 ms after launch. If setup took 5 ms, this advances 2994 ms, so a start
		// scheduled at exactly 3000 ms must not have run yet.
		ShadowLooper.idleMainLooper(launchedAt + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		// Another 100 ms reaches at most 3099 ms after launch, past the 3000 ms mark, so the
		// delayed start must have fired.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Ten more seconds with no further intent shows the dashboard is started only once.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// Job 1: launcher -> billing initialized -> dashboard after 3000 ms.
	@Test
	public void launcherGoesThroughBillingToDashboard() throws Exception {
		SplashActivity splash = launch();
		// f() turns true only after c's posted ready task has run, so this shows the launch
		// already processed it.
		assertTrue(splash.licenseChecker.f());
		assertTrue(splash.launched);
		assertFalse(AdFreePrefs.isAdFree(splash));
		assertDashboardAfterDelay(splash);
	}

	// Rule: offline and ad-free users skip billing and still start after 3000 ms.
	@Test
	public void offlineAndAdFreeStartWithoutBilling() throws Exception {
		TestSupport.setOnline(false);
		SplashActivity splash = launch();
		// While offline, no billing processor is created at all, yet the hand-off timing is
		// unchanged.
		assertNull(splash.licenseChecker);
		assertDashboardAfterDelay(splash);

		TestSupport.setOnline(true);
		AdFreePrefs.setAdFree(TestSupport.app());
		splash = launch();
		assertNull(splash.licenseChecker);
		assertFalse(splash.launched);
		assertDashboardAfterDelay(splash);
	}

	// Rule: only an owned pro product, restored at start, makes the user ad-free.
	@Test
	public void restoredProPurchaseSetsAdFree() throws Exception {
		// An owned id that is not the pro id is loaded and restored by c, but it must not set
		// ad-free.
		c.markOwned(TestSupport.app(), "hu.ngbs.picture2clock.other");
		assertDashboardAfterDelay(launch());
		assertFalse(AdFreePrefs.isAdFree(TestSupport.app()));

		// markOwned copies the saved set and adds to it, so this launch sees both the other id and
		// the pro id.
		c.markOwned(TestSupport.app(), "hu.ngbs.picture2clock.pro");
		SplashActivity splash = launch();
		assertTrue(AdFreePrefs.isAdFree(splash));
		assertDashboardAfterDelay(splash);
	}
}
