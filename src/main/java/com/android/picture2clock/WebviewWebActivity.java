/*
 * Generic page screen. It takes a URL and a title from the intent, shows the title in a title bar
 * with only a back button, and loads the URL in a WebView whose WebviewLoadingClient is given this
 * activity.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

/**
 * Shows the page given by the extra "URL" under the title given by the extra "Title".
 */
public class WebviewWebActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	private WebView webView;
	ProgressBar progressBar;
	String logTag = getClass().getName();

	View.OnClickListener backClickListener = new WebviewBackClickListener(
			WebviewWebActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		// A missing extra gives null: a null title shows as empty text, and a null url is passed
		// to loadUrl unchanged.
		String url = getIntent().getStringExtra("URL");
		String title = getIntent().getStringExtra("Title");
		Logger.logInfo(logTag, "url:" + url);

		navTitle = (TextView) findViewById(R.id.txt_nav_title);
		navTitle.setText(title);

		navClock = (ImageView) findViewById(R.id.img_nav_clock);
		navBack = (ImageView) findViewById(R.id.img_nav_back);
		navDelete = (ImageView) findViewById(R.id.img_nav_delete);
		navSetting = (ImageView) findViewById(R.id.img_nav_setting);

		navClock.setVisibility(View.INVISIBLE);
		navDelete.setVisibility(View.GONE);
		navBack.setVisibility(View.VISIBLE);
		navSetting.setVisibility(View.GONE);

		navBack.setOnClickListener(backClickListener);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
		// The client is set before loadUrl so it is in place for the first load; with a client
		// set, links open inside the WebView instead of a browser.
		webView.setWebViewClient(new WebviewLoadingClient(WebviewWebActivity.this));
		webView.loadUrl(url);
	}
}
