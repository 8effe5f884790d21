/*
 * Connects image loader callbacks to the crop screen: a load start shows the progress indicator,
 * and a failure, cancel or completion hides it. On completion, a non-null bitmap has its
 * orientation corrected using the URI as a file path, and the result is stored in
 * activity.originalBitmap. CropImageTask later requires that field to be non-null before it crops
 * anything.
 */
package com.android.picture2clock;

import android.graphics.Bitmap;
import android.view.View;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CropImageLoadingListener implements ImageLoadingListener {
    final CropRectImageActivity activity;

    CropImageLoadingListener(CropRectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        Logger.logInfo(this.activity.tag, "onLoadingFailed");
        this.activity.runProgressTask(false);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Logger.logInfo(this.activity.tag, "onLoadingStarted");
        try {
            this.activity.runProgressTask(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        Logger.logInfo(this.activity.tag, "Image Loaded");
        this.activity.runProgressTask(false);
        if (bitmap != null) {
            this.activity.originalBitmap = ClockUtils.fixExifOrientation(bitmap, imageUri.replace("file://", ""));
            if (this.activity.originalBitmap != null) {
                this.activity.cropImageView.setImageBitmap(this.activity.originalBitmap);
            } else {
                // Here the uncorrected bitmap is shown but originalBitmap stays null, so a later
                // CropImageTask returns no path.
                this.activity.cropImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Logger.logInfo("", "onLoadingCancelled");
        this.activity.runProgressTask(false);
    }
}
