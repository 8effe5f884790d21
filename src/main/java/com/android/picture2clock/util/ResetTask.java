/*
 * Clears the Cooldown flag when the Handler runs it after the posted delay.
 */
package com.android.picture2clock.util;

final class ResetTask implements Runnable {
	@Override
	public void run () {
		Cooldown.active = false;
	}
}
