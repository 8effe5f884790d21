/*
 * Turns a picture Uri into a file-system path, reading MediaStore's data column for content Uris.
 */
package com.android.picture2clock.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * The file path behind a picture Uri: a file: Uri gives its own path, a content: Uri the
	 * _data column of the content resolver. Null when neither resolves.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		try {
			// The scheme match ignores case; any other scheme, or none at all, falls through and
			// the method returns null.
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				path = uri.getPath();
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null) {
					// Only the first row is read, and an empty cursor leaves path null.
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
