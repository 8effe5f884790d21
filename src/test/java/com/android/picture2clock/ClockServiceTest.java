/*
 * Robolectric tests of the two tick services and of the rules that start them. The widget clock is
 * saved first, so that placeWidget's enable draws that clock with its picture. Each service is
 * then run on the main looper, whose clock is moved ahead in virtual time. The boot test measures
 * the receiver's delay by stepping that clock, and startClockServices is checked through the
 * service intents it records. Helpers and the provider shadow come from ClockWidgetTest; files and
 * saved clocks come from TestSupport.
 */
package com.android.picture2clock;

import static com.android.picture2clock.ClockWidgetTest.assertNow;
import static com.android.picture2clock.ClockWidgetTest.nextStarted;
import static com.android.picture2clock.ClockWidgetTest.picture;
import static com.android.picture2clock.ClockWidgetTest.showsPicture;
import static com.android.picture2clock.ClockWidgetTest.widgetClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.services.TimerTickAnalogClockService;
import com.android.picture2clock.services.TimerTickDigitalClockService;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.widget.AnalogClockWidget_2x2;

import hu.ngbs.picture2clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;

/**
 * Registering ProviderUpdateShadow lets a provider-wide or partial update reach the widget that
 * placeWidget created, so view(id) shows what the service drew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockWidgetTest.ProviderUpdateShadow.class)
public class ClockServiceTest {

	/**
	 * Both names are compared with nextStarted, which returns the class name of the next recorded
	 * start intent.
	 */
	static final String ANALOG = TimerTickAnalogClockService.class.getName();
	static final String DIGITAL = TimerTickDigitalClockService.class.getName();

	/**
	 * Places a 2x2 widget (enabled as Android does) showing the saved widget clock with its picture.
	 * From then on a full update replaces the views the widget shows, as when the home screen
	 * rebuilds them. Returns the widget's id.
	 */
	static int placeWidget(int dial) throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(TestSupport.app());
		// createWidget binds and enables the 2x2 provider, and the enable is what draws the first
		// clock and records a service start.
		int id = shadowOf(manager).createWidget(AnalogClockWidget_2x2.class, R.layout.widget_clock_2x2);
		// Clears the start that the enable recorded, so that later nextStarted checks see only
		// starts made by the test body.
		shadowOf(TestSupport.app()).clearStartedServices();
		// The picture shows up after the first draw, so this waits until the dial's background
		// holds it before anything changes the views.
		TestSupport.waitFor(() -> showsPicture(view(id), dial));
		// Switched on only after the picture is shown, so a later full update that omitted the
		// picture would visibly drop it.
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		return id;
	}

	static View view(int id) {
		return shadowOf(AppWidgetManager.getInstance(TestSupport.app())).getViewFor(id);
	}

	/**
	 * Uses the default time zone's second of the minute, padded to two digits; for example, a time
	 * at 12:00:07.500 gives analog1_white_seconds07.
	 */
	static String secondsImage(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return String.format("analog1_white_seconds%02d", c.get(Calendar.SECOND));
	}

	@Test // job 14: the analog service draws the dial and picture, and the tick sets the second-hand image of the coming second
	public void analogTickSetsSecondHand() throws Exception {
		widgetClock(1);
		int id = placeWidget(1);
		ServiceController<TimerTickAnalogClockService> service = Robolectric
				.buildService(TimerTickAnalogClockService.class).create().startCommand(0, 1);
		try {
			// Moves the main looper's clock 3 s ahead, so that ticks the service has posted with a
			// delay run now instead of in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			TestSupport.waitFor(() -> {
				long now = System.currentTimeMillis();
				View widget = view(id);
				Drawable d = ((ImageView) widget.findViewById(R.id.widget_AnalogClock1Second)).getDrawable();
				String name = TestSupport.app().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
				// The image may be for the current or the next second, because wall time keeps
				// running between the tick and this check.
				return (name.equals(secondsImage(now + 1000)) || name.equals(secondsImage(now)))
						&& showsPicture(widget, 1) && widget.findViewById(R.id.widget_layclock1).getVisibility() == View.VISIBLE;
			});
		} finally {
			// Runs in finally, so the service is destroyed even when the wait above fails.
			service.destroy();
		}
	}

	@Test // job 15: the digital service draws the picture and a time tick writes the widget's time and date, keeping the rest
	public void digitalTickWritesTimeAndDate() throws Exception {
		// Shape 1 and style 2 are dial 4 in DIALS; the third argument is 2 where widgetClock
		// passes 1, and the time below is checked in HH:mm.
		ClockSettings clock = TestSupport.saveClock(1, 2, 2, 1, picture());
		// Flags this clock as the widget clock, as widgetClock does, but without first clearing
		// any other flag.
		ClockUtils.updateWidgetStatus(TestSupport.app(), "" + clock.clockId, "1");
		int id = placeWidget(4);
		ServiceController<TimerTickDigitalClockService> service = Robolectric
				.buildService(TimerTickDigitalClockService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.waitFor(() -> showsPicture(view(id), 4));
		TextView time = view(id).findViewById(R.id.widget_txt_clock4_time);
		TextView date = view(id).findViewById(R.id.widget_txt_clock4_date);
		// Both texts are blanked in place, so the assertions after the broadcast can pass only if
		// the tick's update rewrites them.
		time.setText("");
		date.setText("");
		// Taken before the broadcast, so assertNow accepts either this minute or the one current
		// when it checks.
		long before = System.currentTimeMillis();
		TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Runs the receivers that sendBroadcast queued on the main looper.
		ShadowLooper.idleMainLooper();
		assertNow("HH:mm", before, ((TextView) view(id).findViewById(R.id.widget_txt_clock4_time)).getText());
		assertNow("EEE, dd MMM yyyy", before, ((TextView) view(id).findViewById(R.id.widget_txt_clock4_date)).getText());
		assertEquals(View.VISIBLE, view(id).findViewById(R.id.widget_layclock4).getVisibility());
		assertTrue(showsPicture(view(id), 4));
		service.destroy();
	}

	@Test // job 16: after boot the receiver starts the clock services 10 s later
	public void bootStartsServicesAfterDelay() throws Exception {
		widgetClock(2);
		// Without an active size flag, startClockServices starts nothing (see the check after its
		// first call in the next test).
		ClockUtils.putBooleanPref(TestSupport.app(), "widget_active_4x4", true);
		TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// 9900 ms is just short of the delay, so no start is recorded yet; the next 100 ms reach
		// exactly 10 000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Dial 2 is analog, so the analog service is the one started.
		assertEquals(ANALOG, nextStarted());
	}

	@Test // rule: startClockServices picks the service by the widget clock's shape and style
	public void startClockServicesChoosesService() throws Exception {
		widgetClock(1);
		ClockUtils.startClockServices(TestSupport.app());
		assertNull(nextStarted());
		ClockUtils.putBooleanPref(TestSupport.app(), "widget_active_3x3", true);
		// Indexed by dial; slot 0 is unused. Dials 1 and 2 start the analog service, and 3 to 5
		// the digital one, including dial 5 (shape 3, style 1).
		String[] expected = { null, ANALOG, ANALOG, DIGITAL, DIGITAL, DIGITAL };
		for (int dial = 1; dial <= 5; dial++) {
			widgetClock(dial);
			ClockUtils.startClockServices(TestSupport.app());
			assertEquals("dial " + dial, expected[dial], nextStarted());
			// Each call records exactly one start, never two.
			assertNull(nextStarted());
		}
		// With the digital service reported as running, the next start intent carries isUpdate set
		// to true.
		ClockWidgetTest.setRunning(TimerTickDigitalClockService.class);
		ClockUtils.startClockServices(TestSupport.app());
		assertTrue(shadowOf(TestSupport.app()).getNextStartedService().getBooleanExtra("isUpdate", false));
		// Once reset, no clock is flagged, so nothing is started even though 3x3 is still active.
		ClockUtils.resetWidgetStatus(TestSupport.app());
		ClockUtils.startClockServices(TestSupport.app());
		assertNull(nextStarted());
	}
}
