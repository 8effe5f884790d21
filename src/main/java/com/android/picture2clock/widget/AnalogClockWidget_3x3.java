/*
 * Drives a 3x3 home-screen clock widget from saved ClockSettings. On onEnabled or on the custom
 * broadcast "com.widget.update.custom.action.three", it prepares the shared image loader, builds
 * fresh RemoteViews from widget_clock_3x3 and calls refreshClockViews. That method shows one of
 * five clock layouts, applies opacity, time text and an optional background image, pushes the
 * views to every instance of this provider and starts the matching tick service. The fields
 * context, remoteViews and imageLoader are shared by all methods, so each callback stores its
 * Context first, and remoteViews and imageLoader must be set before any refresh runs. The other
 * callbacks do not redraw: they start or stop the clock services through ClockUtils and keep the
 * "widget_active_3x3" flag up to date.
 */
package com.android.picture2clock.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.android.picture2clock.DashBoardActivity;
import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.android.picture2clock.services.TimerTickAnalogClockService;
import com.android.picture2clock.services.TimerTickDigitalClockService;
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

/**
 * Turns off lint's newer-API check for the whole class, which covers the overridden callbacks as
 * well as the helpers.
 */
@SuppressLint("NewApi")
public class AnalogClockWidget_3x3 extends AppWidgetProvider {

	/**
	 * Set at the start of every callback. refreshClockViews, updateWidget, startTimerService and
	 * initImageLoader all read it and never take a Context of their own.
	 */
	private Context context;
	/**
	 * Rebuilt from widget_clock_3x3 before each refresh, so settings from an earlier refresh do
	 * not carry over into the next push.
	 */
	RemoteViews remoteViews;
	/**
	 * Resolved from the runtime class and used as the tag for every log line in this class.
	 */
	private String simpleClassName = this.getClass().getSimpleName();

	/* Image Loading Start */
	ImageLoader imageLoader;

	/**
	 * Picks one of five layouts (widget_layclock1..5) and hides the rest. Layout 5 is used when
	 * clockShape is 3. Layouts 2 and 3 are used when clockShape is 2 with clockStyle 1 or 2.
	 * Layouts 1 and 4 are used when clockShape is 1 with clockStyle 1 or 2.
	 */
	private void refreshClockViews() {
		// The time strings start empty and are filled only in the branches that show them.
		String current_date = "";
		String current_time_hh = "";
		String current_time_mm = "";
		String current_time = "";
		String current_am_pm = "";

		// Opacities are stored as 0..1 floats and are rescaled to the 0..255 alpha range that
		// Color.argb and ImageView.setAlpha expect.
		float old_value_font_opacity = 0.00f;
		float old_value_am_pm_opacity = 0.00f;

		// The source range is 0..1 and the target range is 0..255, so the general linear map (v -
		// 0) / (1 - 0) * 255 + 0 reduces to v * 255.
		float old_min_value = 0.00f;
		float old_max_value = 1.00f;

		float new_min_value = 0;
		float new_max_value = 255;

		float new_value_font_opacity = 0.00f;
		float new_value_am_pm_opacity = 0.00f;

		// A null result sends control to the final else, which shows the plain analog fallback.
		ClockSettings clockSettings = ClockUtils.getWidgetClock(context);

		// Each branch attaches this intent to the root of the layout it makes visible, so tapping
		// the widget opens DashBoardActivity. It uses request code 0 and no flags.
		Intent clickIntent = new Intent(context, DashBoardActivity.class);
		PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent,
				0);

