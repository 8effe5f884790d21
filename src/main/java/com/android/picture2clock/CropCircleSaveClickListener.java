/*
 * Each click on the circle-crop save view starts a new CropCircleImageTask for
 * CropCircleImageActivity.
 */
package com.android.picture2clock;

import android.view.View;

class CropCircleSaveClickListener implements View.OnClickListener {

    final CropCircleImageActivity cropCircleActivity;

    CropCircleSaveClickListener(CropCircleImageActivity cropCircleActivity) {
        this.cropCircleActivity = cropCircleActivity;
    }

    @Override
    public void onClick(View v) {
        new CropCircleImageTask(cropCircleActivity).execute();
    }
}
