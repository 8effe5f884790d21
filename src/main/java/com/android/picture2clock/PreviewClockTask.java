/*
 * Timer task for the preview's second hands. Each run from the Timer thread posts the same object
 * to the UI thread, and that second run draws from the current clockData.
 */
package com.android.picture2clock;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and posts itself to the main thread, where it turns the second hands.
 */
class PreviewClockTask extends TimerTask {

    final PreviewAnalogActivity previewActivity;

    PreviewClockTask(PreviewAnalogActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void run() {
        // On the second run, the posted task arrives here on the main looper, so views are changed
        // only on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            previewActivity.updateSecondHands(previewActivity.clockData);
        } else {
            previewActivity.runOnUiThread(this);
        }
    }
}
