/*
 * Opens the settings screen from the dashboard with startActivity, so no result comes back, unlike
 * the 555 requests that the add and item listeners make.
 */
package com.android.picture2clock;

import android.content.Intent;
import android.view.View;

class DashBoardSettingsClickListener implements View.OnClickListener {
    final DashBoardActivity activity;

    DashBoardSettingsClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.getActivity(), SettingsActivity.class));
    }
}
