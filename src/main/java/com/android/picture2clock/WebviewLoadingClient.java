/*
 * Keeps link navigation inside WebviewWebActivity's WebView, and shows its progressBar from each
 * page start until that page finishes.
 */
package com.android.picture2clock;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebviewLoadingClient extends WebViewClient {

    final WebviewWebActivity webviewActivity;

    WebviewLoadingClient(WebviewWebActivity webviewActivity) {
        this.webviewActivity = webviewActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        webviewActivity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true stops the system from handing the
        // link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webviewActivity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
