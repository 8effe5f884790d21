/*
 * Runs the app's start-up under Robolectric. start fakes mounted storage and a Wi-Fi connection,
 * launches the launcher activity, follows each activity started in turn through launch, then
 * prints and draws the last one. launch builds and sets up one activity and lets the main looper
 * run; printTexts walks the visible view tree.
 */
package com.android.picture2clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's launcher
 * activity, the main looper run through the splash delay, then the screen reached. Prints that
 * screen and its texts and saves a picture of it to target/app-start.png. Not part of the test
 * suite; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// a phone's usual state: storage mounted and Wi-Fi connected
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The fake network is CONNECTED, has type Wi-Fi and is marked available; it is set both as
		// the Wi-Fi network and as the active one, so either kind of lookup finds it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);

		// The intent comes from the manifest's launcher entry, not from a class named here, so the
		// run follows whatever start screen the app declares.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = launch(intent);
		Intent next;
		// Each activity's next started intent is launched until one starts nothing; only the last
		// activity is kept and reported.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null)
			activity = launch(next);
		System.out.println("Screen reached: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size is fixed at 480 by 800 pixels with EXACTLY because no real window sizes the
		// decor view; measure and layout must both run before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode, set on the class, makes this draw real pixels into shot.
		root.draw(new Canvas(shot));
		// The path is relative to the working directory; if the target folder does not exist,
		// FileOutputStream throws.
		File file = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file.getAbsolutePath());
	}

	private Activity launch(Intent intent) throws Exception {
		// Loads the class named in the intent's component; asSubclass throws ClassCastException if
		// that class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Starting " + type.getSimpleName());
		// setup() runs create, start, post-create, resume and visible, in that order.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// lets the splash delay and the billing check's callbacks run
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		return activity;
	}

	private void printTexts(View view) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
