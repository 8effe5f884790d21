/*
 * Handles the delete confirmation. The positive button closes the dialog and deletes the clock
 * captured at construction; the negative button only closes it.
 */
package com.android.picture2clock;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.picture2clock.model.ClockSettings;

/**
 * Dialog callbacks that hold the clock chosen for deletion.
 */
class DashBoardDeleteDialogCallback extends MaterialDialog.ButtonCallback {
    final DashBoardActivity activity;
    final ClockSettings clock;

    DashBoardDeleteDialogCallback(DashBoardActivity activity, ClockSettings clock) {
        this.activity = activity;
        this.clock = clock;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // The dialog is closed before deleteClock runs, and an exception from deleteClock is
        // printed rather than passed back to the dialog.
        try {
            dialog.dismiss();
            this.activity.deleteClock(this.clock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
