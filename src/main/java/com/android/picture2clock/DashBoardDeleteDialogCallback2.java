package com.android.picture2clock;

import com.android.picture2clock.model.ClockSettings;

/**
 * Dialog callbacks that hold the clock chosen for removal.
 */
class DashBoardDeleteDialogCallback2 extends com.afollestad.materialdialogs.l {
    final DashBoardActivity activity;
    final ClockSettings clock;

    DashBoardDeleteDialogCallback2(DashBoardActivity activity, ClockSettings clock) {
        this.activity = activity;
        this.clock = clock;
    }

    @Override
    public void b(com.afollestad.materialdialogs.f dialog) {
        try {
            // Dismissing first closes the dialog even if removeFromWidget throws.
            dialog.dismiss();
            this.activity.removeFromWidget(this.clock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c(com.afollestad.materialdialogs.f dialog) {
        // This handler only closes the dialog.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
