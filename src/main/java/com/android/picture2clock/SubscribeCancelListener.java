/*
 * Sets congratulationShown back to false when its dialog is cancelled, so SubscribeBillingListener
 * can show the congratulation again.
 */
package com.android.picture2clock;

import android.content.DialogInterface;

class SubscribeCancelListener implements DialogInterface.OnCancelListener {

    final SubscribeAppActivity subscribeActivity;

    SubscribeCancelListener(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        subscribeActivity.congratulationShown = false;
    }
}
