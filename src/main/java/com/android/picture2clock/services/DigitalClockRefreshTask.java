package com.android.picture2clock.services;

/**
 * Full refresh: background first, then the time receiver, then the time text.
 */
class DigitalClockRefreshTask implements Runnable {

    DigitalClockRefreshTask(TimerTickDigitalClockService service) {
        this.service = service;
    }

    final TimerTickDigitalClockService service;

    @Override
    public void run() {
        try{
            service.initImageLoader();
            service.updateAllWidgetsWithBackground();

            // register time changed receiver
            service.registerTimeReceiver();

            // update all widgets with proper time at this moment
            service.updateAllWidgets();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
