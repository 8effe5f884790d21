/*
 * Each click on the rectangle-crop save view starts a new CropImageTask for CropRectImageActivity.
 */
package com.android.picture2clock;

import android.view.View;

class CropRectSaveClickListener implements View.OnClickListener {

    final CropRectImageActivity cropRectActivity;

    CropRectSaveClickListener(CropRectImageActivity cropRectActivity) {
        this.cropRectActivity = cropRectActivity;
    }

    @Override
    public void onClick(View v) {
        new CropImageTask(cropRectActivity).execute();
    }
}
