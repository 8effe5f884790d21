/*
 * Robolectric tests of the create-clock screen, from its launch by the dashboard, through picking
 * a picture, to handing it to a cropper. Gallery stands in as a content provider under two
 * authorities. It answers path queries for a gallery Uri and the media store's scan call, and its
 * static fields carry values between it and the test. The helpers open the screen, pick an image
 * source in the dialog and feed back the gallery's result. They are shared with
 * CropImageActivityTest. The tests check how the shape, style, format and second-hand controls
 * enable and check one another, which cropper and extras each combination sends, and how a saved
 * clock and UriUtils paths are read.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.picture2clock.util.UriUtils;

import hu.ngbs.picture2clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreateClockActivityTest {

	/** A gallery's provider (the _data column of picture 1) and the media store, which scans a file to a Uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path returned for row 1 and nothing else.
		 */
		static String path;
		/**
		 * Holds the argument of the last call, which the camera test later uses as a file path to
		 * write into.
		 */
		static String scanned;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Records the argument and always answers with the same media Uri under EXTRA_STREAM,
		 * whatever method is called.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection and gets one single-value row only for last
			// segment 1; any other id yields an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("1"))
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The create screen as the dashboard's add button opens it for a free user with no clock. */
	static CreateClockActivity openCreate() throws Exception {
		// setup takes the dashboard through create, start and resume with no saved clock.
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dash.findViewById(R.id.img_nav_clock).performClick();
		Intent intent = shadowOf(dash).getNextStartedActivityForResult().intent;
		// This filename travels to the cropper and comes back in its result (see
		// CropImageActivityTest).
		assertEquals("temp1", intent.getStringExtra("filename"));
		return TestSupport.start(intent);
	}

	/** Picks a source in the add-image dialog and returns the intent it started. */
	static ShadowActivity.IntentForResult chooseSource(CreateClockActivity a, int item) {
		a.findViewById(R.id.btn_add_images).performClick();
		// In the source dialog, item 0 opens the camera and item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The gallery answers with this Uri; returns the crop screen's intent. */
	static Intent pickFromGallery(CreateClockActivity a, Uri picture) {
		ShadowActivity.IntentForResult sent = chooseSource(a, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, sent.intent.getAction());
		// 222 is the gallery's request code; the camera uses 111.
		assertEquals(222, sent.requestCode);
		// Delivers the result to onActivityResult, which then starts the cropper as the next
		// activity for result.
		shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(picture));
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static RadioButton radio(Activity a, int id) {
		return (RadioButton) a.findViewById(id);
	}

	private static int switchImage(CreateClockActivity a) {
		// The resource id the switch's drawable was built from tells switch_on, switch_off and
		// switch_off_disable apart.
		return shadowOf(a.secondSwitch.getDrawable()).getCreatedFromResId();
	}

	// Job 4: shape, style, hour format and second hand turn each other on and off.
	@Test
	public void formControlsFollowEachOther() throws Exception {
		CreateClockActivity a = openCreate();
		// Defaults: circle and analog are checked, 12 h is disabled, no format is checked, and the
		// enabled switch shows switch_off.
		assertTrue(radio(a, R.id.radio_button_Circle).isChecked());
		assertTrue(radio(a, R.id.radio_button_Analog).isChecked());
		assertFalse(radio(a, R.id.radio_button_hr_12).isEnabled());
		assertEquals(-1, a.formatGroup.getCheckedRadioButtonId());
		assertTrue(a.secondSwitch.isEnabled());
		assertEquals(R.drawable.switch_off, switchImage(a));

		// Retro disables analog and clears the style, disables the switch, and enables and checks
		// 12 h.
		click(a, R.id.radio_button_Retro);
		assertFalse(radio(a, R.id.radio_button_Analog).isEnabled());
		assertEquals(-1, a.styleGroup.getCheckedRadioButtonId());
		assertFalse(a.secondSwitch.isEnabled());
		assertEquals(R.drawable.switch_off_disable, switchImage(a));
		assertTrue(radio(a, R.id.radio_button_hr_24).isEnabled());
		assertEquals(R.id.radio_button_hr_12, a.formatGroup.getCheckedRadioButtonId());
		click(a, R.id.radio_button_hr_24);

		// Rectangle enables digital, checks analog again, disables 24 h, clears the format and
		// enables the switch.
		click(a, R.id.radio_button_Rectangle);
		assertTrue(radio(a, R.id.radio_button_Digital).isEnabled());
		assertEquals(R.id.radio_button_Analog, a.styleGroup.getCheckedRadioButtonId());
		assertFalse(radio(a, R.id.radio_button_hr_24).isEnabled());
		assertEquals(-1, a.formatGroup.getCheckedRadioButtonId());
		assertTrue(a.secondSwitch.isEnabled());
		click(a, R.id.img_secon_on_off);
		// switchOn false goes with the switch_on image, and true with switch_off, as the last
		// lines of this test check again.
		assertFalse(a.switchOn);
		assertEquals(R.drawable.switch_on, switchImage(a));

		click(a, R.id.radio_button_Digital);
		// The 24 h choice made under retro comes back when digital is checked.
		assertEquals(R.id.radio_button_hr_24, a.formatGroup.getCheckedRadioButtonId());
		assertFalse(a.secondSwitch.isEnabled());
		click(a, R.id.radio_button_Retro);
		click(a, R.id.radio_button_Circle);
		// Going through retro back to circle keeps digital and 24 h checked.
		assertEquals(R.id.radio_button_Digital, a.styleGroup.getCheckedRadioButtonId());
		assertEquals(R.id.radio_button_hr_24, a.formatGroup.getCheckedRadioButtonId());
		click(a, R.id.radio_button_Analog);
		// Back on analog, the switch shows the off state of switchOn again.
		assertEquals(R.drawable.switch_on, switchImage(a));
		click(a, R.id.img_secon_on_off);
		assertTrue(a.switchOn);
		assertEquals(R.drawable.switch_off, switchImage(a));
	}

	// Job 5: a gallery picture (content: Uri) reaches the circle cropper, a camera picture the rectangle one.
	@Test
	public void pictureReachesCropperOfShape() throws Exception {
		File picture = TestSupport.writePicture(TestSupport.app().getFilesDir(), "gallery.png", 60, 40, Color.RED);
		Gallery.path = picture.getAbsolutePath();
		// gallery.pictures serves the picked Uri's row; the media store authority answers the scan
		// call used for the camera target.
		Robolectric.setupContentProvider(Gallery.class, "gallery.pictures");
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Built from an intent through a controller so that recreate is possible later.
		ActivityController<CreateClockActivity> screen = Robolectric
				.buildActivity(CreateClockActivity.class, openCreate().getIntent()).setup();
		CreateClockActivity a = screen.get();

		Intent crop = pickFromGallery(a, Uri.parse("content://gallery.pictures/images/1"));
		assertEquals(CropCircleImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), crop.getStringExtra("file"));
		// Circle with analog crops as style 1.
		assertEquals(1, crop.getIntExtra("Crop_Style_id", -1));
		assertTrue(crop.getBooleanExtra("isAnalog", false));
		assertEquals("temp1", crop.getStringExtra("filename"));

		click(a, R.id.radio_button_Rectangle);
		ShadowActivity.IntentForResult sent = chooseSource(a, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		assertEquals(111, sent.requestCode);
		// The camera's output Uri is the one Gallery.call returned, so the scan happens before the
		// camera starts.
		assertEquals("content://media/external/images/media/9", sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// the camera writes to that Uri, which the media store keeps in the scanned file
		try (FileInputStream in = new FileInputStream(picture); FileOutputStream out = new FileOutputStream(Gallery.scanned)) {
			in.transferTo(out);
		}
		// Android recreates the screen while the camera is open, and the camera answers with no data
		screen.recreate();
		// With null data, the screen must find the picture through state it kept across recreate;
		// the expected file is the scanned path.
		screen.get().onActivityResult(111, Activity.RESULT_OK, null);
		crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals(CropRectImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(Gallery.scanned, crop.getStringExtra("file"));
		assertTrue(crop.getBooleanExtra("isRect", false));
		// Rectangle with analog crops as style 2.
		assertEquals(2, crop.getIntExtra("Crop_Style_id", -1));
	}

	// Rule: openCropper's cropper, crop code and flags for the other shape/style pairs; no picture gives the toast or the source dialog.
	@Test
	public void openCropperCodesAndMissingPicture() throws Exception {
		CreateClockActivity a = openCreate();
		ShadowActivity.IntentForResult sent = chooseSource(a, 1);
		// A result with no data Uri starts no cropper and shows the not-found toast.
		shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(a.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());

		// Setting imageFile directly skips picking a source.
		a.imageFile = TestSupport.writePicture(a.getFilesDir(), "p.png", 20, 20, Color.RED);
		// Each case is {control to click, expected crop style, expected isRect}; the controls stay
		// checked across cases, so Rectangle runs with digital still checked.
		int[][] cases = { { R.id.radio_button_Digital, 3, 0 }, { R.id.radio_button_Rectangle, 4, 1 },
				{ R.id.radio_button_Retro, 5, 0 } };
		for (int[] c : cases) {
			click(a, c[0]);
			// Only the retro case opens the cropper as a preview, and only that case expects
			// isPreview true.
			a.openCropper(c[1] == 5);
			Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(c[1] == 3 ? CropCircleImageActivity.class.getName() : CropRectImageActivity.class.getName(),
					crop.getComponent().getClassName());
			assertEquals(c[1], crop.getIntExtra("Crop_Style_id", -1));
			assertEquals(c[2] == 1, crop.getBooleanExtra("isRect", false));
			// None of these pairs is analog, so isAnalog is false every time.
			assertFalse(crop.getBooleanExtra("isAnalog", true));
			assertEquals(c[1] == 5, crop.getBooleanExtra("isPreview", false));
		}
		// nothing cropped yet and no shape checked: preview asks for a source
		a.shapeGroup.clearCheck();
		// With no shape checked, preview starts no activity and shows the source dialog instead.
		click(a, R.id.lay_get_preview);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(a.sourceDialog.isShowing());
	}

	// Rule: loadClockData sets the controls of a saved digital circle 24 h clock opened from the dashboard.
	@Test
	public void savedClockSetsControls() throws Exception {
		// Shape 2 with style 2 is the dial-3 pair; the fourth argument 2, where widgetClock's 1
		// shows the second hand, leaves switchOn false.
		TestSupport.saveClock(2, 2, 2, 2, "");
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		ListView list = (ListView) dash.findViewById(R.id.list_clocks);
		// Clicking the first row opens the saved clock in the create screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		CreateClockActivity a = TestSupport.start(shadowOf(dash).getNextStartedActivityForResult().intent);
		assertEquals(R.id.radio_button_Circle, a.shapeGroup.getCheckedRadioButtonId());
		assertEquals(R.id.radio_button_Digital, a.styleGroup.getCheckedRadioButtonId());
		assertEquals(R.id.radio_button_hr_24, a.formatGroup.getCheckedRadioButtonId());
		assertTrue(radio(a, R.id.radio_button_hr_24).isEnabled());
		assertFalse(a.secondSwitch.isEnabled());
		assertFalse(a.switchOn);
		click(a, R.id.radio_button_Analog);
		// On analog, the switch image shows the saved off state.
		assertEquals(R.drawable.switch_on, switchImage(a));
		click(a, R.id.radio_button_Digital);
		assertEquals(R.id.radio_button_hr_24, a.formatGroup.getCheckedRadioButtonId());
	}

	// Rule: UriUtils gives a file: Uri's path, and null for a content: Uri without a row or another scheme.
	@Test
	public void uriPaths() {
		Robolectric.setupContentProvider(Gallery.class, "gallery.pictures");
		// A file: Uri encodes the space as %20, and the returned path has it decoded.
		assertEquals("/sdcard/DCIM/a b.jpg", UriUtils.getPathFromUri(TestSupport.app(), Uri.fromFile(new File("/sdcard/DCIM/a b.jpg"))));
		// Row 2 gets an empty cursor from Gallery, which yields null.
		assertNull(UriUtils.getPathFromUri(TestSupport.app(), Uri.parse("content://gallery.pictures/images/2")));
		// An https: Uri is neither file: nor content:, so the result is null.
		assertNull(UriUtils.getPathFromUri(TestSupport.app(), Uri.parse("https://example.com/p.png")));
	}
}
