/*
 * Click listener for the dashboard whose onClick has an empty body, so a click triggers no action.
 */
package com.android.picture2clock;

import android.view.View;

class DashBoardEmptyClickListener implements View.OnClickListener {
    final DashBoardActivity activity;

    DashBoardEmptyClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
