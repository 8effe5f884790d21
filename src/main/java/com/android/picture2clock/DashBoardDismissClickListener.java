/*
 * Closes the dashboard's options dialog when its view is clicked, without carrying out any option.
 */
package com.android.picture2clock;

import android.view.View;

class DashBoardDismissClickListener implements View.OnClickListener {
    final DashBoardActivity activity;

    DashBoardDismissClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.optionsDialog.dismiss();
    }
}
