/*
 * Records the checked 12- or 24-hour radio button id in CreateClockActivity.hourCheckedId whenever
 * the hour-format group changes. CreateClockPreviewClickListener reads the group's checked id
 * directly rather than this field.
 */
package com.android.picture2clock;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.picture2clock.util.Logger;

import hu.ngbs.picture2clock.R;

class TimeFormatCheckListener implements RadioGroup.OnCheckedChangeListener {

    final CreateClockActivity createClockActivity;

    TimeFormatCheckListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A null lookup, as for the -1 a cleared group reports, or any id other than the two
        // format buttons leaves hourCheckedId unchanged.
        final RadioButton checkedRadio = (RadioButton) group.findViewById(checkedId);

        if (checkedRadio != null) {
            int id = checkedRadio.getId();

            switch (id) {
                case R.id.radio_button_hr_12:
                    Logger.logInfo(createClockActivity.tag, "12 hr");
                    createClockActivity.hourCheckedId = id;
                    break;
                case R.id.radio_button_hr_24:
                    Logger.logInfo(createClockActivity.tag, "24 hr");
                    createClockActivity.hourCheckedId = id;
                    break;
                default:
                    break;
            }
        }
    }
}
