/*
 * Shared helpers for the Robolectric tests. They reach the application through RuntimeEnvironment
 * and set the shadowed network and storage state. They also save clocks through the app's
 * ClockUtils, write picture files, build activities from intents and wait for background work. The
 * helpers keep no state of their own; everything they change lives in the Robolectric application
 * and its shadows.
 */
package com.android.picture2clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's state, saved clocks, pictures and waiting for the loader. */
final class TestSupport {

	private TestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Robolectric starts with a connected mobile network; offline tests turn both networks off. */
	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set on each call. When online, the loop's last pass leaves Wi-Fi
		// as the active network; when offline, the active network ends as null.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					online, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(type, info);
			shadowOf(cm).setActiveNetworkInfo(online ? info : null);
		}
	}

	/** Robolectric starts with external storage removed; a phone has it mounted. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Saves a new clock through the app's own code and returns it as the dashboard reads it back. */
	static ClockSettings saveClock(int clockShape, int clockStyle, int hourFormat, int secondHand,
			String imagePath) {
		ClockSettings clock = new ClockSettings();
		clock.clockShape = clockShape;
		clock.clockStyle = clockStyle;
		clock.hourFormat = hourFormat;
		clock.secondHand = secondHand;
		clock.imagePath = imagePath;
		ClockUtils.saveClock(app(), clock);
		// Looks the clock up by the last saved id in the full list, so the caller gets the stored
		// copy and not the object filled in above.
		int id = ClockUtils.getLastClockId(app());
		for (Object o : (ArrayList<?>) ClockUtils.getAllClocks(app()))
			if (((ClockSettings) o).clockId == id)
				return (ClockSettings) o;
		// Reached only when the last id is not in the list after saving.
		throw new AssertionError("clock " + id + " not saved");
	}

	/** A PNG of one colour, as a camera or gallery picture would be. */
	static File writePicture(File dir, String name, int width, int height, int color) throws Exception {
		// The result of mkdirs is ignored; if the folder cannot be made, opening the stream below
		// throws instead.
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper until the condition holds (the image loader works on its own threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 60 s of wall-clock time. Each round idles the main looper and sleeps 50
		// ms, so results that the loader threads post back get delivered.
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// A final idle and check after the loop, so a condition met during the last sleep still
		// passes.
		ShadowLooper.idleMainLooper();
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not met in time");
	}

	/** Starts the activity an intent of the app names, as Android would. */
	static <T extends Activity> T start(Intent intent) throws Exception {
		// Loads the class the intent names; asSubclass throws ClassCastException if that class is
		// not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		@SuppressWarnings("unchecked")
		T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
		return activity;
	}
}
