/*
 * Sends a click on the subscription screen's back view to SubscribeAppActivity.onBackPressed.
 */
package com.android.picture2clock;

import android.view.View;

class SubscribeBackClickListener implements View.OnClickListener {

    final SubscribeAppActivity subscribeActivity;

    SubscribeBackClickListener(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    @Override
    public void onClick(View v) {
        subscribeActivity.onBackPressed();
    }
}
