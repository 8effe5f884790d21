/*
 * Exercises the clock preview screen and the path from the create screen through the preview to
 * the dashboard. Each PreviewAnalogActivity is reached by clicking the create screen's preview
 * button, so the intent under test is the one the app builds. Every preview controller is
 * collected in previews and torn down after the test, and the default time zone, which one test
 * moves to fix the local hour, is put back. Results are passed back by hand with receiveResult,
 * the preview's to the create screen and then the create screen's to the dashboard, in the order
 * the system would deliver them as each screen finishes.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import hu.ngbs.picture2clock.R;

/**
 * Native graphics mode runs bitmap and drawing work for real instead of through stubs, so the
 * written pictures and the crop step hold actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewAnalogActivityTest {

	/**
	 * Every started preview is kept here so stopPreviews can pause, stop and destroy it, and none
	 * outlives its test.
	 */
	private final List<ActivityController<PreviewAnalogActivity>> previews = new ArrayList<>();
	/**
	 * Captured when the test instance is built, before any test changes it, and restored after
	 * each test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void stopPreviews() {
		for (ActivityController<PreviewAnalogActivity> c : previews)
			c.pause().stop().destroy();
		TimeZone.setDefault(zone);
	}

	// Job 8: the preview opened by the create screen shows its variant and the time, turns the hand, and the bar sets opacity.
	@Test
	public void previewShowsVariantTimeSecondHandAndOpacity() throws Exception {
		// an afternoon hour, where 12 and 24 h differ
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset makes the local hour 13. For example, a UTC hour of 9 gives GMT+4, so "hh"
		// shows 01, "HH" shows 13, and the AM/PM view reads PM.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 13 - utcHour)));
		File pic = TestSupport.writePicture(TestSupport.app().getFilesDir(), "face.png", 40, 40, Color.RED);
		int[] layouts = { R.id.layclock1, R.id.layclock2, R.id.layclock3, R.id.layclock4, R.id.layclock5 };
		// shape, style, hour format, cropStyleId, layout, font view, second hand or AM/PM view
		int[][] cases = { { 2, 1, 1, 1, R.id.layclock2, R.id.imgClock2Alpha, R.id.AnalogClock2Second },
				{ 1, 1, 1, 2, R.id.layclock1, R.id.imgClock1Alpha, R.id.AnalogClock1Second },
				{ 2, 2, 1, 3, R.id.layclock3, R.id.txt_clock3_time, R.id.txt_clock3_am_pm },
				{ 1, 2, 2, 4, R.id.layclock4, R.id.txt_clock4_time, R.id.txt_clock4_am_pm },
				{ 3, 2, 1, 5, R.id.layclock5, R.id.txt_clock5_time, R.id.txt_clock5_am_pm },
				{ 3, 2, 2, 5, R.id.layclock5, R.id.txt_clock5_time, R.id.txt_clock5_am_pm } };
		for (int[] c : cases) {
			// cropStyleId and fontOpacity are set only on the returned object; they reach the
			// preview through the Gson extra in openPreview, not through storage.
			ClockSettings clock = TestSupport.saveClock(c[0], c[1], c[2], 1, pic.getPath());
			clock.cropStyleId = c[3];
			clock.fontOpacity = 0.5f;
			// Taken before opening, so assertNow can accept either this moment or a later one if a
			// minute turns over meanwhile.
			long before = System.currentTimeMillis();
			PreviewAnalogActivity p = openPreview(clock);
			// Exactly the case's layout is visible and the other four are hidden.
			for (int id : layouts)
				assertEquals(id == c[4], p.findViewById(id).getVisibility() == View.VISIBLE);
			View third = p.findViewById(c[6]);
			String hours = c[2] == 1 ? "hh" : "HH";
			// Shape 3 splits the time: the time view holds only the hour and the date view holds
			// the minutes.
			if (c[0] == 3) {
				assertNow(hours, p.findViewById(R.id.txt_clock5_time), before);
				assertNow("mm", p.findViewById(R.id.txt_clock5_date), before);
			} else if (c[1] == 2) {
				assertNow(hours + ":mm", p.findViewById(c[5]), before);
			}
			// Analog style outside shape 3 has a second hand. Setting rotation -1 marks it, so the
			// wait ends only after the screen turns the hand again.
			if (c[1] == 1 && c[0] != 3) {
				assertEquals(View.VISIBLE, third.getVisibility());
				third.setRotation(-1);
				// from and to are the coming epoch seconds at the start and end of the wait.
				long from = (System.currentTimeMillis() + 1000) / 1000;
				TestSupport.waitFor(() -> third.getRotation() != -1);
				// the hand shows the coming second (epoch second mod 60) of some moment of the wait
				long to = (System.currentTimeMillis() + 1000) / 1000, r = (long) third.getRotation();
				// A rotation must be a multiple of 6 degrees, one step per second, and r/6 must
				// fall between from and to modulo 60. For example, with from % 60 = 58 and r = 0,
				// (0 - 58 + 60) % 60 = 2, which passes if the wait spanned two seconds. The +60
				// keeps the difference non-negative across a minute wrap.
				assertTrue("rotation " + r, r % 6 == 0 && (r / 6 - from % 60 + 60) % 60 <= to - from);
			} else {
				// The AM/PM view shows only in 12-hour format, but its text is PM either way
				// because the local hour is 13.
				assertEquals(c[2] == 1, third.getVisibility() == View.VISIBLE);
				assertEquals("PM", ((TextView) third).getText().toString());
			}
			SeekBar bar = p.findViewById(R.id.seekbar_font_opacity);
			// Opacity 0.5 shows as progress 40, and progress 70 gives 0.8; these cases, and 80
			// giving 0.9 later, fit opacity = (progress + 10) / 100.
			assertEquals(40, bar.getProgress());
			assertEquals(0.5f, p.findViewById(c[5]).getAlpha(), 0.001f);
			bar.setProgress(70);
			assertEquals(0.8f, p.clockData.fontOpacity, 0.001f);
			assertEquals(0.8f, p.findViewById(c[5]).getAlpha(), 0.001f);
		}
	}

	// Job 9: saving from the preview inserts a new clock, updates an edited one, and the dashboard lists it.
	@Test
	public void saveInsertsNewClockUpdatesEditedOneAndDashboardListsIt() throws Exception {
		TestSupport.mountStorage();
		File pic = TestSupport.writePicture(TestSupport.app().getFilesDir(), "photo.png", 300, 200, Color.BLUE);
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dash.findViewById(R.id.img_nav_clock).performClick();
		Intent createIntent = shadowOf(dash).getNextStartedActivity();
		CreateClockActivity create = TestSupport.start(createIntent);
		// The add-image dialog's second item leads to a gallery pick, whose result carries the
		// picture's file URI.
		create.findViewById(R.id.btn_add_images).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(create).getNextStartedActivity();
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent cropIntent = shadowOf(create).getNextStartedActivity();
		CropCircleImageActivity crop = TestSupport.start(cropIntent);
		// Both waits poll, because the crop screen loads its bitmap and finishes after saving
		// without blocking the click.
		TestSupport.waitFor(() -> crop.originalBitmap != null);
		crop.findViewById(R.id.lay_crop_save).performClick();
		TestSupport.waitFor(crop::isFinishing);
		// The crop result goes back to the create screen, and its "file" extra is the path later
		// expected as the saved imagePath.
		shadowOf(create).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		String cropped = shadowOf(crop).getResultIntent().getStringExtra("file");

		// A new clock saved at progress 40 keeps shape 2, style 1 and crop style 1 with opacity
		// 0.5.
		ClockSettings saved = saveFromPreview(dash, createIntent, create, 40);
		assertEquals(cropped, saved.imagePath);
		assertEquals(pic.getPath(), saved.originalImagePath);
		assertEquals(2, saved.clockShape);
		assertEquals(1, saved.clockStyle);
		assertEquals(1, saved.cropStyleId);
		assertEquals(0.5f, saved.fontOpacity, 0.001f);

		ListView list = dash.findViewById(R.id.list_clocks);
		// getView builds a fresh row for position 0 instead of reading laid-out children.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		createIntent = shadowOf(dash).getNextStartedActivity();
		ClockSettings edited = saveFromPreview(dash, createIntent, TestSupport.start(createIntent), 80);
		// Keeping the id and serial, with saveFromPreview still finding one stored clock, shows
		// that the edit updated the row instead of adding one.
		assertEquals(saved.clockId, edited.clockId);
		assertEquals(saved.serialNo, edited.serialNo);
		assertEquals(0.9f, edited.fontOpacity, 0.001f);
	}

	// Job 20: a free user's every second preview asks for an interstitial; only a free online user gets the banner.
	@Test
	public void interstitialEverySecondPreviewAndBannerOnlyForFreeOnlineUser() throws Exception {
		CreateClockActivity free = createScreen();
		// A free user who is online gets one banner view in adLayout.
		assertEquals(1, ((ViewGroup) free.findViewById(R.id.adLayout)).getChildCount());
		// Each value is the expected count after that click: none after the first, then 1, 1 and
		// 2, so every second preview asks for an interstitial.
		for (int requests : new int[] { 0, 1, 1, 2 }) {
			free.findViewById(R.id.lay_get_preview).performClick();
			assertEquals(requests, free.interstitialRequests);
		}
		TestSupport.setOnline(false);
		assertEquals(0, ((ViewGroup) createScreen().findViewById(R.id.adLayout)).getChildCount());
		TestSupport.setOnline(true);
		AdFreePrefs.setAdFree(TestSupport.app());
		assertEquals(0, ((ViewGroup) createScreen().findViewById(R.id.adLayout)).getChildCount());
	}

	// Rule: saveClock inserts an unknown id, updates a known one, and every field survives the column mapping.
	@Test
	public void saveClockMapsEveryColumnOnInsertAndUpdate() {
		// distinct values in each save, so a swapped column shows
		ClockSettings c = settings(3, 4, 5, 6, 1, 0.3f, 0.7f, 7);
		// c has no id set, so it is inserted; setAsWidget 1 makes it readable through
		// getWidgetClock, which also yields its assigned id.
		assertTrue(ClockUtils.saveClock(TestSupport.app(), c));
		ClockSettings widget = ClockUtils.getWidgetClock(TestSupport.app());
		assertClock(c, widget);
		ClockSettings u = settings(1, 3, 4, 5, 2, 0.6f, 0.4f, 6);
		// Reusing the stored id makes this an update. Its setAsWidget of 2 leaves no widget clock
		// afterwards, while the serial stays the same.
		u.clockId = widget.clockId;
		u.imagePath = "/b/i.png";
		assertTrue(ClockUtils.saveClock(TestSupport.app(), u));
		ArrayList<?> all = ClockUtils.getAllClocks(TestSupport.app());
		assertEquals(1, all.size());
		assertClock(u, (ClockSettings) all.get(0));
		assertEquals(widget.serialNo, ((ClockSettings) all.get(0)).serialNo);
		assertNull(ClockUtils.getWidgetClock(TestSupport.app()));
	}

	// Rule: a preview started without clockData finishes at once.
	@Test
	public void previewWithoutClockDataFinishes() {
		Intent intent = new Intent(TestSupport.app(), PreviewAnalogActivity.class).putExtra("filename", "temp1");
		// Without a clockData extra the preview finishes during setup.
		assertTrue(Robolectric.buildActivity(PreviewAnalogActivity.class, intent).setup().get().isFinishing());
	}

	private PreviewAnalogActivity openPreview(ClockSettings clock) throws Exception {
		// The clock travels as a Gson string in "clockData" along with the filename, the same
		// extras an edit uses.
		Intent edit = new Intent(TestSupport.app(), CreateClockActivity.class)
				.putExtra("clockData", new Gson().toJson(clock)).putExtra("filename", "temp1");
		CreateClockActivity create = TestSupport.start(edit);
		create.findViewById(R.id.lay_get_preview).performClick();
		return startPreview(shadowOf(create).getNextStartedActivity());
	}

	private PreviewAnalogActivity startPreview(Intent intent) {
		assertEquals(PreviewAnalogActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PreviewAnalogActivity> c = Robolectric.buildActivity(PreviewAnalogActivity.class, intent)
				.setup();
		// Registered so stopPreviews tears it down after the test.
		previews.add(c);
		return c.get();
	}

	/** Previews, moves the bar to progress, saves, and passes the results back as Android would. */
	private ClockSettings saveFromPreview(DashBoardActivity dash, Intent createIntent, CreateClockActivity create,
			int progress) {
		create.findViewById(R.id.lay_get_preview).performClick();
		Intent previewIntent = shadowOf(create).getNextStartedActivity();
		PreviewAnalogActivity p = startPreview(previewIntent);
		((SeekBar) p.findViewById(R.id.seekbar_font_opacity)).setProgress(progress);
		p.findViewById(R.id.lay_save).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The preview's result must reach the create screen before that screen finishes and its
		// own result reaches the dashboard.
		shadowOf(create).receiveResult(previewIntent, Activity.RESULT_OK, null);
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		shadowOf(dash).receiveResult(createIntent, Activity.RESULT_OK, null);
		ArrayList<?> all = ClockUtils.getAllClocks(TestSupport.app());
		// Exactly one stored clock is expected, so this helper suits only a store holding one
		// clock.
		assertEquals(1, all.size());
		ListView list = dash.findViewById(R.id.list_clocks);
		assertEquals(1, list.getAdapter().getCount());
		ClockSettings saved = (ClockSettings) all.get(0);
		assertEquals(saved.clockId, ((ClockSettings) list.getAdapter().getItem(0)).clockId);
		return saved;
	}

	private CreateClockActivity createScreen() throws Exception {
		// Each call builds a new dashboard and create screen, so the ad checks made during setup
		// see the current online and ad-free state.
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		dash.findViewById(R.id.img_nav_clock).performClick();
		return TestSupport.start(shadowOf(dash).getNextStartedActivity());
	}

	private static ClockSettings settings(int shape, int style, int hourFormat, int secondHand, int widget, float font,
			float amPmOpacity, int cropStyle) {
		ClockSettings c = new ClockSettings();
		c.clockShape = shape;
		c.clockStyle = style;
		c.hourFormat = hourFormat;
		c.secondHand = secondHand;
		c.setAsWidget = widget;
		c.fontOpacity = font;
		c.amPmOpacity = amPmOpacity;
		c.cropStyleId = cropStyle;
		c.imagePath = "/a/i.png";
		// originalImagePath includes the crop style, so it also differs between the two saves.
		c.originalImagePath = "/a/o" + cropStyle + ".png";
		return c;
	}

	private static void assertClock(ClockSettings want, ClockSettings got) {
		assertEquals(want.clockShape, got.clockShape);
		assertEquals(want.clockStyle, got.clockStyle);
		assertEquals(want.hourFormat, got.hourFormat);
		assertEquals(want.secondHand, got.secondHand);
		assertEquals(want.setAsWidget, got.setAsWidget);
		assertEquals(want.fontOpacity, got.fontOpacity, 0.0001f);
		assertEquals(want.amPmOpacity, got.amPmOpacity, 0.0001f);
		assertEquals(want.cropStyleId, got.cropStyleId);
		assertEquals(want.imagePath, got.imagePath);
		assertEquals(want.originalImagePath, got.originalImagePath);
	}

	private static void assertNow(String pattern, View view, long before) {
		String text = ((TextView) view).getText().toString();
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// The text must match the pattern at the time before opening or the current time, so a
		// minute crossed during the check does not fail; both format in the default time zone the
		// test set.
		assertTrue(text, text.equals(f.format(before)) || text.equals(f.format(System.currentTimeMillis())));
	}
}
