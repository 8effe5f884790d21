/*
 * Opens the clock editor for a tapped dashboard entry, passing the entry's settings as JSON and a
 * file name to save under. The name comes from the clock's image file when that path names an
 * existing file. Otherwise it falls back to one built from the list position.
 */
package com.android.picture2clock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.Logger;
import com.google.gson.Gson;

import java.io.File;

class DashBoardItemClickListener implements AdapterView.OnItemClickListener {
    final DashBoardActivity activity;

    DashBoardItemClickListener(DashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logInfo(this.activity.tag, "position::" + position);
        try {
            ClockSettings settings = this.activity.clockAdapter.getItemAt(position);
            if (settings != null) {
                Intent main = new Intent(this.activity.getActivity(), CreateClockActivity.class);
                main.putExtra("clockData", new Gson().toJson(settings));
                String fileName = null;
                if (!(settings.imagePath == null || settings.imagePath.length() == 0)) {
                    File file = new File(settings.imagePath);
                    if (file != null && file.exists() && file.isFile()) {
                        // All ".png" text is removed from the file name, so "/x/clock7.png" yields
                        // "clock7".
                        fileName = file.getName().replace(".png", "");
                    }
                }
                if (fileName == null || fileName.length() == 0) {
                    // position starts at zero, so the first entry falls back to "temp1".
                    main.putExtra("filename", "temp" + (position + 1));
                } else {
                    main.putExtra("filename", fileName);
                }
                this.activity.startActivityForResult(main, 555);
            }
        } catch (Exception e) {
            // An exception from getItemAt or Gson is only printed, and no editor opens.
            e.printStackTrace();
        }
    }
}
