/*
 * Lays a template bitmap over a picture in a new ARGB_8888 bitmap, leaving both inputs untouched.
 */
package com.android.picture2clock.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapComposer {

	/**
	 * A new bitmap of the picture's size with the template drawn over the picture, both from the
	 * top left corner. Null if drawing fails.
	 */
	public static Bitmap composeBitmaps(Bitmap picture, Bitmap template) {
		Bitmap result = null;
		try {
			// Only the picture sets the size: a larger template is clipped at the right and
			// bottom, and a smaller one leaves the picture showing around it.
			result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			// A null paint draws normally over what is below, so the template, drawn second,
			// covers the picture except where it is transparent.
			canvas.drawBitmap(picture, 0, 0, null);
			canvas.drawBitmap(template, 0, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
