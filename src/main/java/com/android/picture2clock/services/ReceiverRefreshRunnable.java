/*
 * When run, starts the clock services through ClockUtils with the context held by the given
 * receiver.
 */
package com.android.picture2clock.services;

import com.android.picture2clock.util.ClockUtils;

class ReceiverRefreshRunnable implements Runnable {
	final MyBroadcastreceiver receiver;

	ReceiverRefreshRunnable(MyBroadcastreceiver rcv) {
		receiver = rcv;
	}

	@Override
	public void run() {
		ClockUtils.startClockServices(receiver.context);
	}
}
