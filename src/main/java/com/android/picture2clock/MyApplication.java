/*
 * Sets up the single shared image loader once per process and offers two helpers that pass a
 * file's absolute path to the Android media scanner. The loader gets a weak-reference memory cache
 * and an unlimited disk cache, and both caches are on by default for every display call. The two
 * scan helpers differ only in the completion listener they pass.
 */
package com.android.picture2clock;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApplication extends Application {

	public void scanImageFile(File file) {
		try {
			// A null MIME-type array lets the scanner infer each type from the file extension; any
			// exception is only printed, so the caller always continues.
			MediaScannerConnection
					.scanFile(getApplicationContext(), new String[] { file
							.getAbsolutePath() }, null,
							new GalleryRefreshListener(MyApplication.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scanBackupFile(File file) {
		try {
			MediaScannerConnection
					.scanFile(getApplicationContext(), new String[] { file
							.getAbsolutePath() }, null,
							new GalleryScanLogger(MyApplication.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Application.onCreate runs before any activity, so this setup finishes before
	 * PreviewAnalogActivity calls ImageLoader.getInstance().
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// The relative name becomes a subdirectory of this app's own cache directory, and the
		// unlimited disk cache below stores its files there.
		File backupFile = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				".image_backup/Cache");

		// ARGB_8888 keeps full colour with 4 bytes per pixel. ImageScaleType.EXACTLY decodes down
		// to the target view's size rather than the full image size.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure,
		// while the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(
				new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(backupFile))
				.defaultDisplayImageOptions(options).build();

		ImageLoader.getInstance().init(config);
	}
}
