/*
 * Robolectric tests of the four widget providers and of the ClockUtils helpers that flag the
 * widget clock and start or stop its services. ProviderUpdateShadow makes the shadow
 * AppWidgetManager apply updates the way the home screen does, and the static helpers here are
 * shared with ClockServiceTest and the other tests. A widget test saves and flags a clock and then
 * sends a broadcast. It checks which dial layout shows, what time text or second hand it carries,
 * which service start was recorded, and, once the picture arrives, that the background shows it.
 */
package com.android.picture2clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.services.TimerTickAnalogClockService;
import com.android.picture2clock.services.TimerTickDigitalClockService;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.widget.AnalogClockWidget_2x2;
import com.android.picture2clock.widget.AnalogClockWidget_3x3;
import com.android.picture2clock.widget.AnalogClockWidget_4x4;
import com.android.picture2clock.widget.AnalogClockWidget_5x5;

import hu.ngbs.picture2clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the same shadow as ClockServiceTest, because the providers update by ComponentName as well
 * as by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockWidgetTest.ProviderUpdateShadow.class)
public class ClockWidgetTest {

	/** Android applies an update by provider to every placed widget of it; Robolectric's shadow does not. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdateShadow extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Fans the update out to every id bound to the provider, so getViewFor(id) reflects a
			// provider-wide update.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		/** Android merges a partial update into the views each widget shows. */
		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			// reapply applies the update's actions to the existing view in place, so views it does
			// not touch keep their state, such as a picture set earlier.
			for (int id : ids)
				views.reapply(TestSupport.app(), getViewFor(id));
		}
	}

	/**
	 * PROVIDERS, SIZES and ACTIONS run in parallel: index i gives the provider, the suffix of its
	 * widget_active_ preference and the suffix of its custom redraw action.
	 */
	static final Class<?>[] PROVIDERS = { AnalogClockWidget_2x2.class, AnalogClockWidget_3x3.class,
			AnalogClockWidget_4x4.class, AnalogClockWidget_5x5.class };
	static final String[] SIZES = { "2x2", "3x3", "4x4", "5x5" };
	static final String[] ACTIONS = { "two", "three", "four", "five" };
	/** Clock shape and style of dials (layouts) 1 to 5. */
	static final int[][] DIALS = { null, { 1, 1 }, { 2, 1 }, { 2, 2 }, { 1, 2 }, { 3, 1 } };
	/**
	 * Indexed by dial like DIALS; slot 0 is a placeholder so that dial numbers 1 to 5 index
	 * directly.
	 */
	static final int[] LAYS = { 0, R.id.widget_layclock1, R.id.widget_layclock2, R.id.widget_layclock3,
			R.id.widget_layclock4, R.id.widget_layclock5 };
	static final int[] BACKGROUNDS = { 0, R.id.widget_img_clock1_bg, R.id.widget_img_clock2_bg,
			R.id.widget_img_clock3_bg, R.id.widget_img_clock4_bg, R.id.widget_img_clock5_bg };
	/**
	 * A distinctive colour, so that one pixel tells the saved picture apart from any resource
	 * drawable.
	 */
	static final int PICTURE_COLOR = Color.rgb(200, 40, 120);

	/** The path of a small picture, as every saved clock has one. */
	static String picture() throws Exception {
		// Each call writes the same file name again, an 8x6 bitmap filled with PICTURE_COLOR.
		return TestSupport.writePicture(TestSupport.app().getFilesDir(), "clock.png", 8, 6, PICTURE_COLOR).getPath();
	}

	/** The background view of the dial's layout shows the clock's picture. */
	static boolean showsPicture(View widget, int dial) {
		Drawable d = ((ImageView) widget.findViewById(BACKGROUNDS[dial])).getDrawable();
		// Pixel (1, 1) lies inside the 8x6 picture; a drawable that is not a BitmapDrawable counts
		// as not showing it.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == PICTURE_COLOR;
	}

	/** Saves a clock of the dial (12 h, second hand shown) and makes it the widget clock as the dashboard does. */
	static ClockSettings widgetClock(int dial) throws Exception {
		// The dial's pair becomes shape and style; for example, dial 3 saves shape 2 and style 2.
		ClockSettings clock = TestSupport.saveClock(DIALS[dial][0], DIALS[dial][1], 1, 1, picture());
		// Two clocks can be flagged at once (see widgetStatusFlags), so the reset makes the new
		// clock the only one flagged.
		ClockUtils.resetWidgetStatus(TestSupport.app());
		assertTrue(ClockUtils.updateWidgetStatus(TestSupport.app(), "" + clock.clockId, "1"));
		return clock;
	}

	/**
	 * Replaces the list of running services that the shadow ActivityManager reports, which decides
	 * what the code under test stops or updates.
	 */
	static void setRunning(Class<?>... services) {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		for (Class<?> s : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(TestSupport.app(), s);
			list.add(info);
		}
		shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	static String nextStarted() {
		// Consumes one recorded start intent per call and gives null once none remain.
		Intent i = shadowOf(TestSupport.app()).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The text shows the time in the format at `before` or now (a minute may turn meanwhile). */
	static void assertNow(String format, long before, CharSequence actual) {
		// Both times are formatted with the default locale and time zone; for example, with before
		// at 10:59:59.9 and now at 11:00:00.1, either 10:59 or 11:00 passes.
		String a = new SimpleDateFormat(format).format(new Date(before));
		String b = new SimpleDateFormat(format).format(new Date());
		assertTrue(actual + " is not " + a, a.contentEquals(actual) || b.contentEquals(actual));
	}

	static CharSequence text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText();
	}

	/** Only the dial's layout shows, with its second hand or its time and date. */
	static void assertDial(View v, int dial, long before) {
		// Exactly one of the five layouts is VISIBLE, and the others are GONE.
		for (int n = 1; n <= 5; n++)
			assertEquals("layclock" + n, n == dial ? View.VISIBLE : View.GONE, v.findViewById(LAYS[n]).getVisibility());
		// Dials 1 and 2 check only their second hand; dial 5 shows the hour in its time view and
		// the minutes in its date view.
		if (dial == 1 || dial == 2)
			assertEquals(View.VISIBLE, v.findViewById(dial == 1 ? R.id.widget_AnalogClock1Second
					: R.id.widget_AnalogClock2Second).getVisibility());
		else if (dial == 5) {
			assertNow("hh", before, text(v, R.id.widget_txt_clock5_time));
			assertNow("mm", before, text(v, R.id.widget_txt_clock5_date));
		} else {
			assertNow("hh:mm", before, text(v, dial == 3 ? R.id.widget_txt_clock3_time : R.id.widget_txt_clock4_time));
			assertNow("EEE, dd MMM yyyy", before, text(v, dial == 3 ? R.id.widget_txt_clock3_date : R.id.widget_txt_clock4_date));
		}
		// This consumes one start intent, so assertDial must be called once for each draw that
		// records a start.
		assertEquals(dial <= 2 ? TimerTickAnalogClockService.class.getName()
				: TimerTickDigitalClockService.class.getName(), nextStarted());
	}

	static void send(Intent intent) {
		TestSupport.app().sendBroadcast(intent);
		// Runs the receiver before the caller inspects the views.
		ShadowLooper.idleMainLooper();
	}

	@Test // job 13: enabling draws with the picture and starts the tick service, the custom action redraws, the last disable stops
	public void widgetsDrawRedrawAndStopServices() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(TestSupport.app());
		// Each pair is the dial drawn on enable and the dial drawn after the custom action, so
		// across both columns every dial from 1 to 5 is drawn at least once.
		int[][] plan = { { 1, 4 }, { 3, 5 }, { 5, 2 }, { 2, 1 } };
		for (int i = 0; i < 4; i++) {
			ComponentName provider = new ComponentName(TestSupport.app(), PROVIDERS[i]);
			// Ids 10 to 13 are distinct, so each provider keeps its own widget.
			int id = 10 + i, first = plan[i][0], second = plan[i][1];
			shadowOf(manager).bindAppWidgetId(id, provider);
			widgetClock(first);
			long before = System.currentTimeMillis();
			// The enable broadcast is sent explicitly to the bound provider.
			send(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
			assertTrue(ClockUtils.getBooleanPref(TestSupport.app(), "widget_active_" + SIZES[i], false));
			assertDial(shadowOf(manager).getViewFor(id), first, before);
			// After assertDial has taken the one start, no second start may follow.
			assertNull(nextStarted());
			TestSupport.waitFor(() -> showsPicture(shadowOf(manager).getViewFor(id), first));
			widgetClock(second);
			before = System.currentTimeMillis();
			send(new Intent("com.widget.update.custom.action." + ACTIONS[i]));
			assertDial(shadowOf(manager).getViewFor(id), second, before);
			TestSupport.waitFor(() -> showsPicture(shadowOf(manager).getViewFor(id), second));
		}
		// Both services are reported as running, so the last disable has something to stop.
		setRunning(TimerTickAnalogClockService.class, TimerTickDigitalClockService.class);
		for (int i = 0; i < 4; i++) {
			send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
					.setComponent(new ComponentName(TestSupport.app(), PROVIDERS[i])));
			assertFalse(ClockUtils.getBooleanPref(TestSupport.app(), "widget_active_" + SIZES[i], true));
			// While any size is still active, a disable stops nothing; only the fourth disable
			// stops both services, in the order the loop below expects: analog, then digital.
			if (i < 3)
				assertNull(shadowOf(TestSupport.app()).getNextStoppedService());
		}
		for (Class<?> s : new Class<?>[] { TimerTickAnalogClockService.class, TimerTickDigitalClockService.class }) {
			Intent stop = shadowOf(TestSupport.app()).getNextStoppedService();
			assertEquals(s.getName(), stop.getComponent().getClassName());
			assertTrue(stop.getBooleanExtra("isStop", false));
		}
	}

	@Test // rule: the widget flag (none flagged, reset clears all, a missing id is not updated)
	public void widgetStatusFlags() {
		// Neither clock is drawn here, so no picture is needed.
		ClockSettings a = TestSupport.saveClock(1, 1, 1, 1, "");
		ClockSettings b = TestSupport.saveClock(3, 1, 2, 1, "");
		assertNull(ClockUtils.getWidgetClock(TestSupport.app()));
		assertTrue(ClockUtils.updateWidgetStatus(TestSupport.app(), "" + a.clockId, "1"));
		// Flagging a second clock is accepted and leaves two clocks flagged.
		assertTrue(ClockUtils.updateWidgetStatus(TestSupport.app(), "" + b.clockId, "1"));
		assertNotNull(ClockUtils.getWidgetClock(TestSupport.app()));
		ClockUtils.resetWidgetStatus(TestSupport.app());
		assertNull(ClockUtils.getWidgetClock(TestSupport.app()));
		for (Object o : ClockUtils.getAllClocks(TestSupport.app()))
			assertEquals(2, ((ClockSettings) o).setAsWidget);
		// One past the last saved id matches no row: the update returns false and nothing becomes
		// flagged.
		assertFalse(ClockUtils.updateWidgetStatus(TestSupport.app(), "" + (b.clockId + 1), "1"));
		assertNull(ClockUtils.getWidgetClock(TestSupport.app()));
	}

	@Test // rule: stopClockServicesAndNotifyWidgets stops running services and notifies only active sizes
	public void stopAndNotifyOnlyActiveSizes() {
		ClockUtils.putBooleanPref(TestSupport.app(), "widget_active_3x3", true);
		ClockUtils.putBooleanPref(TestSupport.app(), "widget_active_5x5", true);
		// Only the digital service is reported as running, so exactly one stop intent is expected.
		setRunning(TimerTickDigitalClockService.class);
		ClockUtils.stopClockServicesAndNotifyWidgets(TestSupport.app());
		Intent stop = shadowOf(TestSupport.app()).getNextStoppedService();
		assertEquals(TimerTickDigitalClockService.class.getName(), stop.getComponent().getClassName());
		assertNull(shadowOf(TestSupport.app()).getNextStoppedService());
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(TestSupport.app()).getBroadcastIntents())
			actions.add(i.getAction());
		// Only the active sizes are notified, in the order three, then five; no broadcast goes out
		// for 2x2 or 4x4.
		assertEquals(List.of("com.widget.update.custom.action.three", "com.widget.update.custom.action.five"), actions);
	}
}
