/*
 * Broadcast receiver that redraws the preview's digital texts from clockData whenever any
 * broadcast it was registered for arrives; the action is logged but not checked.
 */
package com.android.picture2clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.picture2clock.util.Logger;

/**
 * Every time broadcast the preview registers for refreshes the digital texts.
 */
class PreviewTimeReceiver extends BroadcastReceiver {

    final PreviewAnalogActivity previewActivity;

    PreviewTimeReceiver(PreviewAnalogActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver registered without a handler runs onReceive on the main thread, so the texts
        // can be changed directly.
        Logger.logInfo(previewActivity.logTag, "onReceive:" + intent.getAction());
        previewActivity.refreshClockTexts(previewActivity.clockData);
    }
}
