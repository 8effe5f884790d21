// Stand-in for the ad network's base activity; no ad network is named or reachable here: the banner
// is a labelled placeholder view and an interstitial request is only counted.
package com.android.picture2clock;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.ngbs.picture2clock.R;

public class BaseAdActivity extends Activity {

	// Interstitial ads requested so far; none is ever shown.
	public int interstitialRequests = 0;

	public Activity getActivity() {
		return this;
	}

	public void setAdContainer(int containerViewId) {
		try {
			ViewGroup container = (ViewGroup) findViewById(containerViewId);
			TextView banner = new TextView(this);
			banner.setText(getString(R.string.Ad));
			banner.setGravity(Gravity.CENTER);
			banner.setBackgroundColor(Color.LTGRAY);
			banner.setTextColor(Color.BLACK);
			banner.setPadding(0, 24, 0, 24);
			container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadInterstitialAd() {
		interstitialRequests++;
	}
}
