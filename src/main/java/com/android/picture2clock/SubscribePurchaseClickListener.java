/*
 * Each click on the subscription screen's buy view calls
 * SubscribeAppActivity.purchaseSubscription.
 */
package com.android.picture2clock;

import android.view.View;

class SubscribePurchaseClickListener implements View.OnClickListener {

    final SubscribeAppActivity subscribeActivity;

    SubscribePurchaseClickListener(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    @Override
    public void onClick(View v) {
        subscribeActivity.purchaseSubscription();
    }
}
