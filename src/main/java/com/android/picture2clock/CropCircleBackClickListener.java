/*
 * Sends a click on the circle-crop screen's back view to CropCircleImageActivity.onBackPressed,
 * matching the system back key.
 */
package com.android.picture2clock;

import android.view.View;

class CropCircleBackClickListener implements View.OnClickListener {

    final CropCircleImageActivity cropCircleActivity;

    CropCircleBackClickListener(CropCircleImageActivity cropCircleActivity) {
        this.cropCircleActivity = cropCircleActivity;
    }

    @Override
    public void onClick(View v) {
        cropCircleActivity.onBackPressed();
    }
}
