/*
 * Sends a click on the web page screen's back view to WebviewWebActivity.onBackPressed.
 */
package com.android.picture2clock;

import android.view.View;

class WebviewBackClickListener implements View.OnClickListener {

    final WebviewWebActivity webviewActivity;

    WebviewBackClickListener(WebviewWebActivity webviewActivity) {
        this.webviewActivity = webviewActivity;
    }

    @Override
    public void onClick(View v) {
        webviewActivity.onBackPressed();
    }
}
