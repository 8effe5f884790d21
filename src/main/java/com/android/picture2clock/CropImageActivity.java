/*
 * Base for the circle and rectangle crop screens. A subclass's onCreate calls setupCropScreen,
 * which builds the title bar and crop view and copies the extras file, filename, Crop_Style_id,
 * isPreview and isAnalog into fields. The subclass then loads the picture, and its listeners and
 * tasks work through these fields, runProgressTask and saveBitmapToFile.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.cropview.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import hu.ngbs.picture2clock.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What both crop screens share: the title bar, the crop view, the extras they were started with,
 * progress and saving the crop.
 */
abstract class CropImageActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	private LinearLayout saveLayout;
	private ProgressBar progressBar;

	/**
	 * Simple name of the running subclass, so log lines tell the two crop screens apart.
	 */
	String tag = this.getClass().getSimpleName();
	ImageLoader imageLoader;
	CropImageView cropImageView;
	String imagePath;
	String fileName;
	/**
	 * -1 when the extra is missing.
	 */
	int cropStyleId;
	/**
	 * This flag and isAnalog are false when their extras are absent.
	 */
	boolean isPreview;
	boolean isAnalog;
	Bitmap originalBitmap;
	Bitmap croppedBitmap;
	/**
	 * Callers (loader callbacks and the task's onPre/onPostExecute) are on the UI thread.
	 */
	void runProgressTask(boolean show) {
		// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The result has exactly the given width and height, so a different ratio stretches the
		// picture; true turns on filtering for smoother scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Writes a PNG named fileName among the crop backups and returns its path, or null on failure.
	 */
	String saveBitmapToFile(Bitmap bitmap) {
		String path = null;
		try {
			// Any exception from here on, whether in creating, writing or scanning, goes to the
			// catch and the method returns null, even when the file was already written.
			File file = ClockUtils.createCropBackupFile(getApplicationContext(), true, ".png", fileName);
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// The scan runs only after close, so it sees the complete file.
			ClockUtils.scanMediaFile(getApplicationContext(), file);
			path = file.getAbsolutePath();
			Logger.logInfo(tag, "saved:" + path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Called from the screen's onCreate with its own back and save listeners.
	 */
	void setupCropScreen(View.OnClickListener backClickListener, View.OnClickListener saveClickListener) {
		// Android throws if a window feature is requested after content is set, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);

		navTitle = (TextView) findViewById(R.id.txt_nav_title);
		navTitle.setText(getString(R.string.Crop));

		navClock = (ImageView) findViewById(R.id.img_nav_clock);
		navBack = (ImageView) findViewById(R.id.img_nav_back);
		navDelete = (ImageView) findViewById(R.id.img_nav_delete);
		navSetting = (ImageView) findViewById(R.id.img_nav_setting);

		// INVISIBLE keeps the clock icon's space in the title bar, while GONE removes delete and
		// settings entirely.
		navClock.setVisibility(View.INVISIBLE);
		navDelete.setVisibility(View.GONE);
		navBack.setVisibility(View.VISIBLE);
		navSetting.setVisibility(View.GONE);

		navBack.setOnClickListener(backClickListener);

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		progressBar = (ProgressBar) findViewById(R.id.progress_crop);
		saveLayout = (LinearLayout) findViewById(R.id.lay_crop_save);
		saveLayout.setOnClickListener(saveClickListener);

		// The extras are read last, so a subclass may use imagePath or imageLoader only after this
		// method returns.
		imagePath = getIntent().getStringExtra("file");
		fileName = getIntent().getStringExtra("filename");
		cropStyleId = getIntent().getIntExtra("Crop_Style_id", -1);
		isPreview = getIntent().getBooleanExtra("isPreview", false);
		isAnalog = getIntent().getBooleanExtra("isAnalog", false);
		Logger.logInfo(tag, "imagePath:" + imagePath);
		imageLoader = ImageLoader.getInstance();
	}
}
