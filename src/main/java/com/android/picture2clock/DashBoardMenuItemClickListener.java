/*
 * Carries out the entry chosen in the dashboard's options dialog; each option item holds an id and
 * the clock settings it acts on.
 */
package com.android.picture2clock;

import android.view.View;
import android.widget.AdapterView;

class DashBoardMenuItemClickListener implements AdapterView.OnItemClickListener {
    final DashBoardActivity activity;

    DashBoardMenuItemClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes optionItems directly, so that list must follow the order of the
        // dialog's entries; the dialog closes before any action runs.
        this.activity.optionsDialog.dismiss();
        // Entries are routed by id: 111 deletes, 222 sets a widget, 333 removes a widget. Any
        // other id only closes the dialog.
        if (this.activity.optionItems.get(position).id.equals("111")) {
            this.activity.showDeleteDialog(this.activity.getActivity(), this.activity.optionItems.get(position).settings);
        } else if (this.activity.optionItems.get(position).id.equals("222")) {
            this.activity.setWidgetClock(this.activity.getActivity(), this.activity.optionItems.get(position).settings);
        } else if (this.activity.optionItems.get(position).id.equals("333")) {
            this.activity.showRemoveWidgetDialog(this.activity.getActivity(), this.activity.optionItems.get(position).settings);
        }
    }
}
