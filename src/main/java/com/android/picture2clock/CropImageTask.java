/*
 * Crops, sizes and saves the chosen picture on a worker thread, then hands the saved file back to
 * the calling activity. onPreExecute shows progress, and doInBackground runs cropImage. cropImage
 * takes the crop view's selection, scales it to the size of a face template drawable, overlays
 * that template in most cases and saves the bitmap. onPostExecute hides progress and, when a path
 * came back, clears cached copies of that file and finishes with RESULT_OK. A null path at any
 * stage leaves the activity open. Data is shared through the activity's originalBitmap,
 * croppedBitmap, isRect and isAnalog fields.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.picture2clock.util.BitmapComposer;
import com.android.picture2clock.util.Logger;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import hu.ngbs.picture2clock.R;

class CropImageTask extends AsyncTask<String, Void, String> {
    final CropRectImageActivity activity;

    CropImageTask(CropRectImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the saved path, or null if there is no original bitmap, the crop is null, the
     * template cannot be decoded, scaling returns null or composing returns null.
     */
    protected String cropImage(String... args) {
        String path = null;
        if (this.activity.originalBitmap != null) {
            this.activity.croppedBitmap = this.activity.cropImageView.getCroppedImage();
            if (this.activity.croppedBitmap != null) {
                Bitmap faceTemplate;
                Logger.logInfo(this.activity.tag, "croppedBitmap Width x Height:" + this.activity.croppedBitmap.getWidth() + " x " + this.activity.croppedBitmap.getHeight());
                // isRect picks the template, and the template's size becomes the target; a 600 x
                // 600 template makes this pass 600 and 600 to scaleBitmap whatever the crop's
                // size.
                if (this.activity.isRect) {
                    faceTemplate = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.crop_analogclock4_white);
                } else {
                    faceTemplate = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.crop_analogclcok5_white);
                }
                if (faceTemplate != null) {
                    Logger.logInfo(this.activity.tag, "faceTemplate Width x Height:" + faceTemplate.getWidth() + " x " + faceTemplate.getHeight());
                    int targetWidth = faceTemplate.getWidth();
                    int targetHeight = faceTemplate.getHeight();
                    Bitmap bitmap_resize = this.activity.scaleBitmap(this.activity.croppedBitmap, targetWidth, targetHeight);
                    if (bitmap_resize != null) {
                        Logger.logInfo(this.activity.tag, "bitmap_resize Width x Height:" + bitmap_resize.getWidth() + " x " + bitmap_resize.getHeight());
                        // There are three outcomes: rectangular and not analog composes with the
                        // template, rectangular analog saves the scaled crop without the template,
                        // and non-rectangular always composes, whatever isAnalog says.
                        if (this.activity.isRect) {
                            if (!this.activity.isAnalog) {
                                this.activity.croppedBitmap = BitmapComposer.composeBitmaps(bitmap_resize, faceTemplate);
                                if (this.activity.croppedBitmap != null) {
                                    Logger.logInfo(this.activity.tag, "croppedBitmap Width x Height:" + this.activity.croppedBitmap.getWidth() + " x " + this.activity.croppedBitmap.getHeight());
                                    path = this.activity.saveBitmapToFile(this.activity.croppedBitmap);
                                }
                            } else {
                                // In this branch croppedBitmap keeps the unscaled crop, not the
                                // saved bitmap.
                                path = this.activity.saveBitmapToFile(bitmap_resize);
                            }
                        } else {
                            this.activity.croppedBitmap = BitmapComposer.composeBitmaps(bitmap_resize, faceTemplate);
                            if (this.activity.croppedBitmap != null) {
                                Logger.logInfo(this.activity.tag, "croppedBitmap Width x Height:" + this.activity.croppedBitmap.getWidth() + " x " + this.activity.croppedBitmap.getHeight());
                                path = this.activity.saveBitmapToFile(this.activity.croppedBitmap);
                            }
                        }
                    }
                }
            }
        }
        return path;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        try {
            this.activity.runProgressTask(false);
        } catch (Exception e) {
        }
        if (result != null) {
            Intent main = new Intent();
            MemoryCacheUtils.removeFromCache("file://" + result, this.activity.imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + result, this.activity.imageLoader.getDiskCache());
            main.putExtra("file", result);
            main.putExtra("filename", this.activity.fileName);
            main.putExtra("Crop_Style_id", this.activity.cropStyleId);
            main.putExtra("isPreview", this.activity.isPreview);
            main.putExtra("original_path", this.activity.imagePath);
            // The extras tell the caller which file, name and style were produced.
            this.activity.setResult(Activity.RESULT_OK, main);
            // The activity is finished only on success; with a null result it stays open after
            // progress is hidden.
            this.activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            this.activity.runProgressTask(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return cropImage();
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
