/*
 * Sends a click on the clock-creation screen's update view to showSourceDialog, so the user can
 * choose a new image source.
 */
package com.android.picture2clock;

import android.view.View;

class CreateClockUpdateClickListener implements View.OnClickListener {

    final CreateClockActivity createClockActivity;

    CreateClockUpdateClickListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onClick(View v) {
        createClockActivity.showSourceDialog(createClockActivity.getActivity());
    }
}