		if (clockSettings != null) {
			Logger.logInfo(simpleClassName, "Clock Data Not Null");

			// The calendar fields are used only to build the log line below and have no effect on
			// what is displayed.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int minutes = calendar.get(Calendar.MINUTE);
			int seconds = calendar.get(Calendar.SECOND);
			int hours = calendar.get(Calendar.HOUR_OF_DAY);
			Logger.logInfo(
					simpleClassName,
					"Time:" + String.valueOf(hours) + ":"
							+ (minutes < 10 ? "0" : "") + String.valueOf(minutes)
							+ ":" + (seconds < 10 ? "0" : "")
							+ String.valueOf(seconds));

			current_date = ClockUtils.formatTime(System.currentTimeMillis(),
					"EEE, dd MMM yyyy");

			// Upper-casing with Locale.US gives the same casing whatever the device's default
			// locale is.
			current_am_pm = ClockUtils.formatTime(System.currentTimeMillis(),
					"aa").toUpperCase(Locale.US);
			Logger.logInfo(simpleClassName, "current_date:" + current_date);
			Logger.logInfo(simpleClassName, "current_am_pm:"
					+ current_am_pm);

			// Layout 5 is used whenever clockShape is 3, whatever clockStyle holds.
			if (clockSettings.clockShape == 3) { // digital

				remoteViews.setViewVisibility(R.id.widget_layclock1, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock2, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5,
						View.VISIBLE);

				remoteViews.setOnClickPendingIntent(R.id.widget_layclock5,
						clickPendingIntent);

				old_value_font_opacity = clockSettings.fontOpacity;
				// Example: a fontOpacity of 0.5 gives 127.5, which Math.round turns into an alpha
				// of 128. A value of 1.0 gives 255, which is fully opaque.
				new_value_font_opacity = (((old_value_font_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_font_opacity:"
						+ old_value_font_opacity);
				Logger.logInfo(simpleClassName, "new_value_font_opacity:"
						+ Math.round(new_value_font_opacity));

				old_value_am_pm_opacity = clockSettings.amPmOpacity;
				new_value_am_pm_opacity = (((old_value_am_pm_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_am_pm_opacity:"
						+ old_value_am_pm_opacity);
				Logger.logInfo(simpleClassName, "new_value_am_pm_opacity:"
						+ Math.round(new_value_am_pm_opacity));

				// Only the red, green and blue parts of txt_white are kept. Color.argb replaces
				// its alpha with the rounded opacity.
				int color = context.getResources().getColor(R.color.txt_white);
				remoteViews.setTextColor(R.id.widget_txt_clock5_date,
						Color.argb(Math.round(new_value_font_opacity),
								Color.red(color), Color.green(color),
								Color.blue(color)));
				remoteViews.setTextColor(R.id.widget_txt_clock5_time,
						Color.argb(Math.round(new_value_font_opacity),
								Color.red(color), Color.green(color),
								Color.blue(color)));
				remoteViews.setTextColor(R.id.widget_txt_clock5_am_pm,
						Color.argb(Math.round(new_value_am_pm_opacity),
								Color.red(color), Color.green(color),
								Color.blue(color)));

				// The AM/PM text is written on every pass. Whether it is seen depends only on the
				// hourFormat visibility check below.
				remoteViews.setTextViewText(R.id.widget_txt_clock5_am_pm,
						current_am_pm);
				// hourFormat 1 means 12-hour ("hh") and 2 means 24-hour ("HH"). Any other value
				// leaves the time text as the layout defines it.
				if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
					if (clockSettings.clockShape == 3) { // digital
						current_time_hh = ClockUtils.formatTime(
								System.currentTimeMillis(), "hh");
						current_time_mm = ClockUtils.formatTime(
								System.currentTimeMillis(), "mm");

						Logger.logInfo(simpleClassName, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(simpleClassName, "current_time_mm:"
								+ current_time_mm);

						remoteViews.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				} else if (clockSettings.hourFormat == 2) { // 24 Hr Fomat
					if (clockSettings.clockShape == 3) { // digital
						current_time_hh = ClockUtils.formatTime(
								System.currentTimeMillis(), "HH");
						current_time_mm = ClockUtils.formatTime(
								System.currentTimeMillis(), "mm");

						Logger.logInfo(simpleClassName, "current_time_hh:"
								+ current_time_hh);
						Logger.logInfo(simpleClassName, "current_time_mm:"
								+ current_time_mm);

						remoteViews.setTextViewText(R.id.widget_txt_clock5_time,
								current_time_hh);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_date,
								current_time_mm);
					}
				}

				// The AM/PM view is visible only in 12-hour mode. Any other hourFormat value
				// hides it.
				if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
					remoteViews.setViewVisibility(R.id.widget_txt_clock5_am_pm,
							View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.widget_txt_clock5_am_pm,
							View.GONE);
				}

				// A null or empty imagePath skips loading, so the background view keeps whatever
				// the layout defines.
				if (clockSettings.imagePath != null
						&& clockSettings.imagePath.length() != 0) {
					loadBackgroundImage(R.id.widget_img_clock5_bg,
							clockSettings.imagePath);
				}

				// The views are pushed before the service starts, so the widget shows the current
				// state even if the service check takes time.
				updateWidget();
				// The argument is the layout number, not clockShape. Layout 5 selects the digital
				// tick service.
				startTimerService(5);
			} else if (clockSettings.clockShape == 2) {

				// Layouts 2 and 3 are both left untouched here. Only the clockStyle branch
				// decides which of them is shown. With any other clockStyle both keep their
				// layout defaults and no service is started, but the widget is still pushed.
				remoteViews.setViewVisibility(R.id.widget_layclock1, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);

				// Set Opacity start
				old_value_font_opacity = clockSettings.fontOpacity;
				// This is the same 0..1 to 0..255 mapping as in the digital branch. It is computed
				// before clockStyle is checked because both styles use it.
				new_value_font_opacity = (((old_value_font_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_font_opacity:"
						+ old_value_font_opacity);
				Logger.logInfo(simpleClassName, "new_value_font_opacity:"
						+ Math.round(new_value_font_opacity));

				old_value_am_pm_opacity = clockSettings.amPmOpacity;
				new_value_am_pm_opacity = (((old_value_am_pm_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_am_pm_opacity:"
						+ old_value_am_pm_opacity);
				Logger.logInfo(simpleClassName, "new_value_am_pm_opacity:"
						+ Math.round(new_value_am_pm_opacity));
				// Set Opacity end

				if (clockSettings.clockStyle == 1) { // analog

					remoteViews.setViewVisibility(R.id.widget_layclock3,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock2,
							View.VISIBLE);

					remoteViews.setOnClickPendingIntent(R.id.widget_layclock2,
							clickPendingIntent);

					// In the analog layouts the font opacity sets the alpha of the clock image
					// view, and the AM/PM opacity sets the alpha of the second-hand view, both on
					// the 0..255 scale.
					remoteViews.setInt(R.id.widget_imgClock2Alpha, "setAlpha",
							Math.round(new_value_font_opacity));
					remoteViews.setInt(R.id.widget_AnalogClock2Second,
							"setAlpha", Math.round(new_value_am_pm_opacity));

					if (clockSettings.imagePath != null
							&& clockSettings.imagePath.length() != 0) {
						loadBackgroundImage(R.id.widget_img_clock2_bg,
								clockSettings.imagePath);
					}

					// The second hand is shown only when secondHand is 1.
					if (clockSettings.secondHand == 1) {
						remoteViews.setViewVisibility(
								R.id.widget_AnalogClock2Second, View.VISIBLE);
					} else {
						remoteViews.setViewVisibility(
								R.id.widget_AnalogClock2Second, View.GONE);
					}

					// Layout 2 is an analog layout, so startTimerService starts the analog tick
					// service if it is not already running.
					startTimerService(2);
				} else if (clockSettings.clockStyle == 2) { // digital

					remoteViews.setViewVisibility(R.id.widget_layclock2,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock3,
							View.VISIBLE);

					remoteViews.setOnClickPendingIntent(R.id.widget_layclock3,
							clickPendingIntent);

					// This digital layout tints its date and time with the font opacity and its
					// AM/PM text with the AM/PM opacity.
					int color = context.getResources().getColor(
							R.color.txt_white);
					remoteViews.setTextColor(R.id.widget_txt_clock3_date,
							Color.argb(Math.round(new_value_font_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock3_time,
							Color.argb(Math.round(new_value_font_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock3_am_pm,
							Color.argb(Math.round(new_value_am_pm_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));

					// Unlike layout 5, layout 3 shows the formatted date in its date view and the
					// hour and minute together in its time view.
					remoteViews.setTextViewText(R.id.widget_txt_clock3_date,
							current_date);
					remoteViews.setTextViewText(R.id.widget_txt_clock3_am_pm,
							current_am_pm);
					// The inner clockShape != 3 check is always true inside this branch, so the
					// time text depends only on hourFormat. Example: "hh:mm" gives 07:05 for
					// 19:05, while "HH:mm" gives 19:05.
					if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
						if (clockSettings.clockShape != 3) {
							current_time = ClockUtils.formatTime(
									System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(simpleClassName, "current_time:"
									+ current_time);

							remoteViews.setTextViewText(
									R.id.widget_txt_clock3_time, current_time);
						}
					} else if (clockSettings.hourFormat == 2) { // 24 Hr Fomat
						if (clockSettings.clockShape != 3) {
							current_time = ClockUtils.formatTime(
									System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(simpleClassName, "current_time:"
									+ current_time);

							remoteViews.setTextViewText(
									R.id.widget_txt_clock3_time, current_time);
						}
					}

					if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
						remoteViews.setViewVisibility(
								R.id.widget_txt_clock3_am_pm, View.VISIBLE);
					} else {
						remoteViews.setViewVisibility(
								R.id.widget_txt_clock3_am_pm, View.GONE);
					}

					if (clockSettings.imagePath != null
							&& clockSettings.imagePath.length() != 0) {
						loadBackgroundImage(R.id.widget_img_clock3_bg,
								clockSettings.imagePath);
					}

					// Layout 3 is a digital layout, so startTimerService starts the digital tick
					// service.
					startTimerService(3);
				}

				// The views are pushed even when clockStyle is neither 1 nor 2, and in that case
				// no service is started.
				updateWidget();
			} else if (clockSettings.clockShape == 1) {

				// Shape 1 mirrors shape 2, with layouts 1 (analog) and 4 (digital) in place of 2
				// and 3. With any other clockStyle, layouts 1 and 4 keep their layout defaults and
				// no service starts.
				remoteViews.setViewVisibility(R.id.widget_layclock2, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);

				// Set Opacity start
				old_value_font_opacity = clockSettings.fontOpacity;
				new_value_font_opacity = (((old_value_font_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_font_opacity:"
						+ old_value_font_opacity);
				Logger.logInfo(simpleClassName, "new_value_font_opacity:"
						+ Math.round(new_value_font_opacity));

				old_value_am_pm_opacity = clockSettings.amPmOpacity;
				new_value_am_pm_opacity = (((old_value_am_pm_opacity - old_min_value) / (old_max_value - old_min_value))
						* (new_max_value - new_min_value)) + new_min_value;
				Logger.logInfo(simpleClassName, "old_value_am_pm_opacity:"
						+ old_value_am_pm_opacity);
				Logger.logInfo(simpleClassName, "new_value_am_pm_opacity:"
						+ Math.round(new_value_am_pm_opacity));
				// Set Opacity end

				if (clockSettings.clockStyle == 1) { // analog

					remoteViews.setViewVisibility(R.id.widget_layclock4,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock1,
							View.VISIBLE);

					remoteViews.setOnClickPendingIntent(R.id.widget_layclock1,
							clickPendingIntent);

					// Same alpha rules as layout 2: the font opacity goes to the clock image and
					// the AM/PM opacity goes to the second hand.
					remoteViews.setInt(R.id.widget_imgClock1Alpha, "setAlpha",
							Math.round(new_value_font_opacity));
					remoteViews.setInt(R.id.widget_AnalogClock1Second,
							"setAlpha", Math.round(new_value_am_pm_opacity));

					if (clockSettings.imagePath != null
							&& clockSettings.imagePath.length() != 0) {
						loadBackgroundImage(R.id.widget_img_clock1_bg,
								clockSettings.imagePath);
					}

					if (clockSettings.secondHand == 1) {
						remoteViews.setViewVisibility(
								R.id.widget_AnalogClock1Second, View.VISIBLE);
					} else {
						remoteViews.setViewVisibility(
								R.id.widget_AnalogClock1Second, View.GONE);
					}

					// Layout 1 starts the analog tick service.
					startTimerService(1);
				} else if (clockSettings.clockStyle == 2) { // digital

					remoteViews.setViewVisibility(R.id.widget_layclock1,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock4,
							View.VISIBLE);

					remoteViews.setOnClickPendingIntent(R.id.widget_layclock4,
							clickPendingIntent);

					int color = context.getResources().getColor(
							R.color.txt_white);
					remoteViews.setTextColor(R.id.widget_txt_clock4_date,
							Color.argb(Math.round(new_value_font_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock4_time,
							Color.argb(Math.round(new_value_font_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock4_am_pm,
							Color.argb(Math.round(new_value_am_pm_opacity),
									Color.red(color), Color.green(color),
									Color.blue(color)));

					// Layout 4 fills its date, AM/PM and time views in the same way as layout 3.
					remoteViews.setTextViewText(R.id.widget_txt_clock4_date,
							current_date);
					remoteViews.setTextViewText(R.id.widget_txt_clock4_am_pm,
							current_am_pm);
					if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
						if (clockSettings.clockShape != 3) {
							current_time = ClockUtils.formatTime(
									System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(simpleClassName, "current_time:"
									+ current_time);

							remoteViews.setTextViewText(
									R.id.widget_txt_clock4_time, current_time);
						}
					} else if (clockSettings.hourFormat == 2) { // 24 Hr Fomat
						if (clockSettings.clockShape != 3) {
							current_time = ClockUtils.formatTime(
									System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(simpleClassName, "current_time:"
									+ current_time);

							remoteViews.setTextViewText(
									R.id.widget_txt_clock4_time, current_time);
						}
					}

					if (clockSettings.hourFormat == 1) { // 12 Hr Fomat
						remoteViews.setViewVisibility(
								R.id.widget_txt_clock4_am_pm, View.VISIBLE);
					} else {
						remoteViews.setViewVisibility(
								R.id.widget_txt_clock4_am_pm, View.GONE);
					}

					if (clockSettings.imagePath != null
							&& clockSettings.imagePath.length() != 0) {
						loadBackgroundImage(R.id.widget_img_clock4_bg,
								clockSettings.imagePath);
					}

					// Layout 4 starts the digital tick service.
					startTimerService(4);
				}

				updateWidget();
			} else {
				// Reached for a clockShape other than 1, 2 or 3. It falls back to analog layout 2
				// with the second hand hidden, the same as when no settings exist.
				Logger.logInfo(simpleClassName, "Clock Data Null");

				// Every layout except 2 is hidden and its second hand is turned off, so a clock
				// face is still shown without any saved settings. No background image is loaded
				// and no service is started.
				remoteViews.setViewVisibility(R.id.widget_layclock1, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);

				remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second,
						View.GONE);

				remoteViews.setOnClickPendingIntent(R.id.widget_layclock2,
						clickPendingIntent);

				updateWidget();
			}
		} else {
			Logger.logInfo(simpleClassName,
					"Clock Data No Active Widget");

			// This is the same fallback as for an unknown clockShape, reached when
			// ClockUtils.getWidgetClock returns null.
			remoteViews.setViewVisibility(R.id.widget_layclock1, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);

			remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second,
					View.GONE);

			remoteViews.setOnClickPendingIntent(R.id.widget_layclock2,
					clickPendingIntent);

			updateWidget();
		}

	}

	/**
	 * The viewId picks which layout's background view the result is meant for. The same helper
	 * serves layouts 1 to 5.
	 */
	private void loadBackgroundImage(int viewId, String path) {
		imageLoader.loadImage("file://" + path, new Widget3x3ImageListener(this,
				viewId));
	}

	/**
	 * Exceptions are printed and swallowed so the refresh that follows still runs. Configuration
	 * runs only when ImageLoader.getInstance() returns non-null and isInited() returns false, so
	 * repeated calls do not reconfigure.
	 */
	private void initImageLoader() {
		try {

			// Calls before configuration, and calls after it, receive the same process-wide
			// singleton. Only its first configuration takes effect.
			imageLoader = ImageLoader.getInstance();
			if (imageLoader != null && !imageLoader.isInited()) {
				try {
					// Disk-cached images go into a ".image_backup/Cache" directory resolved by
					// StorageUtils.getOwnCacheDirectory.
					File cacheDir = StorageUtils.getOwnCacheDirectory(context,
							".image_backup/Cache");
					// Images are decoded as ARGB_8888 and scaled with ImageScaleType.EXACTLY. They
					// are cached both in memory and on disk.
					DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
							.imageScaleType(ImageScaleType.EXACTLY).build();
					// The memory cache is a WeakMemoryCache and the disk cache is an
					// UnlimitedDiskCache in the directory above.
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context).memoryCache(new WeakMemoryCache())
							.diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(defaultOptions)
							.build();

					ImageLoader.getInstance().init(config);
					// Re-fetched after init(config) so the field holds the instance obtained after
					// configuration.
					imageLoader = ImageLoader.getInstance();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Image Loading End */

	final void updateWidget() {
		// A ComponentName for this provider class makes updateAppWidget apply the same RemoteViews
		// to every placed instance of the 3x3 widget, not to a single id.
		ComponentName watchWidget = new ComponentName(context,
				AnalogClockWidget_3x3.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}

	/**
	 * Layout numbers 1 and 2 map to the analog tick service, and 3, 4 and 5 map to the digital
	 * one. Any other value starts nothing. A service is started only when isServiceRunning reports
	 * it is not running, and it is started through the application context, not the receiver
	 * context.
	 */
	public void startTimerService(int layoutType) {
		Logger.logInfo(simpleClassName, "initializeTimerTask");
		if (layoutType == 1 || layoutType == 2) {
			if (!ClockUtils.isServiceRunning(context.getApplicationContext(),
					TimerTickAnalogClockService.class)) {
				Intent myService = new Intent(context.getApplicationContext(),
						TimerTickAnalogClockService.class);
				context.getApplicationContext().startService(myService);
			}
		} else if (layoutType == 3 || layoutType == 4 || layoutType == 5) {
			if (!ClockUtils.isServiceRunning(context.getApplicationContext(),
					TimerTickDigitalClockService.class)) {
				Intent myService = new Intent(context.getApplicationContext(),
						TimerTickDigitalClockService.class);
				context.getApplicationContext().startService(myService);
			}
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		Logger.logInfo(simpleClassName, "onAppWidgetOptionsChanged");
		this.context = context;
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		// Changing the options does not rebuild the views here. It only asks ClockUtils to start
		// the clock services.
		ClockUtils.startClockServices(this.context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Logger.logInfo(simpleClassName, "onDeleted");
		this.context = context;
		super.onDeleted(context, appWidgetIds);
		// Even after a widget is removed, this calls startClockServices, not a stop. Stopping is
		// left to onDisabled.
		ClockUtils.startClockServices(this.context);
	}

	@Override
	public void onDisabled(Context context) {
		Logger.logInfo(simpleClassName, "onDisabled");
		this.context = context;
		// The flag is written before stopClockServicesIfNoWidget is called, so any read of it
		// during that call already sees this size as inactive.
		ClockUtils.putBooleanPref(this.context, "widget_active_3x3", false);
		ClockUtils.stopClockServicesIfNoWidget(this.context);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		Logger.logInfo(simpleClassName, "onEnabled");
		this.context = context;
		ClockUtils.putBooleanPref(this.context, "widget_active_3x3", true);

		// The image loader and a fresh RemoteViews must both exist before refreshClockViews,
		// because the refresh writes into remoteViews and may call loadBackgroundImage.
		initImageLoader();
		remoteViews = new RemoteViews(this.context.getPackageName(),
				R.layout.widget_clock_3x3);
		refreshClockViews();
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is stored before anything else, since the custom-action branch and the
		// callbacks that super.onReceive dispatches all depend on it.
		this.context = context;
		Logger.logInfo(simpleClassName, "onReceive");
		String action = intent.getAction();
		Logger.logInfo(simpleClassName, "action : " + action);
		// The standard update broadcast is only logged here. super.onReceive below still
		// dispatches it to onUpdate.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			Logger.logInfo(simpleClassName, "ACTION_APPWIDGET_UPDATE");
		} else {
			// This custom broadcast is the only path that redraws an already placed widget. It
			// repeats the onEnabled setup without touching the "widget_active_3x3" flag.
			if (action.equals("com.widget.update.custom.action.three")) {
				Logger.logInfo(simpleClassName, "WIDGET_CHANGE_CUSTOM_ACTION_3x3");
				this.context = context;
				initImageLoader();
				remoteViews = new RemoteViews(this.context.getPackageName(),
						R.layout.widget_clock_3x3);
				refreshClockViews();
			}
		}
		// Called for every action, including the custom one, so AppWidgetProvider can still route
		// the standard actions to onEnabled, onDisabled, onDeleted and the other callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds,
			int[] newWidgetIds) {
		Logger.logInfo(simpleClassName, "onRestored");
		this.context = context;
		// Restoring widget ids only records the context. Nothing is redrawn and no service is
		// started here.
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Logger.logInfo(simpleClassName, "onUpdate");
		this.context = context;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// A periodic or initial update does not redraw the views here. It only asks ClockUtils to
		// start the clock services.
		ClockUtils.startClockServices(this.context);
	}
}
