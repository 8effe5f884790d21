/*
 * Click handler that ends the preview by writing its clockData and closing the screen, and that
 * restarts the widget services when the saved clock drives the widget.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.view.View;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;

/**
 * Saves clockData (saveClock inserts an unknown clockId and updates a known one) and returns
 * RESULT_OK. Saving the widget clock (setAsWidget 1) makes the widgets redraw.
 */
class SaveClockClickListener implements View.OnClickListener {

    final PreviewAnalogActivity previewActivity;

    SaveClockClickListener(PreviewAnalogActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onClick(View v) {
        // The saved flag is only logged; the screen still returns RESULT_OK and closes whatever
        // its value.
        boolean saved = ClockUtils.saveClock(previewActivity.getActivity(), previewActivity.clockData);
        Logger.logInfo(previewActivity.logTag, "saveClock:" + saved);
        if (previewActivity.clockData.setAsWidget == 1) {
            // Services are stopped before they start, in the same order setWidgetClock uses.
            ClockUtils.stopClockServicesAndNotifyWidgets(previewActivity.getActivity());
            ClockUtils.startClockServices(previewActivity.getActivity());
        }
        previewActivity.setResult(Activity.RESULT_OK);
        previewActivity.finish();
    }
}
