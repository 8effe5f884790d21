/*
 * Sends a click on the rectangle-crop screen's back view to CropRectImageActivity.onBackPressed.
 */
package com.android.picture2clock;

import android.view.View;

class CropRectBackClickListener implements View.OnClickListener {

    final CropRectImageActivity cropRectActivity;

    CropRectBackClickListener(CropRectImageActivity cropRectActivity) {
        this.cropRectActivity = cropRectActivity;
    }

    @Override
    public void onClick(View v) {
        cropRectActivity.onBackPressed();
    }
}
