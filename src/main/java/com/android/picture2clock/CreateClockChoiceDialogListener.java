/*
 * Handles a choice made in the image-source dialog on the clock-creation screen by starting camera
 * capture or gallery picking on CreateClockActivity.
 */
package com.android.picture2clock;

import android.content.DialogInterface;

class CreateClockChoiceDialogListener implements DialogInterface.OnClickListener {

    final CreateClockActivity createClockActivity;

    CreateClockChoiceDialogListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only index 0 means camera; every other value the dialog passes goes to the gallery.
        if (id == 0) {
            createClockActivity.captureFromCamera();
        } else {
            //  Pick From Gallery
            createClockActivity.pickFromGallery();
        }
    }
}
