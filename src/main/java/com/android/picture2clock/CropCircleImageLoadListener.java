/*
 * Receives the image loader's callbacks for the picture on the circle-crop screen. The progress
 * display is shown when loading starts and hidden on completion, failure or cancel. On success,
 * the EXIF-rotated bitmap is stored in originalBitmap, which CropCircleImageTask requires before
 * it will crop, and is put into cropImageView. A CropCircleLayoutListener is then registered to
 * set the crop aspect ratio after layout.
 */
package com.android.picture2clock;

import android.graphics.Bitmap;
import android.view.View;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CropCircleImageLoadListener implements ImageLoadingListener {
    final CropCircleImageActivity cropCircleActivity;

    CropCircleImageLoadListener(CropCircleImageActivity cropCircleActivity) {
        this.cropCircleActivity = cropCircleActivity;
    }

    // loading started
    @Override
    public void onLoadingStarted(String imageUri, View view) {

        Logger.logInfo(cropCircleActivity.tag, "onLoadingStarted");
        try {
            // Exceptions from showing the progress display are swallowed, so they do not propagate
            // back into the image loader.
            cropCircleActivity.runProgressTask(true);

        } catch (Exception ex) {

        }
    }

    // loading complete
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        Logger.logInfo(cropCircleActivity.tag, "Image Loaded");
        cropCircleActivity.runProgressTask(false);
        if (loadedImage != null) {
            cropCircleActivity.originalBitmap = ClockUtils.fixExifOrientation(loadedImage, imageUri.replace("file://",""));

            if (cropCircleActivity.cropImageView != null) {

                if(cropCircleActivity.originalBitmap != null)
                    cropCircleActivity.cropImageView.setImageBitmap(cropCircleActivity.originalBitmap);
                else
                    cropCircleActivity.cropImageView.setImageBitmap(loadedImage);

                try {
                    // The minimum size is half the shorter side of the loaded image; for example,
                    // 3000x2000 gives 1000 for both height and width. The halving is integer
                    // division done before the float cast.
                    cropCircleActivity.cropImageView.setMinimumHeight((int) Math.min((float) (loadedImage.getHeight() / 2), (float) (loadedImage.getWidth() / 2)));
                    cropCircleActivity.cropImageView.setMinimumWidth((int) Math.min((float) (loadedImage.getHeight() / 2), (float) (loadedImage.getWidth() / 2)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Registered after the bitmap is set, so the aspect ratio is applied only once the
                // view lays out with the new image.
                cropCircleActivity.cropImageView.getViewTreeObserver().addOnGlobalLayoutListener(new CropCircleLayoutListener(this));

            }
        }

    }

    // loading failed
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        Logger.logInfo(cropCircleActivity.tag, "onLoadingFailed");
        cropCircleActivity.runProgressTask(false);
    }

    // loading cancelled
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        Logger.logInfo("", "onLoadingCancelled");
        cropCircleActivity.runProgressTask(false);
    }
}
