/*
 * Leaves the splash screen: it opens DashBoardActivity and finishes SplashActivity.
 */
package com.android.picture2clock;

import android.content.Intent;

import com.android.picture2clock.util.Logger;

class SplashStartRunnable implements Runnable {

    final SplashActivity splashActivity;

    SplashStartRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        // Removes any still-pending posts of startRunnable from the handler before launching.
        splashActivity.handler.removeCallbacks(splashActivity.startRunnable);

        Logger.logInfo(splashActivity.logTag, "startApp");

        Intent i = new Intent(splashActivity.getActivity(),  DashBoardActivity.class);
        splashActivity.startActivity(i);
        splashActivity.finish();
    }
}
