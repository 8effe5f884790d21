/*
 * Passes the settings screen's back button to onBackPressed, so leaving by the button and by the
 * Back key run the same code, overrides included.
 */
package com.android.picture2clock;

import android.view.View;

/**
 * The back button on the settings screen behaves like the system Back key.
 */
class SettingsBackClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    SettingsBackClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.onBackPressed();
    }
}
