/*
 * Keeps home-screen clock widgets of four sizes (2x2 to 5x5) showing the time, driven by start
 * commands. onStartCommand reads the "isStop" and "isUpdate" extras. It either stops the service
 * or, after removing both refresh runnables, posts one of them to the main-thread handler with a
 * 3-second delay. updateAllWidgetsWithBackground pushes a full layout to each active size and then
 * requests the background image. updateAllWidgets pushes only the changed time and date text as a
 * partial update, so the full setup must come first. The widget and receiver methods read the
 * application context that onStartCommand stores.
 */
package com.android.picture2clock.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.android.picture2clock.DashBoardActivity;
import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.android.picture2clock.widget.AnalogClockWidget_2x2;
import com.android.picture2clock.widget.AnalogClockWidget_3x3;
import com.android.picture2clock.widget.AnalogClockWidget_4x4;
import com.android.picture2clock.widget.AnalogClockWidget_5x5;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import hu.ngbs.picture2clock.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class TimerTickDigitalClockService extends Service {

	String tag = getClass().getSimpleName();
	/**
	 * Application context, set by each onStartCommand; it stays null until the first start
	 * command, and the widget and receiver methods here read it, so none of them may run earlier.
	 */
	Context context;

	/**
	 * Private, so used only here: updateClockWidget adds it to the time it logs, making the logged
	 * time run one second ahead, while the pushed text is formatted from the unshifted clock.
	 */
	private int tickIntervalMillis = 1000;
	/**
	 * onStartCommand overwrites this and updateRequested only when the intent carries the matching
	 * extra, so a later intent without it, or a null intent, reuses the last value.
	 */
	boolean stopRequested = false;
	boolean updateRequested = false;
	/**
	 * Wait before the first run of whichever runnable onStartCommand posts.
	 */
	long delayMillis = 3000;

	ImageLoader imageLoader;

	/**
	 * Built while the service object is constructed, which happens on the main thread, so
	 * runnables posted here run on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * onStartCommand removes both this and updateRunnable before posting either, so it never
	 * leaves more than one of the two queued.
	 */
	Runnable tickRunnable = new DigitalClockRefreshTask(this);
	Runnable updateRunnable = new DigitalClockDelayedRefreshTask(this);

	/**
	 * Broadcasts for timeChangeReceiver are delivered through this handler, also on the main
	 * thread.
	 */
	private final Handler receiverHandler = new Handler();
	/**
	 * True only after a successful registerTimeReceiver; onDestroy unregisters only while it is
	 * set, then clears it.
	 */
	boolean receiverRegistered = false;
	String currentDate = "";

	private BroadcastReceiver timeChangeReceiver = new TimeChangeReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Logger.logInfo(tag, "onCreate");
	}

	@Override
	public void onDestroy() {

		Logger.logInfo(tag, "onDestroy");

		try {
			// Removes any queued refresh so none runs on a destroyed service.
			handler.removeCallbacks(tickRunnable);
			handler.removeCallbacks(updateRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If the receiver was never registered the flag is still false, so no call is made on
			// a context that may never have been set.
			if (timeChangeReceiver != null && receiverRegistered) {
				// the receiver was registered on the application context
				context.unregisterReceiver(timeChangeReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Logger.logInfo(tag, "FLAGX : 1");
		// Re-launches this same service class, limited to this package, when the user removes the
		// app's task.
		Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		// Request code 1 with FLAG_ONE_SHOT, so this pending intent can be sent only once.
		PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME counts time since boot and does not wake a sleeping device, so the
		// restart fires about 1000 ms later or at the next wake-up.
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logInfo(tag, "onStartCommand");
		// Refreshed on every start command; the widget methods and onDestroy read this field.
		context = getApplicationContext();

		try {

			// The extra is read only when present, so "isStop" false resumes work and a missing
			// extra keeps the earlier stopRequested.
			if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("isStop")) {
				stopRequested = intent.getBooleanExtra("isStop", false);
			}
			// stopSelf ends the service, and onDestroy then removes the queued runnables and the
			// receiver.
			if (stopRequested) {
				this.stopSelf();
			} else {
				if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("isUpdate")) {
					updateRequested = intent.getBooleanExtra("isUpdate", false);
				}
				Logger.logInfo(tag, "isUpdate:" + updateRequested);

				// Both paths clear both queued runnables before posting one after delayMillis, so
				// a burst of start commands collapses into a single run 3000 ms after the last
				// one.
				if (updateRequested) {
					handler.removeCallbacks(tickRunnable);
					handler.removeCallbacks(updateRunnable);
					handler.postDelayed(updateRunnable, delayMillis);
				} else {

					// Date cached when ticking starts, in the same "EEE, dd MMM yyyy" pattern the
					// widgets show.
					currentDate = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
					handler.removeCallbacks(tickRunnable);
					handler.removeCallbacks(updateRunnable);
					handler.postDelayed(tickRunnable, delayMillis);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// START_STICKY asks the system to recreate the service after it is killed; a restart can
		// deliver a null intent, which every extras check above allows for.
		return START_STICKY;
	}

	/**
	 * Listens for the minute tick, a manual time change and a time-zone change, and records
	 * success so onDestroy knows to unregister; a failure is printed and leaves the flag false.
	 */
	final void registerTimeReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// Registered on the stored application context with no permission required of the
			// sender; callbacks arrive through receiverHandler.
			context.registerReceiver(timeChangeReceiver, intentFilter, null, receiverHandler);
			receiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	Runnable backgroundRefreshRunnable = new DigitalClockPartialRefreshTask(
			this);

	/**
	 * viewId is the ImageView id. The bitmap is a partial update of every instance
	 * of widgetClass, so the views that setupClockWidgetViews set stay.
	 */
	void updateWidgetBitmap(
			int viewId,
			Bitmap bitmap,
			RemoteViews remoteViews,
			@SuppressWarnings("rawtypes") Class widgetClass) {
		remoteViews.setImageViewBitmap(viewId, bitmap);
		ComponentName widget = new ComponentName(context, widgetClass);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// getAppWidgetIds lists every placed instance of the provider; with none placed the array
		// is empty and nothing changes.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(widget),
				remoteViews);
	}

	private void loadBackground(final int layoutType, final String filePath) {
		try {
			imageLoader.loadImage("file://" + filePath,
					new DigitalClockBitmapListener(this, layoutType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the text on each tick. Visibility, colors and the click intent come from
	 * setupClockWidgetViews. hourFormat 1 formats 12-hour and 2 formats 24-hour, so 14:05 shows
	 * "02:05" or "14:05". Any other value sets no time text, and layouts 1 and 2 get no text at
	 * all.
	 */
	private void updateClockWidget(
			ClockSettings clockData,
			int layoutType,
			RemoteViews views,
			@SuppressWarnings("rawtypes") Class widgetClass) {

		// This shifted time feeds only the log line below.
		Calendar currentViewTime = Calendar.getInstance();
		currentViewTime.setTimeInMillis(System.currentTimeMillis()
				+ tickIntervalMillis);

		int minutes = currentViewTime.get(Calendar.MINUTE);
		int seconds = currentViewTime.get(Calendar.SECOND);

		Logger.logInfo(
				tag,
				"Time:"
						+ String.valueOf(currentViewTime
								.get(Calendar.HOUR_OF_DAY)) + ":"
						+ (minutes < 10 ? "0" : "") + String.valueOf(minutes)
						+ ":" + (seconds < 10 ? "0" : "")
						+ String.valueOf(seconds));
		String current_date = ClockUtils.formatTime(
				System.currentTimeMillis(), "EEE, dd MMM yyyy");
		// The "aa" marker is uppercased with Locale.US so the case mapping does not follow the
		// device locale; "pm" becomes "PM".
		String current_am_pm = ClockUtils
				.formatTime(System.currentTimeMillis(), "aa")
				.toUpperCase(Locale.US);

		Logger.logInfo(tag, "current_date:" + current_date);
		Logger.logInfo(tag, "current_am_pm:" + current_am_pm);

		// With null settings no text is set, but the views are still pushed below.
		if (clockData != null) {
			// Layout 5 comes only from clockShape 3, and layouts 3 and 4 from shapes 2 and 1. So
			// the inner shape checks always pass when called from updateAllWidgets.
			if (layoutType == 5) {
				// Layout 5 splits the time over two views: at 14:05 with hourFormat 2 the time
				// view gets "14" and the date view gets "05", so no date is shown.
				views.setTextViewText(R.id.widget_txt_clock5_am_pm,
						current_am_pm);
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape == 3) {
						final String current_time_hh = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"hh");
						final String current_time_mm = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"mm");
						Logger.logInfo(tag, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(tag, "current_time_mm:"
								+ current_time_mm);
						views.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape == 3) {
						final String current_time_hh = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"HH");
						final String current_time_mm = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"mm");
						Logger.logInfo(tag, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(tag, "current_time_mm:"
								+ current_time_mm);
						views.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				}
			} else if (layoutType == 4) {
				// Layouts 4 and 3 show the date, the am/pm marker and the time as one "hh:mm" or
				// "HH:mm" string, each in its own view ids.
				views.setTextViewText(R.id.widget_txt_clock4_date, current_date);
				views.setTextViewText(R.id.widget_txt_clock4_am_pm,
						current_am_pm);
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils.formatTime(
								System.currentTimeMillis(), "hh:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock4_time,
								current_time);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"HH:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock4_time,
								current_time);
					}
				}
			} else if (layoutType == 3) {
				views.setTextViewText(R.id.widget_txt_clock3_date, current_date);
				views.setTextViewText(R.id.widget_txt_clock3_am_pm,
						current_am_pm);
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils.formatTime(
								System.currentTimeMillis(), "hh:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock3_time,
								current_time);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"HH:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock3_time,
								current_time);
					}
				}

			}

		}

		// This is pushed even when clockData is null, carrying no text changes. It is a partial
		// update, so the background and the views that setupClockWidgetViews set stay.
		ComponentName widget = new ComponentName(context, widgetClass);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(widget), views);
	}

	/**
	 * Maps settings to a layout: shape 3 gives 5, shape 2 with style 1 or 2 gives 2 or 3,
	 * and shape 1 gives 1 or 4. Any other combination gives -1 and nothing is pushed. Each size
	 * updates only if its "widget_active_" preference is true, which defaults to false.
	 */
	final void updateAllWidgets() {
		// Stays -1 when clockShape is not 1, 2 or 3, or when shape 1 or 2 has a style other than 1
		// or 2.
		int layoutType = -1;
		ClockSettings clockData = ClockUtils.getWidgetClock(context);
		// A null result from getWidgetClock ends the update with nothing pushed.
		if (clockData != null) {
			// pick the widget layout from the clock shape and style
			if (clockData.clockShape == 3) {
				layoutType = 5;
			} else if (clockData.clockShape == 2) {
				if (clockData.clockStyle == 1) {
					layoutType = 2;
				} else if (clockData.clockStyle == 2) {
					layoutType = 3;
				} else {
					layoutType = -1;
				}
			} else if (clockData.clockShape == 1) {
				if (clockData.clockStyle == 1) {
					layoutType = 1;
				} else if (clockData.clockStyle == 2) {
					layoutType = 4;
				} else {
					layoutType = -1;
				}
			}
			if (layoutType != -1) {
				if (ClockUtils.getBooleanPref(getApplicationContext(),
						"widget_active_2x2", false)) {
					// Each size gets a fresh RemoteViews carrying only this tick's text actions,
					// so the partial update leaves everything else on the widget as it was.
					updateClockWidget(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_2x2),
							AnalogClockWidget_2x2.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),
						"widget_active_3x3", false)) {
					updateClockWidget(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_3x3),
							AnalogClockWidget_3x3.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),
						"widget_active_4x4", false)) {
					updateClockWidget(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_4x4),
							AnalogClockWidget_4x4.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),
						"widget_active_5x5", false)) {
					updateClockWidget(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_5x5),
							AnalogClockWidget_5x5.class);
				}
			}
		}
	}

	/**
	 * Builds and pushes the full view state for one widget size: which of the five clock
	 * containers is visible, the tap action, text colors and alphas, the current texts and the
	 * am/pm visibility. For layouts 1 and 2 no branch matches, so the layout goes out with only
	 * its XML defaults. A null clockData throws at the opacity read and is caught and printed.
	 */
	private void setupClockWidgetViews(
			ClockSettings clockData,
			int layoutType,
			RemoteViews views,
			@SuppressWarnings("rawtypes") Class widgetClass) {

		try {
			// Tapping the visible container opens DashBoardActivity; request code 0 and no flags.
			final Intent launchAppIntent = new Intent(context,DashBoardActivity.class);
			PendingIntent pendingLaunchAppIntent = PendingIntent.getActivity(context, 0,
					launchAppIntent, 0);

			Logger.logInfo(tag, "Clock Data Not Null");
			// Unshifted time, used only for the log line.
			Calendar currentViewTime = Calendar.getInstance();
			currentViewTime.setTimeInMillis(System.currentTimeMillis());

			int minutes = currentViewTime.get(Calendar.MINUTE);
			int seconds = currentViewTime.get(Calendar.SECOND);

			Logger.logInfo(
					tag,
					"Time:"
							+ String.valueOf(currentViewTime
									.get(Calendar.HOUR_OF_DAY)) + ":"
							+ (minutes < 10 ? "0" : "")
							+ String.valueOf(minutes) + ":"
							+ (seconds < 10 ? "0" : "")
							+ String.valueOf(seconds));
			String current_date = ClockUtils.formatTime(
					System.currentTimeMillis(), "EEE, dd MMM yyyy");
			String current_am_pm = ClockUtils
					.formatTime(System.currentTimeMillis(), "aa")
					.toUpperCase(Locale.US);

			Logger.logInfo(tag, "current_date:" + current_date);
			Logger.logInfo(tag, "current_am_pm:" + current_am_pm);

			// scale the opacity from 0..1 to an alpha value of 0..255
			float old_value_font_opacity = clockData.fontOpacity;
			// Linear map of 0..1 onto 0..255 that reduces to opacity * 255: 0.5 gives 127.5, which
			// Math.round turns into 128. Only an opacity within 0..1 yields an alpha within
			// 0..255.
			float new_value_font_opacity = (old_value_font_opacity - 0.0f)
					/ (1.0f - 0.0f) * (255.0f - 0.0f) + 0.0f;

			Logger.logInfo(tag, "old_value_font_opacity:"
					+ old_value_font_opacity);
			Logger.logInfo(tag, "new_value_font_opacity:"
					+ Math.round(new_value_font_opacity));

			// The am/pm marker has its own opacity, scaled the same way.
			float old_value_am_pm_opacity = clockData.amPmOpacity;
			float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0f)
					/ (1.0f - 0.0f) * (255.0f - 0.0f) + 0.0f;

			Logger.logInfo(tag, "old_value_am_pm_opacity:"
					+ old_value_am_pm_opacity);
			Logger.logInfo(tag, "new_value_am_pm_opacity:"
					+ Math.round(new_value_am_pm_opacity));
			// All five containers are set explicitly, so only layclock5 shows whatever the layout
			// XML defaults are.
			if (layoutType == 5) {
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.VISIBLE);
				views.setOnClickPendingIntent(R.id.widget_layclock5,
						pendingLaunchAppIntent);

				// Only the red, green and blue of txt_white are kept; Color.argb puts in the
				// scaled alpha, so a fontOpacity of 0 makes the text fully transparent.
				int color = this.context.getResources().getColor(R.color.txt_white);
				int red = Color.red(color);
				int green = Color.green(color);
				int blue = Color.blue(color);

				views.setTextColor(R.id.widget_txt_clock5_date, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock5_time, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock5_am_pm, Color.argb(
						Math.round(new_value_am_pm_opacity), red, green, blue));

				views.setTextViewText(R.id.widget_txt_clock5_am_pm,
						current_am_pm);
				// Same split as in updateClockWidget: hours into the time view and minutes into
				// the date view.
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape == 3) {
						final String current_time_hh = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"hh");
						final String current_time_mm = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"mm");
						Logger.logInfo(tag, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(tag, "current_time_mm:"
								+ current_time_mm);
						views.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape == 3) {
						final String current_time_hh = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"HH");
						final String current_time_mm = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"mm");
						Logger.logInfo(tag, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(tag, "current_time_mm:"
								+ current_time_mm);
						views.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				}
				// The am/pm label shows only for hourFormat 1; every other value hides it.
				if (clockData.hourFormat == 1) {
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm,
							View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm,
							View.GONE);
				}
			} else if (layoutType == 4) {
				// Layout 4 shows layclock4 and fills that container's date, am/pm and time views.
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.VISIBLE);
				views.setOnClickPendingIntent(R.id.widget_layclock4,
						pendingLaunchAppIntent);

				int color = this.context.getResources().getColor(R.color.txt_white);
				int red = Color.red(color);
				int green = Color.green(color);
				int blue = Color.blue(color);
				views.setTextColor(R.id.widget_txt_clock4_date, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock4_time, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock4_am_pm, Color.argb(
						Math.round(new_value_am_pm_opacity), red, green, blue));

				views.setTextViewText(R.id.widget_txt_clock4_date, current_date);
				views.setTextViewText(R.id.widget_txt_clock4_am_pm,
						current_am_pm);
				// hourFormat 1 gives "hh:mm" (14:05 shows "02:05") and 2 gives "HH:mm" ("14:05");
				// any other value leaves the time view at its layout default.
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils.formatTime(
								System.currentTimeMillis(), "hh:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock4_time,
								current_time);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils
								.formatTime(System.currentTimeMillis(),
										"HH:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock4_time,
								current_time);
					}
				}

				// Same rule as layout 5: am/pm is visible only for hourFormat 1.
				if (clockData.hourFormat == 1) {
					views.setViewVisibility(R.id.widget_txt_clock4_am_pm,
							View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_txt_clock4_am_pm,
							View.GONE);
				}

			} else if (layoutType == 3) {
				// Layout 3 mirrors layout 4 with the clock3 view ids.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.VISIBLE);
				views.setOnClickPendingIntent(R.id.widget_layclock3,
						pendingLaunchAppIntent);

				int color = this.context.getResources().getColor(R.color.txt_white);
				int red = Color.red(color);
				int green = Color.green(color);
				int blue = Color.blue(color);
				views.setTextColor(R.id.widget_txt_clock3_date, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock3_time, Color.argb(
						Math.round(new_value_font_opacity), red, green, blue));
				views.setTextColor(R.id.widget_txt_clock3_am_pm, Color.argb(
						Math.round(new_value_am_pm_opacity), red, green, blue));

				views.setTextViewText(R.id.widget_txt_clock3_date, current_date);
				views.setTextViewText(R.id.widget_txt_clock3_am_pm,
						current_am_pm);
				if (clockData.hourFormat == 1) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils.formatTime(
								System.currentTimeMillis(), "hh:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock3_time,
								current_time);
					}
				} else if (clockData.hourFormat == 2) {
					if (clockData.clockShape != 3) {
						final String current_time = ClockUtils
								.formatTime(System.currentTimeMillis(),"HH:mm");
						Logger.logInfo(tag, "current_time:" + current_time);
						views.setTextViewText(R.id.widget_txt_clock3_time,
								current_time);
					}
				}
				if (clockData.hourFormat == 1) {
					views.setViewVisibility(R.id.widget_txt_clock3_am_pm,
							View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_txt_clock3_am_pm,
							View.GONE);
				}
			}

			// updateAppWidget with a ComponentName replaces the whole view of every instance of
			// widgetClass, unlike the partial pushes in updateClockWidget and updateWidgetBitmap,
			// so anything set earlier, such as a background bitmap, is dropped until set again.
			ComponentName widget = new ComponentName(context, widgetClass);
			AppWidgetManager.getInstance(context).updateAppWidget(widget,
					views);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Full refresh with the same layout mapping and size preferences as updateAllWidgets, but
	 * pushing each active size's complete view state and then requesting the background image; the
	 * image step needs initImageLoader to have run.
	 */
	final void updateAllWidgetsWithBackground() {
		int layoutType = -1;
		ClockSettings clockData = ClockUtils.getWidgetClock(context);
		if (clockData != null) {
			// pick the widget layout from the clock shape and style
			if (clockData.clockShape == 3) {
				layoutType = 5;
			} else if (clockData.clockShape == 2) {
				if (clockData.clockStyle == 1) {
					layoutType = 2;
				} else if (clockData.clockStyle == 2) {
					layoutType = 3;
				} else {
					layoutType = -1;
				}
			} else if (clockData.clockShape == 1) {
				if (clockData.clockStyle == 1) {
					layoutType = 1;
				} else if (clockData.clockStyle == 2) {
					layoutType = 4;
				} else {
					layoutType = -1;
				}
			}
			if (layoutType != -1) {
				if (ClockUtils.getBooleanPref(getApplicationContext(),"widget_active_2x2", false)) {
					setupClockWidgetViews(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_2x2),
							AnalogClockWidget_2x2.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),"widget_active_3x3", false)) {
					setupClockWidgetViews(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_3x3),
							AnalogClockWidget_3x3.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),"widget_active_4x4", false)) {
					setupClockWidgetViews(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_4x4),
							AnalogClockWidget_4x4.class);
				}
				if (ClockUtils.getBooleanPref(getApplicationContext(),"widget_active_5x5", false)) {
					setupClockWidgetViews(
							clockData,
							layoutType,
							new RemoteViews(context.getPackageName(), R.layout.widget_clock_5x5),
							AnalogClockWidget_5x5.class);
				}
				// The image request starts only after every active size has had its full update; a
				// null or empty path leaves the widgets without a picture.
				if (null != clockData.imagePath
						&& clockData.imagePath.length() != 0) {
					loadBackground(layoutType, clockData.imagePath);
				}
			}
		}
	}

	/**
	 * Fetches the library's process-wide ImageLoader and configures it only on first use; later
	 * calls just reuse it. Exceptions are printed, which can leave the loader unconfigured, and
	 * loadBackground then fails inside its own catch.
	 */
	final void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
			if (imageLoader != null) {
				// The singleton takes one configuration, so init runs only when none is set yet.
				if (!imageLoader.isInited()) {
					try {
						File cacheDir = StorageUtils.getOwnCacheDirectory(
								getApplicationContext(), ".image_backup/Cache");
						// Defaults for every load: keep decoded bitmaps in memory and on disk,
						// decode as ARGB_8888 at 4 bytes per pixel, and size them with
						// ImageScaleType.EXACTLY.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build();
						// Weakly referenced memory cache, so the garbage collector may drop
						// bitmaps, plus a disk cache in cacheDir with no size limit.
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
								getApplicationContext())
								.memoryCache(new WeakMemoryCache())
								.diskCache(
										new UnlimitedDiskCache(cacheDir))
								.defaultDisplayImageOptions(options).build();

						ImageLoader.getInstance().init(config);
						// Re-read after init so the field points at the configured singleton.
						imageLoader = ImageLoader.getInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
