/*
 * Builds three fixed paths under the external storage root once, at class load; with a root of
 * /sdcard, cacheDir is /sdcard/.image_backup/Cache.
 */
package com.android.picture2clock.util;

import java.io.File;

public class StoragePaths {
	public static final String cacheDir = android.os.Environment
			.getExternalStorageDirectory ().getAbsolutePath()
			+ File.separator + ".image_backup/Cache";
	public static final String tmpDir = android.os.Environment
			.getExternalStorageDirectory ().getAbsolutePath()
			+ File.separator + ".image_backup/tmp";
	public static final String backupDir = android.os.Environment.getExternalStorageDirectory ()
			.getAbsolutePath() + File.separator + "Default Backup";
}
