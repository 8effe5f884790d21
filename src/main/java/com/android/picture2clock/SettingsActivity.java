/*
 * Builds the settings screen. The nav bar shows only the back button, and six option rows share
 * one SettingsClickListener. The upgrade row and its separator are hidden while AdFreePrefs
 * reports ad-free and shown otherwise. That visibility is computed in onCreate and again in every
 * onResume, so it follows changes made while the activity was in the background.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.picture2clock.dialog.DialogHelper;
import com.android.picture2clock.util.AdFreePrefs;

import hu.ngbs.picture2clock.R;

public class SettingsActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	/**
	 * Each of these rows is given the same layoutClickListener in onCreate.
	 */
	LinearLayout upgradeLayout, aboutUsLayout, rateUsLayout, reportProblemLayout, otherAppsLayout, facebookLayout;
	private ImageView upgradeSeparator;
	private String simpleName = this.getClass().getSimpleName();

	DialogHelper messageHelper = new DialogHelper();

	private boolean premiumChecked = false;

	final Activity getActivity() {
		return this;
	}

	/**
	 * Toggles the upgrade row and its separator together. It needs both views to be found first,
	 * so onCreate calls it only after looking them up.
	 */
	public void updateUpgradeVisibility() {
		if (AdFreePrefs.isAdFree(getActivity())) {
			upgradeLayout.setVisibility(View.GONE);
			upgradeSeparator.setVisibility(View.GONE);
		} else {
			upgradeLayout.setVisibility(View.VISIBLE);
			upgradeSeparator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both listeners are built during field initialisation with this activity as their argument,
	 * before onCreate attaches them.
	 */
	View.OnClickListener backClickListener = new SettingsBackClickListener(
			SettingsActivity.this);
	View.OnClickListener layoutClickListener = new SettingsClickListener(
			SettingsActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);

		navTitle = (TextView) findViewById(R.id.txt_nav_title);
		navTitle.setText(getString(R.string.Setting));

		navClock = (ImageView) findViewById(R.id.img_nav_clock);
		navBack = (ImageView) findViewById(R.id.img_nav_back);
		navDelete = (ImageView) findViewById(R.id.img_nav_delete);
		navSetting = (ImageView) findViewById(R.id.img_nav_setting);

		navClock.setVisibility(View.INVISIBLE);
		navDelete.setVisibility(View.GONE);
		navBack.setVisibility(View.VISIBLE);
		navSetting.setVisibility(View.GONE);

		navBack.setOnClickListener(backClickListener);

		// The separator and the upgrade row must be found before updateUpgradeVisibility runs,
		// because that method sets visibility on both.
		upgradeSeparator = (ImageView) findViewById(R.id.img_Upgrade_to_premium_sep);
		upgradeLayout = (LinearLayout) findViewById(R.id.lay_Upgrade_to_premium_Version);
		upgradeLayout.setOnClickListener(layoutClickListener);
		updateUpgradeVisibility();

		aboutUsLayout = (LinearLayout) findViewById(R.id.lay_AboutUs);
		aboutUsLayout.setOnClickListener(layoutClickListener);

		rateUsLayout = (LinearLayout) findViewById(R.id.lay_Rate_Us_On_Play_Store);
		rateUsLayout.setOnClickListener(layoutClickListener);

		reportProblemLayout = (LinearLayout) findViewById(R.id.lay_Report_a_Problem);
		reportProblemLayout.setOnClickListener(layoutClickListener);

		otherAppsLayout = (LinearLayout) findViewById(R.id.lay_Other_apps);
		otherAppsLayout.setOnClickListener(layoutClickListener);

		facebookLayout = (LinearLayout) findViewById(R.id.lay_Facebook);
		facebookLayout.setOnClickListener(layoutClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, so the upgrade row matches the
		// current ad-free state.
		updateUpgradeVisibility();
	}
}
