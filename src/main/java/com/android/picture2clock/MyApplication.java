package com.android.picture2clock;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.b.a.a.a.a.b;
import com.b.a.a.b.a.c;
import com.b.a.b.a.e;
import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.b.j;

import java.io.File;

/**
 * Exceptions from scanning are only logged and never reach the caller.
 */
public class MyApplication extends Application {

	/**
	 * A null MIME type leaves the scanner to infer the type from the file extension.
	 */
	public void scanImageFile(File file) {
		try {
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
	 * PreviewAnalogActivity calls g_2.a().
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		File backupFile = com.b.a.c.i.a(getApplicationContext(),
				".image_backup/Cache");

		d_2 options = new f_2().a(true)
				.b(true).a(Bitmap.Config.ARGB_8888)
				.a(e.EXACTLY).a();

		h config = new j(
				getApplicationContext()).a(
				new c()).a(new b(backupFile))
				.a(options).a();

		g_2.a().a(config);
	}
}
