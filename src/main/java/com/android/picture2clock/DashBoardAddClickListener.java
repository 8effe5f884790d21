/*
 * Handles the dashboard's add button by checking the clock limit before opening the clock editor.
 * Ad-free users may create clocks until six exist, after which a limit toast appears. Other users
 * get the editor only while no clock exists, and otherwise go to the subscription screen.
 */
package com.android.picture2clock;

import android.content.Intent;
import android.view.View;

import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;

import hu.ngbs.picture2clock.R;

class DashBoardAddClickListener implements View.OnClickListener {
    final DashBoardActivity activity;

    DashBoardAddClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent main;
        if (AdFreePrefs.isAdFree(this.activity.getActivity())) {
            if (this.activity.clocks.size() >= 6) {
                this.activity.messageHelper.showToast(this.activity.getActivity(), this.activity.getString(R.string.widget_limit_msg));
            } else {
                main = new Intent(this.activity.getActivity(), CreateClockActivity.class);
                // The new file name is "temp" plus the last clock id plus one, so last id 3 gives
                // "temp4"; request code 555 matches the one the item click listener uses.
                main.putExtra("filename", "temp" + (ClockUtils.getLastClockId(this.activity.getActivity()) + 1));
                this.activity.startActivityForResult(main, 555);
            }
        } else if (this.activity.clocks.size() >= 1) {
            this.activity.startActivity(new Intent(this.activity.getActivity(), SubscribeAppActivity.class));
        } else {
            main = new Intent(this.activity.getActivity(), CreateClockActivity.class);
            main.putExtra("filename", "temp" + (ClockUtils.getLastClockId(this.activity.getActivity()) + 1));
            this.activity.startActivityForResult(main, 555);
        }
    }
}
