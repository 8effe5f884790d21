/*
 * Keeps the create screen's style, second-hand and format controls in line with the chosen clock
 * shape. Each shape change calls back into CreateClockActivity. For Rectangle and Circle the
 * result also depends on the style group's current check, which followStyle reads.
 */
package com.android.picture2clock;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

/**
 * Reacts to the shape choice, with the same rules as loadClockData. Rectangle and Circle turn the
 * style buttons on and follow the checked style; Retro turns style and second hand off and the hour
 * format on.
 */
class ClockShapeCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Owner of the button groups; every helper toggled here belongs to it.
     */
    final CreateClockActivity createClockActivity;

    ClockShapeCheckListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group is cleared, checkedId is -1 and findViewById returns null, so the null
        // check skips the whole switch.
        final RadioButton checkedRadio = (RadioButton) group.findViewById(checkedId);
        if (checkedRadio != null) {
            int id = checkedRadio.getId();

            switch (id) {
                case R.id.radio_button_Rectangle:
                    Logger.logInfo(createClockActivity.tag, "Rectangle");
                    // Style buttons are turned on first, and only then does followStyle set the
                    // second hand and format buttons from the style already checked.
                    createClockActivity.setupStyleButtons();
                    followStyle();
                    break;
                case R.id.radio_button_Circle:
                    Logger.logInfo(createClockActivity.tag, "Circle");
                    createClockActivity.setupStyleButtons();
                    followStyle();
                    break;
                case R.id.radio_button_Retro:
                    Logger.logInfo(createClockActivity.tag, "Retro");
                    // Retro ignores the style group: the second hand is off and the hour format is
                    // on, whether Analog or Digital is checked.
                    createClockActivity.disableStyleButtons();
                    createClockActivity.disableSecondHand();
                    createClockActivity.setupFormatButtons();
                    break;
                default:
                    break;
            }
        }
    }

    // No checked style (-1) changes nothing.
    private void followStyle() {
        // Example: going from Retro to Circle with Analog still checked turns the second hand back
        // on and the format buttons off, undoing what Retro set up.
        int styleChecked = createClockActivity.styleGroup.getCheckedRadioButtonId();
        if (styleChecked == R.id.radio_button_Analog) {
            createClockActivity.enableSecondHand();
            createClockActivity.disableFormatButtons();
        } else if (styleChecked == R.id.radio_button_Digital) {
            createClockActivity.disableSecondHand();
            createClockActivity.setupFormatButtons();
        }
    }
}
