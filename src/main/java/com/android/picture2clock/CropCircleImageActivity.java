/*
 * Circle crop screen. It runs the shared crop screen setup with its own back and save listeners,
 * then starts loading the picture from imagePath, which that setup read from the intent.
 */
package com.android.picture2clock;

import android.os.Bundle;
import android.view.View;

/**
 * Crops the picture given as "file" into a circle. CropCircleImageTask saves it and answers the
 * caller with the same extras it was started with.
 */
public class CropCircleImageActivity extends CropImageActivity {

	/**
	 * Used for both sides of the ratio, so the crop window is a square that holds the circle.
	 */
	int defaultAspectRatio = 1;

	View.OnClickListener backClickListener = new CropCircleBackClickListener(
			CropCircleImageActivity.this);
	View.OnClickListener saveClickListener = new CropCircleSaveClickListener(
			CropCircleImageActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the load, because it reads imagePath from the intent and sets
		// imageLoader, and the next call uses both.
		setupCropScreen(backClickListener, saveClickListener);
		try {
			imageLoader.loadImage("file://" + imagePath, new CropCircleImageLoadListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
