/*
 * Screen for buying the pro product. onCreate builds the title bar, wires the purchase button and
 * creates billingProcessor with a SubscribeBillingListener. billingReady and congratulationShown
 * are state shared with that listener and the dialog listeners. A purchase starts from
 * purchaseSubscription only while billingReady is true, its result returns through
 * onActivityResult, and onDestroy calls c() on billingProcessor.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a.a.c;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

/**
 * Offers the pro product. Ad-free is set only by SubscribeBillingListener when billing reports the
 * product as purchased or restored.
 */
public class SubscribeAppActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	private LinearLayout purchaseLayout;
	/**
	 * Full class name, unlike the simple names the crop and list screens use as log tags.
	 */
	String tag = getClass().getName();
	/**
	 * Stays null if its constructor throws in onCreate.
	 */
	c billingProcessor;
	/**
	 * False until billing reports itself ready; purchaseSubscription checks it.
	 */
	boolean billingReady = false;
	/**
	 * True while the congratulation dialog is up.
	 */
	boolean congratulationShown = false;

	final Activity getActivity() {
		return this;
	}

	View.OnClickListener backClickListener = new SubscribeBackClickListener(
			SubscribeAppActivity.this);
	View.OnClickListener purchaseClickListener = new SubscribePurchaseClickListener(
			SubscribeAppActivity.this);

	/**
	 * The flag is set before the dialog opens; the dialog's callback and listeners clear it.
	 */
	void showCongratulation() {
		congratulationShown = true;
		try {
			MaterialDialog congratulationDialog = new MaterialDialog.Builder(this)
					.content(getString(R.string.congratulation_msg))
					.positiveText(R.string.OK)
					.callback(new SubscribeDialogCallback(this))
					.build();
			// Both cancel and dismiss get a listener, so the flag is cleared however the dialog
			// closes.
			congratulationDialog.setOnCancelListener(new SubscribeCancelListener(this));
			congratulationDialog.setOnDismissListener(new SubscribeDismissListener(this));
			congratulationDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until billing has reported itself initialized.
	 */
	void purchaseSubscription() {
		Logger.logInfo(tag, "purchaseSubscription billingReady:" + billingReady);
		try {
			// Before billing is ready, a tap is dropped without any message, and the user has to
			// tap again later.
			if (billingReady) {
				billingProcessor.a(getActivity(), "hu.ngbs.picture2clock.pro");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results the processor handles are not passed on to super.
		if (!billingProcessor.a(requestCode,
				resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe);

		navTitle = (TextView) findViewById(R.id.txt_nav_title);
		navTitle.setText(getString(R.string.Upgrade));

		navClock = (ImageView) findViewById(R.id.img_nav_clock);
		navBack = (ImageView) findViewById(R.id.img_nav_back);
		navDelete = (ImageView) findViewById(R.id.img_nav_delete);
		navSetting = (ImageView) findViewById(R.id.img_nav_setting);

		// Only back shows in the title bar; the clock icon keeps its space because it is INVISIBLE
		// rather than GONE.
		navClock.setVisibility(View.INVISIBLE);
		navDelete.setVisibility(View.GONE);
		navBack.setVisibility(View.VISIBLE);
		navSetting.setVisibility(View.GONE);

		navBack.setOnClickListener(backClickListener);

		purchaseLayout = (LinearLayout) findViewById(R.id.lay_purchase);
		purchaseLayout.setOnClickListener(purchaseClickListener);

		try {
			// If construction throws, the error is printed and billingProcessor stays null.
			billingProcessor = new c(getActivity(),
					"YOUR_BASE64_LICENSE_KEY",
					new SubscribeBillingListener(
							SubscribeAppActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Runs before super.onDestroy; the null check covers a construction that failed in
			// onCreate.
			if (billingProcessor != null)
				billingProcessor.c();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
}
