/*
 * When its dialog is dismissed, sets congratulationShown back to false. If AdFreePrefs already
 * records the ad-free state, it leaves the subscription screen through onBackPressed; otherwise
 * the screen stays open.
 */
package com.android.picture2clock;

import android.content.DialogInterface;

import com.android.picture2clock.util.AdFreePrefs;

class SubscribeDismissListener implements DialogInterface.OnDismissListener {

    final SubscribeAppActivity subscribeActivity;

    SubscribeDismissListener(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        subscribeActivity.congratulationShown = false;
        if (AdFreePrefs.isAdFree(subscribeActivity.getActivity())) {
            subscribeActivity.onBackPressed();
        }
    }
}
