/*
 * Sets the circle-crop view's aspect ratio to defaultAspectRatio on both axes when a layout pass
 * follows an image load.
 */
package com.android.picture2clock;

import android.view.ViewTreeObserver;

class CropCircleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CropCircleImageLoadListener imageLoadListener;

    CropCircleLayoutListener(CropCircleImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }
    @Override
    public void onGlobalLayout() {
        try {
            // It unregisters itself first, so the ratio is applied on the first layout only; any
            // exception is printed and ignored.
            imageLoadListener.cropCircleActivity.cropImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            imageLoadListener.cropCircleActivity.cropImageView.setAspectRatio(imageLoadListener.cropCircleActivity.defaultAspectRatio, imageLoadListener.cropCircleActivity.defaultAspectRatio);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
