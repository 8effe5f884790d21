package com.android.picture2clock;

import android.graphics.Bitmap;
import android.view.View;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;

/**
 * Bridges image-loading events to CropRectImageActivity; each handler switches the activity's
 * progress indicator on or off.
 */
class CropImageLoadingListener implements com.b.a.b.f.a_2 {
    final CropRectImageActivity activity;

    CropImageLoadingListener(CropRectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.b reason) {
        Logger.logInfo(this.activity.tag, "onLoadingFailed");
        this.activity.runProgressTask(false);
    }

    @Override
    public void a(String imageUri, View view) {
        Logger.logInfo(this.activity.tag, "onLoadingStarted");
        // A failure to show the progress indicator is ignored, so loading still goes on.
        try {
            this.activity.runProgressTask(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        Logger.logInfo(this.activity.tag, "Image Loaded");
        this.activity.runProgressTask(false);
        if (bitmap != null) {
            this.activity.originalBitmap = ClockUtils.fixExifOrientation(bitmap, imageUri.replace("file://", ""));
            if (this.activity.originalBitmap != null) {
                this.activity.cropImageView.setImageBitmap(this.activity.originalBitmap);
            } else {
                this.activity.cropImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void b(String imageUri, View view) {
        Logger.logInfo("", "onLoadingCancelled");
        this.activity.runProgressTask(false);
    }
}
