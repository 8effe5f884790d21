/*
 * Flips CreateClockActivity.switchOn, the flag the preview listener turns into
 * clockData.secondHand, and swaps the second-hand switch image to follow it.
 */
package com.android.picture2clock;

import android.view.View;

import hu.ngbs.picture2clock.R;

class CreateClockSwitchClickListener implements View.OnClickListener {

    final CreateClockActivity createClockActivity;

    CreateClockSwitchClickListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onClick(final View v) {
        // The flag is flipped first, so the branch below chooses the image from the new value.
        createClockActivity.switchOn = !createClockActivity.switchOn;

        if (createClockActivity.switchOn) {
            createClockActivity.secondSwitch.setImageResource(R.drawable.switch_off);
        } else {
            createClockActivity.secondSwitch.setImageResource(R.drawable.switch_on);
        }
    }
}
