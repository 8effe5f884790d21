/*
 * Opens the options dialog for a long-pressed dashboard entry. Returning true marks the long press
 * as handled, so Android does not also deliver an ordinary item click for it.
 */
package com.android.picture2clock;

import android.view.View;
import android.widget.AdapterView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.Logger;

class DashBoardItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DashBoardActivity activity;

    DashBoardItemLongClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logInfo(this.activity.tag, "position::" + position);
        try {
            ClockSettings settings = this.activity.clockAdapter.getItemAt(position);
            if (settings != null) {
                this.activity.showOptionsDialog(settings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true is returned even when settings is null or an exception occurred.
        return true;
    }
}
