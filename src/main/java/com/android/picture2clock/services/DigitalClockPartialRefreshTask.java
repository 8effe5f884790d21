/*
 * Runnable that prepares the image loader and then reloads the background of every widget; it
 * neither registers the time receiver nor redraws the time.
 */
package com.android.picture2clock.services;

class DigitalClockPartialRefreshTask implements Runnable {

    DigitalClockPartialRefreshTask(TimerTickDigitalClockService service) {
        this.service = service;
    }

    final TimerTickDigitalClockService service;

    @Override
    public void run() {
        try{
            service.initImageLoader();
            service.updateAllWidgetsWithBackground();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
