/*
 * Reacts to changes in the analog/digital style radio group on the clock-creation screen. It shows
 * or hides the second-hand and hour-format controls on CreateClockActivity and records the chosen
 * button id in styleCheckedId.
 */
package com.android.picture2clock;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

class ClockFaceCheckListener implements RadioGroup.OnCheckedChangeListener {

    final CreateClockActivity createClockActivity;

    ClockFaceCheckListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // findViewById looks up the checked id inside the group and returns null when nothing
        // matches, such as the -1 a group reports when its selection is cleared, so the null check
        // skips that case.
        final RadioButton checkedRadio = (RadioButton) group.findViewById(checkedId);
        if (checkedRadio != null) {
            int id = checkedRadio.getId();

            switch (id) {
                case R.id.radio_button_Analog:
                    Logger.logInfo(createClockActivity.tag, "Analog");
                    // Analog turns the second-hand option on and the 12/24-hour format buttons
                    // off, and digital below does the reverse; any other id falls to default and
                    // leaves styleCheckedId unchanged.
                    createClockActivity.enableSecondHand();
                    createClockActivity.disableFormatButtons();
                    createClockActivity.styleCheckedId = (id);
                    break;
                case R.id.radio_button_Digital:
                    Logger.logInfo(createClockActivity.tag, "Digital");
                    createClockActivity.disableSecondHand();
                    createClockActivity.setupFormatButtons();
                    createClockActivity.styleCheckedId = (id);
                    break;
                default:
                    break;
            }
        }
    }
}
