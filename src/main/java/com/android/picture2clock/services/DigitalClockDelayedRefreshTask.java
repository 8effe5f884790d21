package com.android.picture2clock.services;

/**
 * Like the full refresh, but registers the time receiver and redraws the time only once.
 */
class DigitalClockDelayedRefreshTask implements Runnable {

    DigitalClockDelayedRefreshTask(TimerTickDigitalClockService service) {
        this.service = service;
    }

    final TimerTickDigitalClockService service;

    @Override
    public void run() {
        try {
            // init image loader
            service.initImageLoader();

            // update all widgets with current background
            service.updateAllWidgetsWithBackground();

            // Cleared only after the background redraw succeeds; if that throws, the flag stays
            // set.
            service.updateRequested = false;

            // register time changed receiver if not already
            if (!service.receiverRegistered) {
                service.registerTimeReceiver();

                // update all widgets with proper time at this moment
                service.updateAllWidgets();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
