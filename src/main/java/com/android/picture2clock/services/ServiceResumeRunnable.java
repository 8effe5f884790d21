/*
 * Same sequence as ServiceRefreshRunnable, but it clears the service's updating flag after the
 * widget push and calls initializeTimerTask only while tickTask is still null.
 */
package com.android.picture2clock.services;

class ServiceResumeRunnable implements Runnable {
	final TimerTickAnalogClockService service;

	ServiceResumeRunnable(TimerTickAnalogClockService svc) {
		service = svc;
	}

	@Override
	public void run() {
		try {
			service.initImageLoader();
			service.updateWidgetsWithImage();
			service.updating = false;
			if (service.tickTask == null) {
				service.initializeTimerTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
