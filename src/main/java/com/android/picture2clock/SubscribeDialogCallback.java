/*
 * On the dialog's positive button, runs the default handling first and then sets
 * congratulationShown back to false, letting SubscribeBillingListener show the congratulation
 * again.
 */
package com.android.picture2clock;

import com.afollestad.materialdialogs.MaterialDialog;

class SubscribeDialogCallback extends MaterialDialog.ButtonCallback {

    final SubscribeAppActivity subscribeActivity;

    SubscribeDialogCallback(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        subscribeActivity.congratulationShown = false;
    }
}
