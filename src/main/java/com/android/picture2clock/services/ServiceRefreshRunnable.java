/*
 * Calls initImageLoader, updateWidgetsWithImage and initializeTimerTask on the service in that
 * order; an exception skips the remaining steps and is only printed.
 */
package com.android.picture2clock.services;

class ServiceRefreshRunnable implements Runnable {
	final TimerTickAnalogClockService service;

	ServiceRefreshRunnable(TimerTickAnalogClockService svc) {
		service = svc;
	}

	@Override
	public void run() {
		try {
			service.initImageLoader();
			service.updateWidgetsWithImage();
			service.initializeTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
