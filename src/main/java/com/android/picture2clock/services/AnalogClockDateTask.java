/*
 * Timer task that recomputes today's date text, logs the old and new values, stores the new one on
 * the analog clock service and triggers a widget redraw.
 */
package com.android.picture2clock.services;

import java.util.TimerTask;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;

class AnalogClockDateTask extends TimerTask {

    AnalogClockDateTask(TimerTickAnalogClockService context) {
        this.service = context;
    }

    final TimerTickAnalogClockService service;

    @Override
    public void run() {
        String newDate = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
        Logger.logInfo(service.tag, "previous_date:" + service.dateText);
        Logger.logInfo(service.tag, "current_date:" + newDate);
        if (service.dateText != null && service.dateText.length() != 0
                && !service.dateText.equals(newDate)) {
            //none
        }
        // Stored before updateWidgets, so anything that reads service.dateText during the redraw
        // sees the new date.
        service.dateText = newDate;
        service.updateWidgets();
    }
}
