/*
 * Routes a click on its view to the dashboard activity's onBackPressed, so the view acts like
 * Back.
 */
package com.android.picture2clock;

import android.view.View;

class DashBoardBackClickListener implements View.OnClickListener {
    final DashBoardActivity activity;

    DashBoardBackClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
