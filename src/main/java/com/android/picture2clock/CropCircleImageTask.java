/*
 * Crops, resizes and saves the circle-crop screen's image on a background thread, then hands the
 * saved path back to whoever started CropCircleImageActivity. In cropAndSave, the circular crop
 * from cropImageView is scaled to the pixel size of the crop_analogclock1_white face template. For
 * an analog clock it is then composed with that template; for digital it is saved plain through
 * saveBitmapToFile. On the main thread, finishWithResult hides the progress display and, only when
 * a path came back, evicts stale cache entries and finishes the activity with RESULT_OK.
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

class CropCircleImageTask extends AsyncTask<String, Void, String> {

    final CropCircleImageActivity cropCircleActivity;

    CropCircleImageTask(CropCircleImageActivity cropCircleActivity) {
        this.cropCircleActivity = cropCircleActivity;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {
            cropCircleActivity.runProgressTask(true);
        } catch (Exception ex) {

        }
    }


    @Override
    protected String doInBackground(String... params) {
        return cropAndSave(params);
    }

    /**
     * Any missing step leaves savedPath null: no original bitmap, no crop, an undecodable
     * template, a failed scale, or a failed compose. In analog mode croppedBitmap is overwritten
     * with the composed image.
     */
    protected String cropAndSave(String... params) {
        String savedPath = null;

        if (cropCircleActivity.originalBitmap != null) {
            cropCircleActivity.croppedBitmap = cropCircleActivity.cropImageView.getCroppedCircleImage();

            if (cropCircleActivity.croppedBitmap != null) {
                Logger.logInfo(cropCircleActivity.tag, "croppedBitmap Width x Height:" + cropCircleActivity.croppedBitmap.getWidth() + " x " + cropCircleActivity.croppedBitmap.getHeight());
                Bitmap bitmap_face_template = BitmapFactory.decodeResource(cropCircleActivity.getResources(), R.drawable.crop_analogclock1_white);
                if (bitmap_face_template != null) {
                    Logger.logInfo(cropCircleActivity.tag, "faceTemplate Width x Height:" + bitmap_face_template.getWidth() + " x " + bitmap_face_template.getHeight());
                    int width = bitmap_face_template.getWidth();
                    int height = bitmap_face_template.getHeight();
                    // The target width and height come from the template bitmap itself, so the
                    // saved image matches the face overlay's dimensions.
                    Bitmap bitmap_resize = cropCircleActivity.scaleBitmap(cropCircleActivity.croppedBitmap, width, height);
                    if (bitmap_resize != null) {
                        Logger.logInfo(cropCircleActivity.tag, "bitmap_resize Width x Height:" + bitmap_resize.getWidth() + " x " + bitmap_resize.getHeight());
                        if (cropCircleActivity.isAnalog) {
                            cropCircleActivity.croppedBitmap = BitmapComposer.composeBitmaps(bitmap_resize, bitmap_face_template);
                            if (cropCircleActivity.croppedBitmap != null) {
                                Logger.logInfo(cropCircleActivity.tag, "croppedBitmap Width x Height:" + cropCircleActivity.croppedBitmap.getWidth() + " x " + cropCircleActivity.croppedBitmap.getHeight());
                                savedPath = cropCircleActivity.saveBitmapToFile(cropCircleActivity.croppedBitmap);
                            }
                        } else {
                            savedPath = cropCircleActivity.saveBitmapToFile(bitmap_resize);
                        }

                    }
                }
            }
        }
        return savedPath;
    }

    @Override
    protected void onPostExecute(String savedPath) {
        finishWithResult(savedPath);
    }

    /**
     * With a null savedPath only the progress display is hidden; the activity stays open and no
     * result is set.
     */
    protected void finishWithResult(String savedPath) {
        super.onPostExecute(savedPath);
        try {
            cropCircleActivity.runProgressTask(false);
        } catch (Exception ex) {

        }

        if (savedPath != null) {
            // drop stale cached copies of the saved image
            MemoryCacheUtils.removeFromCache("file://" + savedPath, cropCircleActivity.imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + savedPath, cropCircleActivity.imageLoader.getDiskCache());

            // The caller receives the saved file, the file name, the crop style id, the original
            // image path and the isPreview flag.
            Intent data = new Intent();
            data.putExtra("file", savedPath);
            data.putExtra("filename", cropCircleActivity.fileName);
            data.putExtra("Crop_Style_id", cropCircleActivity.cropStyleId);
            data.putExtra("original_path", cropCircleActivity.imagePath);
            data.putExtra("isPreview", cropCircleActivity.isPreview);

            cropCircleActivity.setResult(Activity.RESULT_OK, data);
            cropCircleActivity.finish();
        }
    }
}
