/*
 * Drives the dashboard screen under Robolectric. Each test first seeds clocks, widget status or
 * the ad-free flag through TestSupport and ClockUtils, then builds a fresh activity with dashboard
 * so the list shows that stored state. It then reads the rows, the started intents, dialogs,
 * toasts and broadcasts. The helpers form one path: row settles the main looper and finds a
 * clock's laid-out child, openOptions long-presses that row to raise the options dialog, choose
 * taps an option, and confirm presses the alert's positive button and settles the looper again.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.services.TimerTickDigitalClockService;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.ngbs.picture2clock.R;

/**
 * The tall screen qualifier gives room for five rows at once, which row needs because getChildAt
 * only reaches children that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DashBoardActivityTest {

	/**
	 * The row containers of the five display variants, in order; the first test expects the clock
	 * saved c-th to show only VARIANTS[c].
	 */
	private static final int[] VARIANTS = { R.id.row_layclock1, R.id.row_layclock2, R.id.row_layclock3,
			R.id.row_layclock4, R.id.row_layclock5 };

	private final Application app = TestSupport.app();

	private DashBoardActivity dashboard() {
		// setup takes the activity through create, start and resume, so its views and clockAdapter
		// exist when it is returned.
		return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_clocks);
	}

	/** The laid-out row showing this clock, or null if the list has none. */
	private static View row(DashBoardActivity a, int clockId) {
		// Idling first lets any pending layout or adapter refresh run, so the children match the
		// current data.
		ShadowLooper.idleMainLooper();
		ListView list = list(a);
		// getChildAt takes an index among laid-out children, so the adapter position is shifted by
		// the first visible one; with first visible 0 and the clock at position 3, the fourth
		// child is returned.
		for (int i = 0; i < list.getCount(); i++)
			if (a.clockAdapter.getItemAt(i).clockId == clockId)
				return list.getChildAt(i - list.getFirstVisiblePosition());
		return null;
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static List<Integer> ids(List<?> clocks) {
		List<Integer> ids = new ArrayList<>();
		// Every element is cast to ClockSettings, so a list holding any other type throws
		// ClassCastException.
		for (Object o : clocks)
			ids.add(((ClockSettings) o).clockId);
		return ids;
	}

	/** Long-presses the clock's row and returns the options dialog's list. */
	private static ListView openOptions(DashBoardActivity a, int clockId) {
		View row = row(a, clockId);
		ListView list = list(a);
		// The position is taken from the row itself, so the listener gets the same arguments a
		// real long press would pass.
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is already showing, but idling lets its options list lay out its children,
		// which texts and choose read with getChildAt.
		ShadowLooper.idleMainLooper();
		return (ListView) dialog.findViewById(R.id.list_options);
	}

	private static List<String> texts(ListView options) {
		List<String> texts = new ArrayList<>();
		// Only laid-out children are read, so this relies on the idle in openOptions.
		for (int i = 0; i < options.getChildCount(); i++)
			texts.add(((TextView) options.getChildAt(i)).getText().toString());
		return texts;
	}

	private static void choose(ListView options, int position) {
		options.performItemClick(options.getChildAt(position), position, position);
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the button's listener and the dismissal finish before the dialog is checked
		// and before stored data is read.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private boolean broadcastSent(String action) {
		// Every broadcast recorded since the last clear is scanned, so a test that checks twice
		// must clear in between, as setAndRemoveWidgetFromOptionsDialog does.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				return true;
		return false;
	}

	// Job 2: each clock in its variant, only the widget clock checked.
	@Test
	public void listsClocksInTheirVariantsWithWidgetCheck() {
		// The clocks are saved in VARIANTS order. Shape and style 1,1 gives variant 1, then 2,1,
		// 2,2, 1,2 and 3,2 give variants 2 to 5.
		ClockSettings[] clocks = { TestSupport.saveClock(1, 1, 1, 1, ""), TestSupport.saveClock(2, 1, 1, 1, ""),
				TestSupport.saveClock(2, 2, 1, 2, ""), TestSupport.saveClock(1, 2, 2, 2, ""),
				TestSupport.saveClock(3, 2, 1, 2, "") };
		// Only the third clock is marked as the widget clock, with its id passed as a string.
		ClockUtils.updateWidgetStatus(app, "" + clocks[2].clockId, "1");
		DashBoardActivity a = dashboard();
		assertEquals(5, list(a).getCount());
		for (int c = 0; c < clocks.length; c++) {
			View row = row(a, clocks[c].clockId);
			for (int v = 0; v < VARIANTS.length; v++)
				assertEquals("clock " + c + " variant " + (v + 1), c == v, shown(row, VARIANTS[v]));
			assertEquals(c == 2, shown(row, R.id.lay_row_check_widject));
		}
	}

	// Job 3: add opens create (free, none), subscribe (free, one), create then the limit (paid).
	@Test
	public void addFollowsUserAndClockCount() throws Exception {
		// With no clocks and a free user, the add button opens the create screen for result 555,
		// named temp1.
		DashBoardActivity a = dashboard();
		a.findViewById(R.id.img_nav_clock).performClick();
		ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(555, create.requestCode);
		assertEquals("temp1", create.intent.getStringExtra("filename"));
		CreateClockActivity screen = TestSupport.start(create.intent);
		assertEquals("temp1", screen.filename);
		assertEquals(a.getString(R.string.Create_Clock), ((TextView) screen.findViewById(R.id.txt_nav_title)).getText());

		// One saved clock is enough for a free user to be sent to the subscribe screen instead.
		TestSupport.saveClock(2, 1, 1, 2, "");
		a = dashboard();
		a.findViewById(R.id.img_nav_clock).performClick();
		assertEquals(SubscribeAppActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// An ad-free user with five clocks still gets the create screen, named "temp" plus the
		// next id after the highest saved one.
		AdFreePrefs.setAdFree(app);
		for (int i = 0; i < 4; i++)
			TestSupport.saveClock(2, 1, 1, 2, "");
		a = dashboard();
		a.findViewById(R.id.img_nav_clock).performClick();
		create = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CreateClockActivity.class.getName(), create.intent.getComponent().getClassName());
		assertEquals("temp" + (ClockUtils.getLastClockId(app) + 1), create.intent.getStringExtra("filename"));

		// A sixth clock reaches the limit: a toast appears and nothing is started.
		TestSupport.saveClock(2, 1, 1, 2, "");
		a = dashboard();
		// Clearing first means only a launch caused by the click could make the final null check
		// fail.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.img_nav_clock).performClick();
		assertEquals(a.getString(R.string.widget_limit_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// Job 10 (and the 555 reload): a tapped clock opens in the create screen with its settings.
	@Test
	public void clickedClockOpensForEditAndResultReloads() throws Exception {
		// The picture is named clock7.png, and the edit intent carries "clock7", the name without
		// its extension.
		File picture = TestSupport.writePicture(app.getFilesDir(), "clock7.png", 40, 40, Color.RED);
		ClockSettings clock = TestSupport.saveClock(3, 2, 2, 2, picture.getAbsolutePath());
		DashBoardActivity a = dashboard();
		// Position 0 is passed because this is the only clock in the list.
		list(a).performItemClick(row(a, clock.clockId), 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(555, edit.requestCode);
		assertEquals("clock7", edit.intent.getStringExtra("filename"));

		CreateClockActivity screen = TestSupport.start(edit.intent);
		assertEquals(a.getString(R.string.Edit_Clock), ((TextView) screen.findViewById(R.id.txt_nav_title)).getText());
		// Shape 3, style 2 and hour format 2 show as the Retro style and the 24-hour button
		// checked.
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_button_Retro)).isChecked());
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_button_hr_24)).isChecked());
		assertFalse(((RadioButton) screen.findViewById(R.id.radio_button_hr_12)).isChecked());
		assertEquals(clock.clockId, screen.clockData.clockId);
		assertEquals(picture.getAbsolutePath(), screen.clockData.imagePath);
		assertEquals("clock7", screen.filename);

		// Changing the stored clock and adding another before the 555 result arrives shows that
		// the result reloads from storage. The edited clock, now shape 1 and style 1, moves to
		// variant 1, and the new 2,2 clock shows variant 3.
		clock.clockShape = 1;
		clock.clockStyle = 1;
		ClockUtils.saveClock(app, clock);
		ClockSettings added = TestSupport.saveClock(2, 2, 1, 2, "");
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals(2, list(a).getCount());
		assertTrue(shown(row(a, clock.clockId), R.id.row_layclock1));
		assertTrue(shown(row(a, added.clockId), R.id.row_layclock3));
	}

	// Job 11: delete through the options dialog and its confirmation.
	@Test
	public void deleteFromOptionsDialog() throws Exception {
		ClockSettings kept = TestSupport.saveClock(1, 1, 1, 2, "");
		ClockSettings deleted = TestSupport.saveClock(2, 2, 1, 2, "");
		DashBoardActivity a = dashboard();
		ListView options = openOptions(a, deleted.clockId);
		// A clock that is not the widget clock offers Delete and then Set as widget.
		assertEquals(Arrays.asList(a.getString(R.string.Delete), a.getString(R.string.Set_as_widget)), texts(options));
		// an option carries its clock and serializes whole
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(a.optionItems.get(0));
		choose(options, 0);
		assertEquals(a.getString(R.string.delete_clock_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Both storage and the list must drop only the deleted clock.
		assertEquals(Arrays.asList(kept.clockId), ids(ClockUtils.getAllClocks(app)));
		assertEquals(1, list(a).getCount());
		assertNull(row(a, deleted.clockId));
	}

	// Job 12: set as widget and remove from widget move the check, redraw widgets, start the tick service.
	@Test
	public void setAndRemoveWidgetFromOptionsDialog() {
		// With this preference set, moving the widget clock is expected to send the ...action.two
		// broadcast checked below.
		ClockUtils.putBooleanPref(app, "widget_active_2x2", true);
		ClockSettings other = TestSupport.saveClock(1, 1, 1, 2, "");
		ClockSettings clock = TestSupport.saveClock(2, 2, 1, 2, "");
		// The other clock starts as the widget clock, so setting clock must move the check away
		// from it.
		ClockUtils.updateWidgetStatus(app, "" + other.clockId, "1");
		DashBoardActivity a = dashboard();

		ListView options = openOptions(a, clock.clockId);
		assertEquals(a.getString(R.string.Set_as_widget), texts(options).get(1));
		choose(options, 1);
		// the dashboard itself starts the service, before any widget gets the broadcast
		assertEquals(TimerTickDigitalClockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(clock.clockId, ClockUtils.getWidgetClock(app).clockId);
		assertTrue(shown(row(a, clock.clockId), R.id.lay_row_check_widject));
		assertFalse(shown(row(a, other.clockId), R.id.lay_row_check_widject));
		assertTrue(broadcastSent("com.widget.update.custom.action.two"));

		// Clearing makes the second broadcast check prove that removal sends its own broadcast.
		shadowOf(app).clearBroadcastIntents();
		options = openOptions(a, clock.clockId);
		// Once the clock is the widget clock, the second option becomes Remove from widget, and
		// unlike setting it needs the confirmation.
		assertEquals(a.getString(R.string.Remove_from_widget), texts(options).get(1));
		choose(options, 1);
		confirm();
		assertNull(ClockUtils.getWidgetClock(app));
		assertFalse(shown(row(a, clock.clockId), R.id.lay_row_check_widject));
		assertTrue(broadcastSent("com.widget.update.custom.action.two"));
	}

	// Rule: last id is the highest clock_id; the list is newest first.
	@Test
	public void lastIdAndListOrder() throws Exception {
		// An empty store gives last id 0 and an empty list.
		assertEquals(0, ClockUtils.getLastClockId(app));
		assertTrue(ClockUtils.getAllClocks(app).isEmpty());
		int first = TestSupport.saveClock(1, 1, 1, 2, "").clockId;
		// The 2 ms pauses put each save in a later millisecond than the one before; the list must
		// come back in reverse saving order.
		Thread.sleep(2);
		int second = TestSupport.saveClock(2, 1, 1, 2, "").clockId;
		Thread.sleep(2);
		int third = TestSupport.saveClock(3, 1, 1, 2, "").clockId;
		assertEquals(third, ClockUtils.getLastClockId(app));
		assertEquals(Arrays.asList(third, second, first), ids(ClockUtils.getAllClocks(app)));
	}

	// Rule: deleteClock removes a row only when both clock_id and sr_no match.
	@Test
	public void deleteMatchesIdAndSerial() {
		// wrongSerial has a's id with serial "1", and wrongId has a's serial with id 999. Neither
		// removes a row, so two remain, and only a itself, matching both fields, is removed.
		ClockSettings a = TestSupport.saveClock(1, 1, 1, 2, "");
		ClockSettings b = TestSupport.saveClock(2, 1, 1, 2, "");
		ClockSettings wrongSerial = new ClockSettings();
		wrongSerial.clockId = a.clockId;
		wrongSerial.serialNo = "1";
		ClockSettings wrongId = new ClockSettings();
		wrongId.clockId = 999;
		wrongId.serialNo = a.serialNo;
		assertTrue(ClockUtils.deleteClock(app, wrongSerial));
		ClockUtils.deleteClock(app, wrongId);
		assertEquals(2, ClockUtils.getAllClocks(app).size());
		assertTrue(ClockUtils.deleteClock(app, a));
		assertEquals(Arrays.asList(b.clockId), ids(ClockUtils.getAllClocks(app)));
	}
}
