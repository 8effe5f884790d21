/*
 * Handles the remove-from-widget confirmation. On Yes, the stored clock goes to removeFromWidget,
 * which writes status 2, reloads the list and stops the services; on No nothing changes.
 */
package com.android.picture2clock;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.picture2clock.model.ClockSettings;

/**
 * Dialog callbacks that hold the clock chosen for removal.
 */
class DashBoardRemoveWidgetDialogCallback extends MaterialDialog.ButtonCallback {
    /**
     * Both fields are fixed at construction, so the action always targets the clock the dialog was
     * built for.
     */
    final DashBoardActivity activity;
    final ClockSettings clock;

    DashBoardRemoveWidgetDialogCallback(DashBoardActivity activity, ClockSettings clock) {
        this.activity = activity;
        this.clock = clock;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        try {
            // Dismissing first closes the dialog even if removeFromWidget throws.
            dialog.dismiss();
            this.activity.removeFromWidget(this.clock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        // This handler only closes the dialog.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
