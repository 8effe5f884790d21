/*
 * Broadcast receiver tied to the digital clock service. For any intent it gets, it logs which time
 * event arrived, recomputes the formatted date, stores it in service.currentDate and asks the
 * service to redraw all widgets.
 */
package com.android.picture2clock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;

class TimeChangeReceiver extends BroadcastReceiver {
    TimeChangeReceiver(TimerTickDigitalClockService s) {
        service = s;
    }

    final TimerTickDigitalClockService service;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The three branches only choose the log message; every action, including any not listed
        // here, still reaches the date refresh below.
        if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            Logger.logInfo(service.tag, ": ACTION_TIME_CHANGED received");
        } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            Logger.logInfo(service.tag, ": ACTION_TIMEZONE_CHANGED received");
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            Logger.logInfo(service.tag, ": ACTION_TIME_TICK received");
        }
        // date also may have changed
        String newDate = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
        Logger.logInfo(service.tag, "previous_date:" + service.currentDate);
        Logger.logInfo(service.tag, "current_date:" + newDate);
        if (service.currentDate != null && service.currentDate.length() != 0
                && !service.currentDate.equals(newDate)) {
            //none
        }

        // Stored before updateAllWidgets, so the redraw can read the new date.
        service.currentDate = newDate;

        service.updateAllWidgets();
    }
}
