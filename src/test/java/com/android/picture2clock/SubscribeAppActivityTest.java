/*
 * Robolectric tests of the pro purchase screen, covering purchase, restore, exact id matching,
 * result routing and release. subscribeIntent() saves a clock and taps the dashboard's clock item,
 * so each test opens SubscribeAppActivity from the intent the app itself produced. Tests that need
 * to see calls into billing swap in RecordingProcessor, which captures the product id and request
 * code and then defers to c. A restored purchase is arranged by calling c.markOwned before start,
 * so the processor's ready task loads the id and posts the restore callback. Dialogs are checked
 * through ShadowDialog, which records every dialog shown during the test.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.a.a.a.a.c;
import com.a.a.a.a.e;
import com.android.picture2clock.util.AdFreePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hu.ngbs.picture2clock.R;

@RunWith(RobolectricTestRunner.class)
public class SubscribeAppActivityTest {

	/**
	 * The only id that makes the user ad-free here; an id with a suffix does not count.
	 */
	private static final String PRO = "hu.ngbs.picture2clock.pro";

	private static Intent subscribeIntent() {
		// Stores one clock before the dashboard is created, so the dashboard starts with it
		// already saved.
		TestSupport.saveClock(2, 1, 1, 2, "");
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dash.findViewById(R.id.img_nav_clock).performClick();
		Intent intent = shadowOf(dash).getNextStartedActivity();
		// Fails early if the tap opened anything other than the subscribe screen.
		assertEquals(SubscribeAppActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// job 19: Buy Pro asks the processor for the pro id; the stand-in leaves the user unpaid, with no congratulation
	@Test
	public void purchaseLeavesUserUnpaid() throws Exception {
		SubscribeAppActivity s = TestSupport.start(subscribeIntent());
		// Checked before the swap, so the original processor's ready callback has already run.
		assertTrue(s.billingReady);
		RecordingProcessor p = new RecordingProcessor(s, new SubscribeBillingListener(s));
		// Replaces the processor the activity created, so the click goes through the recording
		// subclass.
		s.billingProcessor = p;
		s.findViewById(R.id.lay_purchase).performClick();
		assertEquals(PRO, p.productId);
		// Runs the ErrorRunnable that c.a posted. That error path must neither set ad-free nor
		// show a dialog.
		ShadowLooper.idleMainLooper();
		assertFalse(AdFreePrefs.isAdFree(s));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertFalse(s.isFinishing());
	}

	// job 19: a restored purchase makes the user paid, congratulates once; dismissing leaves
	@Test
	public void restoredPurchaseCongratulatesOnce() throws Exception {
		Intent intent = subscribeIntent();
		// Marked after the intent is built but before start, so the processor created at start
		// loads the id in g() and posts the restore callback.
		c.markOwned(TestSupport.app(), PRO);
		SubscribeAppActivity s = TestSupport.start(intent);
		assertTrue(AdFreePrefs.isAdFree(s));
		// Exactly one dialog, because c posts its restore task once per ready task.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.congratulation_msg), shadowOf((AlertDialog) dialog).getMessage().toString());
		assertFalse(s.isFinishing());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The screen finishes only after the positive button is clicked, not when the dialog
		// appears.
		assertTrue(s.isFinishing());
	}

	// rule: only the exact pro id makes a user ad-free on the subscribe screen
	@Test
	public void onlyExactProductIdCounts() throws Exception {
		Context ctx = TestSupport.app();
		// An id that merely starts with the pro id must not match.
		c.markOwned(ctx, PRO + ".old");
		TestSupport.start(subscribeIntent());
		assertFalse(AdFreePrefs.isAdFree(ctx));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/**
	 * Records the last arguments of the purchase and activity-result calls and then defers to c,
	 * so c's behaviour is unchanged.
	 */
	static class RecordingProcessor extends c {
		/**
		 * -1 means no activity result has reached the processor yet.
		 */
		int requestCode = -1;
		String productId;

		RecordingProcessor(Activity activity, e handler) {
			// The key is only passed on; c's constructor ignores it.
			super(activity, "key", handler);
		}

		@Override
		public boolean a(Activity activity, String productId) {
			this.productId = productId;
			return super.a(activity, productId);
		}

		@Override
		public boolean a(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			return super.a(requestCode, resultCode, data);
		}
	}

	// rule: activity results go to the billing processor; destroy releases it, so no callbacks follow
	@Test
	public void resultsReachProcessorAndDestroyReleasesIt() throws Exception {
		Intent intent = subscribeIntent();
		SubscribeAppActivity s = TestSupport.start(intent);
		RecordingProcessor p = new RecordingProcessor(s, new SubscribeBillingListener(s));
		s.billingProcessor = p;
		Intent buy = new Intent("buy");
		// Uses c's request code, so receiveResult, which matches the started intent, routes the
		// result back with that same code.
		s.startActivityForResult(buy, c.PURCHASE_REQUEST_CODE);
		shadowOf(s).receiveResult(buy, Activity.RESULT_OK, new Intent());
		assertEquals(c.PURCHASE_REQUEST_CODE, p.requestCode);
		ShadowLooper.idleMainLooper();

		c.markOwned(TestSupport.app(), PRO);
		// Created and destroyed without resuming. c.c() removes every task c posted, so the ready
		// task queued at creation never runs and the owned id is never restored.
		Robolectric.buildActivity(SubscribeAppActivity.class, intent).create().destroy();
		ShadowLooper.idleMainLooper();
		assertFalse(AdFreePrefs.isAdFree(TestSupport.app()));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
