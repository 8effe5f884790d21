/*
 * Rectangle and retro crop screen. After the shared setup it reads isRect, sets the crop window's
 * aspect ratio to match the chosen template drawable, then starts loading the picture.
 */
package com.android.picture2clock;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import hu.ngbs.picture2clock.R;

/**
 * Crops the picture given as "file" to the shape of its template: the rectangle frame when isRect,
 * else the retro frame. CropImageTask saves it and answers the caller with the same extras it was
 * started with.
 */
public class CropRectImageActivity extends CropImageActivity {

	boolean isRect;

	View.OnClickListener backClickListener = new CropRectBackClickListener(
			CropRectImageActivity.this);
	View.OnClickListener saveClickListener = new CropRectSaveClickListener(
			CropRectImageActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupCropScreen(backClickListener, saveClickListener);
		// A missing extra means false, which selects the retro template.
		isRect = getIntent().getBooleanExtra("isRect", false);

		// The crop window takes the ratio of the template CropImageTask frames the crop with; only
		// the bounds are decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), isRect ? R.drawable.crop_analogclock4_white : R.drawable.crop_analogclcok5_white, options);
		// Example: a template 300 wide and 400 high gives a 3:4 crop window, whatever the size of
		// the picture.
		cropImageView.setAspectRatio(options.outWidth, options.outHeight);

		try {
			// imagePath was set by setupCropScreen; an exception while starting the load is only
			// printed.
			imageLoader.loadImage("file://" + imagePath, new CropImageLoadingListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
