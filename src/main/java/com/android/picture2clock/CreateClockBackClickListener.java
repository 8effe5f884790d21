/*
 * Sends a click on the clock-creation screen's back view to CreateClockActivity.onBackPressed, so
 * it acts like the system back key.
 */
package com.android.picture2clock;

import android.view.View;

class CreateClockBackClickListener implements View.OnClickListener {

    final CreateClockActivity createClockActivity;

    CreateClockBackClickListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onClick(View v) {
        createClockActivity.onBackPressed();
    }
}
