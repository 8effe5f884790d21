/*
 * Runs when the preview view is pressed. It fills CreateClockActivity's shared clockData from the
 * shape, style and format radio groups and from the switchOn flag, then turns the shape/style pair
 * into a crop style number, givenStyle. That number is compared with clockData.cropStyleId to
 * decide between re-cropping the original image, asking for a new image, or starting
 * PreviewAnalogActivity with clockData serialized as JSON.
 */
package com.android.picture2clock;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import hu.ngbs.picture2clock.R;

import java.io.File;

/**
 * Copies the current form into clockData. It opens the preview only when the stored cropStyleId
 * matches the chosen shape and style; otherwise it re-crops or asks for an image.
 */
class CreateClockPreviewClickListener implements View.OnClickListener {

    final CreateClockActivity createClockActivity;

    CreateClockPreviewClickListener(CreateClockActivity createClockActivity) {
        this.createClockActivity = createClockActivity;
    }

    @Override
    public void onClick(View v) {
        int shapeCheckedId;
        int styleCheckedId;
        // givenStyle stays -1 when the checked pair is not listed below, for example when no shape
        // is checked.
        int givenStyle = -1;

        // Counts an ad use before the existence check below.
        createClockActivity.updateAdCounter();

        // currentImagePath becomes the absolute path only when imageFile is set and exists on
        // disk; otherwise it is the empty string, and that value is copied into
        // clockData.imagePath below.
        if (createClockActivity.imageFile != null && createClockActivity.imageFile.exists()) {
            createClockActivity.currentImagePath = createClockActivity.imageFile.getAbsolutePath();
        } else {
            createClockActivity.currentImagePath = "";
        }

        shapeCheckedId = createClockActivity.shapeGroup.getCheckedRadioButtonId();
        // Codes used: clockShape 1 rectangle, 2 circle, 3 retro; clockStyle 1 analog, 2
        // digital; hourFormat 1 is 12h, 2 is 24h. With nothing checked (-1), the old value stays.
        if (shapeCheckedId == R.id.radio_button_Rectangle) {
            createClockActivity.clockData.clockShape = 1;
        } else if (shapeCheckedId == R.id.radio_button_Circle) {
            createClockActivity.clockData.clockShape = 2;
        } else if (shapeCheckedId == R.id.radio_button_Retro) {
            createClockActivity.clockData.clockShape = 3;
        }

        styleCheckedId = createClockActivity.styleGroup.getCheckedRadioButtonId();
        if (styleCheckedId == R.id.radio_button_Analog) {
            createClockActivity.clockData.clockStyle = 1;
        } else if (styleCheckedId == R.id.radio_button_Digital) {
            createClockActivity.clockData.clockStyle = 2;
        }

        int formatCheckedId = createClockActivity.formatGroup.getCheckedRadioButtonId();
        if (formatCheckedId == R.id.radio_button_hr_12) {
            createClockActivity.clockData.hourFormat = 1;
        } else if (formatCheckedId == R.id.radio_button_hr_24) {
            createClockActivity.clockData.hourFormat = 2;
        }

        // Unlike the radio-backed fields, secondHand is written on every click: 1 when switchOn is
        // true, 2 when it is false.
        if (createClockActivity.switchOn) {
            createClockActivity.clockData.secondHand = 1;
        } else {
            createClockActivity.clockData.secondHand = 2;
        }

        createClockActivity.clockData.imagePath = createClockActivity.currentImagePath;

        // Examples: Rectangle with Analog gives 2, Rectangle with Digital gives 4, Circle with
        // Analog gives 1, and Circle with Digital gives 3. Retro gives 5 whatever style is
        // checked.
        if (shapeCheckedId == R.id.radio_button_Rectangle) {
            if (styleCheckedId == R.id.radio_button_Analog) {
                // Rect Analog
                givenStyle = 2;
            } else if (styleCheckedId == R.id.radio_button_Digital) {
                givenStyle = 4;
            }
        } else if (shapeCheckedId == R.id.radio_button_Circle) {
            if (styleCheckedId == R.id.radio_button_Analog) {
                // Circle Analog
                givenStyle = 1;
            } else if (styleCheckedId == R.id.radio_button_Digital) {
                givenStyle = 3;
            }

        } else if (shapeCheckedId == R.id.radio_button_Retro) {
            // Retro
            givenStyle = 5;
        }

        // A cropStyleId of -1 or 0 counts as no crop yet. If originalImagePath is non-empty and
        // the file still exists, imageFile is replaced with it and openCropper(true) crops it
        // again; if the path is empty or the file is gone, the source dialog asks for a new image.
        if (createClockActivity.clockData.cropStyleId == -1 || createClockActivity.clockData.cropStyleId == 0) {
            if (createClockActivity.clockData.originalImagePath == null || createClockActivity.clockData.originalImagePath.length() == 0) {
                createClockActivity.showSourceDialog(createClockActivity.getActivity());
            } else {
                createClockActivity.imageFile = new File(createClockActivity.clockData.originalImagePath);
                if (createClockActivity.imageFile != null && createClockActivity.imageFile.exists()) {
                    createClockActivity.openCropper(true);
                } else {
                    createClockActivity.showSourceDialog(createClockActivity.getActivity());
                }
            }
        } else if (createClockActivity.clockData.cropStyleId != givenStyle) {

            // Same handling as the branch above, applied when the stored crop does not fit the
            // current choice. Example: a stored cropStyleId of 1 (circle analog) with Rectangle
            // and Analog now checked gives givenStyle 2, so the original is re-cropped.
            if (createClockActivity.clockData.originalImagePath == null || createClockActivity.clockData.originalImagePath.length() == 0) {
                createClockActivity.showSourceDialog(createClockActivity.getActivity());
            } else {
                createClockActivity.imageFile = new File(createClockActivity.clockData.originalImagePath);
                if (createClockActivity.imageFile != null && createClockActivity.imageFile.exists()) {
                    createClockActivity.openCropper(true);
                } else {
                    createClockActivity.showSourceDialog(createClockActivity.getActivity());
                }
            }
        } else {

            // Reached only when cropStyleId equals givenStyle. The JSON goes under the "clockData"
            // extra next to "filename", and the result returns to CreateClockActivity with request
            // code 666.
            final Intent intent = new Intent(createClockActivity.getActivity(), PreviewAnalogActivity.class);
            final Gson gson = new Gson();
            final String json = gson.toJson(createClockActivity.clockData);
            intent.putExtra("clockData", json);
            intent.putExtra("filename", createClockActivity.filename);

            createClockActivity.startActivityForResult(intent, 666);
        }
    }
}
