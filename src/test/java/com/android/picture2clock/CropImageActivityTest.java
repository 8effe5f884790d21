/*
 * Robolectric tests, with native graphics, of the circle and rectangle croppers and of
 * ClockUtils.fixExifOrientation. bands draws a picture whose middle half along the long side is
 * framed in yellow, and that middle half is what the crop window should take. crop drives the
 * create screen through the gallery helper, presses Save and returns the cropper's result to the
 * create screen. saved then samples the output for the whole window, and templatePixel compares
 * frame pixels with the crop templates.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.android.picture2clock.util.ClockUtils;

import hu.ngbs.picture2clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

	@Before
	public void setUp() {
		// bands writes to the external files directory, so storage is mounted before each test.
		TestSupport.mountStorage();
	}

	/** Bands along the long side: red, yellow, green | blue, yellow, red; the middle half (the crop window) is framed by yellow. */
	private static File bands(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] colors = { Color.RED, Color.YELLOW, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.YELLOW, Color.RED };
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				// t runs from -5 to 15 along the long side. For example, with w = 600, x = 200
				// gives t = 1.67 and index 2, green. Below a quarter is red and from three
				// quarters on is red; the window in between is yellow, green, blue, yellow.
				double t = (w > h ? x / (double) w : y / (double) h) * 20 - 5;
				b.setPixel(x, y, colors[t < 0 ? 0 : t >= 10 ? 11 : (int) t + 1]);
			}
		File file = new File(TestSupport.app().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(format, 100, out);
		}
		return file;
	}

	/** Picks the picture for the checked shape and style, crops it with Save and hands the result back. */
	private static Intent crop(CreateClockActivity a, File picture, int... checks) throws Exception {
		for (int id : checks)
			CreateClockActivityTest.click(a, id);
		Intent sent = CreateClockActivityTest.pickFromGallery(a, Uri.fromFile(picture));
		Activity crop = TestSupport.start(sent);
		// Save is pressed only once the cropper has loaded its picture.
		TestSupport.waitFor(() -> (crop instanceof CropCircleImageActivity ? ((CropCircleImageActivity) crop).originalBitmap
				: ((CropRectImageActivity) crop).originalBitmap) != null);
		crop.findViewById(R.id.lay_crop_save).performClick();
		// Saving finishes the cropper later, so the result is read only after it is finishing.
		TestSupport.waitFor(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		assertEquals(picture.getAbsolutePath(), result.getStringExtra("original_path"));
		assertEquals("temp1", result.getStringExtra("filename"));
		assertTrue(result.getStringExtra("file").endsWith("/temp1.png"));
		assertFalse(result.getBooleanExtra("isPreview", true));
		// Hands the result to the create screen, so its state can be checked afterwards.
		shadowOf(a).receiveResult(sent, Activity.RESULT_OK, result);
		return result;
	}

	private static Bitmap decode(String path) throws Exception {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static int templatePixel(int drawable, int x, int y) {
		int pixel = BitmapFactory.decodeResource(TestSupport.app().getResources(), drawable).getPixel(x, y);
		// Only opaque template pixels are used, so a match proves the frame covers the picture at
		// that point.
		assertEquals(255, Color.alpha(pixel));
		return pixel;
	}

	/** Checks the saved PNG's size and that it holds the whole centred window: yellow, green, blue, yellow. */
	private static Bitmap saved(Intent result, int w, int h) throws Exception {
		Bitmap b = decode(result.getStringExtra("file"));
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		int len = Math.max(w, h);
		// Within the window, yellow fills 0 to 10 %, green 10 to 50 %, blue 50 to 90 % and yellow
		// 90 to 100 %. For a length of 400, the samples at 28, 100, 300 and 371 land on each band
		// only if the whole window was scaled to the full side.
		int[] at = { len * 7 / 100, len / 4, len * 3 / 4, len - 1 - len * 7 / 100 };
		int[] colors = { Color.YELLOW, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int i = 0; i < 4; i++)
			assertEquals(colors[i], w >= h ? b.getPixel(at[i], h / 2) : b.getPixel(w / 2, at[i]));
		return b;
	}

	// Job 6: circle crop saves a 400x400 PNG of the centred square, ring over it, and the create screen takes the result.
	@Test
	public void circleCropSavesAndAnswers() throws Exception {
		CreateClockActivity a = CreateClockActivityTest.openCreate();
		// A 600x300 picture's centred 300x300 square is exactly the middle half, the window.
		File picture = bands("circle.png", 600, 300, Bitmap.CompressFormat.PNG);
		Intent result = crop(a, picture);
		assertEquals(1, result.getIntExtra("Crop_Style_id", -1));
		Bitmap b = saved(result, 400, 400);
		assertEquals(templatePixel(R.drawable.crop_analogclock1_white, 10, 200), b.getPixel(10, 200));
		// The corner lies outside the ring and stays transparent.
		assertEquals(0, Color.alpha(b.getPixel(2, 2)));

		assertEquals(1, a.clockData.cropStyleId);
		assertEquals(picture.getAbsolutePath(), a.clockData.originalImagePath);
		assertEquals(result.getStringExtra("file"), a.currentImagePath);
	}

	// Job 7: rectangle 480x360 (analog unframed, digital framed) and retro 360x480 (framed) crops.
	@Test
	public void rectAndRetroCropsSave() throws Exception {
		CreateClockActivity a = CreateClockActivityTest.openCreate();
		// Cropping 800x300 to 4:3 takes a 400x300 window, the middle half of the width.
		File wide = bands("wide.png", 800, 300, Bitmap.CompressFormat.PNG);
		Intent result = crop(a, wide, R.id.radio_button_Rectangle);
		assertEquals(2, result.getIntExtra("Crop_Style_id", -1));
		// The unframed analog rectangle shows the picture's own yellow at the edge.
		assertEquals(Color.YELLOW, saved(result, 480, 360).getPixel(5, 180));

		// Rectangle is still checked, so digital makes style 4, which is framed.
		result = crop(a, wide, R.id.radio_button_Digital);
		assertEquals(4, result.getIntExtra("Crop_Style_id", -1));
		int frame = templatePixel(R.drawable.crop_analogclock4_white, 5, 180);
		assertEquals(frame, saved(result, 480, 360).getPixel(5, 180));

		// Cropping 300x800 to 3:4 takes a 300x400 window, the middle half of the height.
		result = crop(a, bands("tall.png", 300, 800, Bitmap.CompressFormat.PNG), R.id.radio_button_Retro);
		assertEquals(5, result.getIntExtra("Crop_Style_id", -1));
		frame = templatePixel(R.drawable.crop_analogclcok5_white, 5, 240);
		assertEquals(frame, saved(result, 360, 480).getPixel(5, 240));
	}

	// Rule: fixExifOrientation turns the picture by the EXIF orientation tag (6: 90, 3: 180, 8: 270, 1: none).
	@Test
	public void exifOrientationRotates() throws Exception {
		File jpeg = bands("exif.jpg", 80, 40, Bitmap.CompressFormat.JPEG);
		// Each case is {tag, width, height, x, y}; green spans x 24 to 39 of the 80x40 picture.
		// The sample (32, 20) moves with the turn: 180 degrees sends x to 80 - 1 - 32 = 47.
		int[][] cases = { { 1, 80, 40, 32, 20 }, { 6, 40, 80, 20, 32 }, { 3, 80, 40, 47, 20 }, { 8, 40, 80, 20, 47 } };
		for (int[] c : cases) {
			ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + c[0]);
			exif.saveAttributes();
			Bitmap b = ClockUtils.fixExifOrientation(decode(jpeg.getAbsolutePath()), jpeg.getAbsolutePath());
			assertEquals(c[1], b.getWidth());
			assertEquals(c[2], b.getHeight());
			int green = b.getPixel(c[3], c[4]);
			// JPEG shifts colours, so green is judged by loose channel limits instead of an exact
			// value.
			assertTrue("orientation " + c[0], Color.green(green) > 200 && Color.red(green) < 60 && Color.blue(green) < 60);
		}
		Bitmap plain = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		// A file that does not exist gives back a bitmap equal to the one passed in.
		assertEquals(plain, ClockUtils.fixExifOrientation(plain, "/missing.jpg"));
	}
}
