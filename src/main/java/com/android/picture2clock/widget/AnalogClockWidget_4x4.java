/*
 * Drives a 4x4 home-screen clock widget. On enable and on a custom refresh broadcast, it reads the
 * saved clock settings and builds a fresh RemoteViews from one layout that holds five clock
 * sub-layouts. It shows one of those sub-layouts, styles it and pushes the result to every
 * instance of this provider. The chosen layout number also decides whether the analog or the
 * digital tick service is started. Each lifecycle callback first stores its Context in a field,
 * and the refresh path also needs the image loader and the views field set, in that order, before
 * updateClockViews runs.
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

@SuppressLint("NewApi")
public class AnalogClockWidget_4x4 extends AppWidgetProvider {
	/**
	 * Set at the start of every lifecycle callback. updateClockViews, pushWidgetUpdate,
	 * startTimerService and initImageLoader all read it, so none of them may run before a callback
	 * has stored it.
	 */
	private Context context;
	private String logTag = this.getClass().getSimpleName();
	/**
	 * Rebuilt from the 4x4 layout before each refresh, so any view whose visibility or text is not
	 * set in a pass keeps the layout file's own default. pushWidgetUpdate sends whatever this
	 * holds at that moment.
	 */
	RemoteViews views;
	/**
	 * Holds the process-wide loader fetched in initImageLoader. loadImage dereferences it, so
	 * initImageLoader must run before updateClockViews.
	 */
	ImageLoader imageLoader;

	/**
	 * Picks the sub-layout from clockShape and clockStyle. Shape 3 uses layout 5. Shape 2 uses
	 * layout 2 for style 1 or layout 3 for style 2. Shape 1 uses layout 1 for style 1 or layout 4
	 * for style 2. Any other shape, or no saved clock, falls back to layout 2 with its second hand
	 * hidden. Every branch ends in pushWidgetUpdate, so views must already be a fresh RemoteViews.
	 */
	private void updateClockViews() 
	{
		// A null result skips all styling and takes the outer else branch at the end.
		ClockSettings clock = ClockUtils.getWidgetClock(context);

		Intent intent = new Intent(context, DashBoardActivity.class);
		// Built once per refresh and attached to whichever sub-layout ends up visible, so tapping
		// the clock opens the dashboard.
		PendingIntent pending = PendingIntent.getActivity(context, 0,intent, 0);

		if (clock != null) 
		{
			Logger.logInfo(logTag ,"Clock Data Not Null");

			// Feeds only the log line below. The displayed text is formatted separately through
			// ClockUtils.formatTime.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			int mins = c.get(Calendar.MINUTE);
			int secs = c.get(Calendar.SECOND);

			// Minutes and seconds below 10 get a leading zero, so 9 h 5 min 7 s logs as 9:05:07;
			// the hour is not padded.
			Logger.logInfo(logTag ,"Time:" + String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":"
					+ (mins < 10 ? "0" : "") + String.valueOf(mins) + ":"
					+ (secs < 10 ? "0" : "") + String.valueOf(secs));

			// Formatted once here and shared by the digital layouts 3 and 4. Layout 5 never writes
			// the date.
			final String current_date = ClockUtils.formatTime(System.currentTimeMillis(),"EEE, dd MMM yyyy");

			// Upper-cased with Locale.US casing rules, so the marker's case does not follow the
			// device locale.
			final String current_am_pm = ClockUtils.formatTime(System.currentTimeMillis(), "aa").toUpperCase(Locale.US);

			Logger.logInfo(logTag ,"current_date" + ":" + current_date);
			Logger.logInfo(logTag ,"current_am_pm" + ":" + current_am_pm);

			// Shape 3 is digital layout 5, which puts hours and minutes into two separate text
			// views.
			if (clock.clockShape == 3) 
			{	//set layout
				// All five sub-layouts live in one layout file, so hiding four and showing one is
				// what selects the clock face.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.VISIBLE);
				//open application
				views.setOnClickPendingIntent(R.id.widget_layclock5, pending);
				//set alpha values
				final float old_value_font_opacity = clock.fontOpacity;
				// Maps the stored 0..1 opacity onto the 0..255 alpha range. The zero offsets make
				// this a plain multiply by 255: 0.5 gives 127.5, which Math.round turns into 128.
				// Nothing is clamped, so the stored value must already lie in 0..1.
				final float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag , "old_value_font_opacity" + ":" + old_value_font_opacity);
				Logger.logInfo(logTag ,"new_value_font_opacity" + ":" + Math.round(new_value_font_opacity));
				//set alpha values for am_pm
				final float old_value_am_pm_opacity = clock.amPmOpacity;
				final float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag , "old_value_am_pm_opacity" + ":" + old_value_am_pm_opacity);
				Logger.logInfo(logTag , "new_value_am_pm_opacity" + ":" + Math.round(new_value_am_pm_opacity));
				// The three text colours below keep this white resource's red, green and blue and
				// only swap in the computed alpha. The date and time take the font alpha, and the
				// AM/PM text takes its own.
				int color = context.getResources().getColor(R.color.txt_white);

				views.setTextColor(R.id.widget_txt_clock5_date,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
				views.setTextColor(R.id.widget_txt_clock5_time,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
				views.setTextColor(R.id.widget_txt_clock5_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(color),Color.green(color), Color.blue(color)));

				// Always written; whether the AM/PM text is visible is decided further down by
				// hourFormat alone.
				views.setTextViewText(R.id.widget_txt_clock5_am_pm, current_am_pm);

				// hourFormat 1 means 12-hour "hh" with the AM/PM label shown, and 2 means 24-hour
				// "HH" with the label hidden. Any other value leaves the time text untouched and
				// hides the label.
				if (clock.hourFormat == 1)
				{
					if(clock.clockShape ==3)
					{
						// In layout 5 the time view receives the hours and the date view receives
						// the minutes. With hh, 13:07 yields "01" and "07".
						final String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "hh");
						final String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");

						Logger.logInfo(logTag, "current_time_hh" + ":" + current_time_hh);
						Logger.logInfo(logTag, "current_time_mm" + ":" + current_time_mm);

						views.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);

					}
				} 
				else if (clock.hourFormat == 2) 
				{
					if (clock.clockShape == 3)
					{
						// HH runs 00..23 where hh runs 01..12, so 13:07 yields "13" here and the
						// AM/PM view is hidden below.
						final String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "HH");
						final String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");

						Logger.logInfo(logTag ,"current_time_hh" + ":"+ current_time_hh);
						Logger.logInfo(logTag ,"current_time_mm" + ":"+ current_time_mm);

						views.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);
					}
				}

				//am_pm
				if(clock.hourFormat == 1)
				{
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm, View.VISIBLE);	
				}
				else
				{
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm, View.GONE);	
				}

				//set image
				if (clock.imagePath != null && clock.imagePath.length() != 0) {

					loadImage(R.id.widget_img_clock5_bg, clock.imagePath);
				}

				// This branch pushes before starting its service, while shapes 1 and 2 start the
				// service first and push afterwards.
				pushWidgetUpdate();
				//start service
				startTimerService(5);

			} 
			else if (clock.clockShape == 2) 
			{//set layout

				// Shape 2 chooses between analog layout 2 and digital layout 3. Layouts 1, 4 and 5
				// are hidden up front, and the style branch then hides whichever of 2 and 3 is not
				// used.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				//set alpha values
				final float old_value_font_opacity = clock.fontOpacity;
				final float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity" + ":" + old_value_font_opacity);
				Logger.logInfo(logTag, "new_value_font_opacity" + ":"+ Math.round(new_value_font_opacity));
				//set alpha values for am_pm
				final float old_value_am_pm_opacity = clock.amPmOpacity;
				final float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity" + ":"+ old_value_am_pm_opacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity" + ":"+ Math.round(new_value_am_pm_opacity));
				//clock style
				if (clock.clockStyle == 1) 
				{
					//set layout
					views.setViewVisibility(R.id.widget_layclock3, View.GONE);
					// In analog layout 2 the font opacity becomes the face image's alpha, and the
					// AM/PM opacity becomes the second hand's alpha.
					views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
					//open application
					views.setOnClickPendingIntent(R.id.widget_layclock2, pending);
					//set alpha values to imageView
					views.setInt(R.id.widget_imgClock2Alpha, "setAlpha",Math.round(new_value_font_opacity));
					//set alpha values to second hand
					views.setInt(R.id.widget_AnalogClock2Second, "setAlpha",Math.round(new_value_am_pm_opacity));
					//set image
					if (clock.imagePath != null && clock.imagePath.length() != 0)
					{
						loadImage(R.id.widget_img_clock2_bg, clock.imagePath);
					}
					
					//visibility of second hand
					if (clock.secondHand == 1)
					{
						// A secondHand value of 1 shows the hand; any other value hides it.
						views.setViewVisibility(R.id.widget_AnalogClock2Second,
								View.VISIBLE);
					} 
					else 
					{
						views.setViewVisibility(R.id.widget_AnalogClock2Second,
								View.GONE);
					}
					//start service
					startTimerService(2);

				} 
				else if (clock.clockStyle == 2) 
				{
					//set layout
					views.setViewVisibility(R.id.widget_layclock2, View.GONE);
					// Digital layout 3 shows one combined time string, plus the shared date and
					// AM/PM texts.
					views.setViewVisibility(R.id.widget_layclock3, View.VISIBLE);
					//open application
					views.setOnClickPendingIntent(R.id.widget_layclock3, pending);

					int color = context.getResources().getColor(R.color.txt_white);

					views.setTextColor(R.id.widget_txt_clock3_date,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
					views.setTextColor(R.id.widget_txt_clock3_time,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
					views.setTextColor(R.id.widget_txt_clock3_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(color),Color.green(color), Color.blue(color)));

					views.setTextViewText(R.id.widget_txt_clock3_date, current_date);
					views.setTextViewText(R.id.widget_txt_clock3_am_pm,current_am_pm);

					if (clock.hourFormat == 1)
					{
						if(clock.clockShape != 3)
						{
							// The format is hh:mm, so 13:07 shows as 01:07, and the visible AM/PM
							// view supplies the half of the day.
							final String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");

							Logger.logInfo(logTag ,"current_time" + ":"+ current_time);
							views.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					} 
					else if (clock.hourFormat == 2) 
					{
						if(clock.clockShape != 3)
						{
							// The format is HH:mm, so 13:07 shows as 13:07. The AM/PM view is
							// hidden for this format.
							final String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");

							Logger.logInfo(logTag ,"current_time" + ":"+ current_time);
							views.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					}

					//am_pm
					if(clock.hourFormat == 1)
					{
						views.setViewVisibility(R.id.widget_txt_clock3_am_pm, View.VISIBLE);	
					}
					else
					{
						views.setViewVisibility(R.id.widget_txt_clock3_am_pm, View.GONE);	
					}

					//set image
					if (clock.imagePath != null && clock.imagePath.length() != 0) {
						loadImage(R.id.widget_img_clock3_bg, clock.imagePath);

					}
					//start service
					startTimerService(3);
				}

				// Reached for any style value. A style other than 1 or 2 pushes views with only
				// layouts 1, 4 and 5 hidden and starts no service.
				pushWidgetUpdate();

			} 
			else if (clock.clockShape == 1)
			{
				//set layout
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				// Shape 1 mirrors shape 2 with analog layout 1 and digital layout 4, using the
				// same opacity mapping, hour formats and image handling.
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				//set alpha values
				final float old_value_font_opacity = clock.fontOpacity;
				final float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity" + ":" + old_value_font_opacity);
				Logger.logInfo(logTag, "new_value_font_opacity" + ":"+ Math.round(new_value_font_opacity));
				//set alpha values for am_pm
				final float old_value_am_pm_opacity = clock.amPmOpacity;
				final float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity" + ":"+ old_value_am_pm_opacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity" + ":"+ Math.round(new_value_am_pm_opacity));

				//clock style
				if (clock.clockStyle == 1)
				{
					//set layout
					views.setViewVisibility(R.id.widget_layclock4, View.GONE);
					// Layout 1's face image and second hand take the font and AM/PM alphas,
					// exactly as in layout 2.
					views.setViewVisibility(R.id.widget_layclock1, View.VISIBLE);
					//open application
					views.setOnClickPendingIntent(R.id.widget_layclock1, pending);
					//set alpha values to imageView
					views.setInt(R.id.widget_imgClock1Alpha, "setAlpha",Math.round(new_value_font_opacity));
					//set alpha values to second hand
					views.setInt(R.id.widget_AnalogClock1Second, "setAlpha",Math.round(new_value_am_pm_opacity));
					//set image
					if (clock.imagePath != null && clock.imagePath.length() != 0) 
					{
						loadImage(R.id.widget_img_clock1_bg, clock.imagePath);
					}
					//visibility of second hand
					if (clock.secondHand == 1)
					{
						views.setViewVisibility(R.id.widget_AnalogClock1Second,View.VISIBLE);
					} 
					else 
					{
						views.setViewVisibility(R.id.widget_AnalogClock1Second,View.GONE);
					}

					//start service
					startTimerService(1);
				}
				else if (clock.clockStyle == 2)
				{
					//set layout
					views.setViewVisibility(R.id.widget_layclock1, View.GONE);
					// Layout 4 receives the same date, time and AM/PM texts as layout 3, written
					// to its own view ids.
					views.setViewVisibility(R.id.widget_layclock4, View.VISIBLE);
					//open application
					views.setOnClickPendingIntent(R.id.widget_layclock4, pending);

					int color = context.getResources().getColor(R.color.txt_white);

					views.setTextColor(R.id.widget_txt_clock4_date,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
					views.setTextColor(R.id.widget_txt_clock4_time,Color.argb(Math.round(new_value_font_opacity),Color.red(color),Color.green(color), Color.blue(color)));
					views.setTextColor(R.id.widget_txt_clock4_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(color),Color.green(color), Color.blue(color)));

					views.setTextViewText(R.id.widget_txt_clock4_date, current_date);
					views.setTextViewText(R.id.widget_txt_clock4_am_pm,current_am_pm);

					if (clock.hourFormat == 1)
					{
						if(clock.clockShape != 3)
						{
							final String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");

							Logger.logInfo(logTag ,"current_time" + ":"+ current_time);
							views.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					} 
					else if (clock.hourFormat == 2) 
					{
						if(clock.clockShape != 3)
						{
							final String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");

							Logger.logInfo(logTag ,"current_time" + ":"+ current_time);
							views.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					}

					//am_pm
					if(clock.hourFormat == 1)
					{
						views.setViewVisibility(R.id.widget_txt_clock4_am_pm, View.VISIBLE);	
					}
					else
					{
						views.setViewVisibility(R.id.widget_txt_clock4_am_pm, View.GONE);	
					}

					//set image
					if (clock.imagePath != null && clock.imagePath.length() != 0) 
					{
						loadImage(R.id.widget_img_clock4_bg, clock.imagePath);
					}
					//start service
					startTimerService(4);
				}

				// As in shape 2, the push happens even when the style is neither 1 nor 2.
				pushWidgetUpdate();
			}
			else
			{
				// Reached for a non-null clock whose shape is not 1, 2 or 3.
				Logger.logInfo(logTag,"Clock Data Null");

				// The fallback shows analog layout 2 with its second hand hidden, wires the tap
				// intent, and starts no tick service.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);

				views.setViewVisibility(R.id.widget_AnalogClock2Second,View.GONE);

				views.setOnClickPendingIntent(R.id.widget_layclock2, pending);
				pushWidgetUpdate();
			}
		} 
		else 
		{
			// Same fallback display as the branch above, used when getWidgetClock returned null.
			Logger.logInfo(logTag,"Clock Data No Active Widget");

			views.setViewVisibility(R.id.widget_layclock1, View.GONE);
			views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
			views.setViewVisibility(R.id.widget_layclock3, View.GONE);
			views.setViewVisibility(R.id.widget_layclock4, View.GONE);
			views.setViewVisibility(R.id.widget_layclock5, View.GONE);

			views.setViewVisibility(R.id.widget_AnalogClock2Second,View.GONE);

			views.setOnClickPendingIntent(R.id.widget_layclock2, pending);
			pushWidgetUpdate();
		}
	}
	private void loadImage(final int viewId, String imagePath) {

		imageLoader.loadImage("file://" + imagePath, new Widget4x4ImageListener(this,viewId));

	}

	/**
	 * Configures the shared loader on first use. It sets a weak-reference memory cache, an
	 * unbounded disk cache in the directory StorageUtils returns for .image_backup/Cache, and
	 * default options. Those options cache in memory and on disk, decode at ARGB_8888 (4 bytes per
	 * pixel) and use the EXACTLY scale type.
	 */
	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
			// Configuration runs only when isInited() returns false. Any exception is printed and
			// swallowed, so the widget update still goes ahead.
			if (imageLoader != null && !imageLoader.isInited()) {
				try {
					final File cacheDir = StorageUtils.getOwnCacheDirectory(context,".image_backup/Cache");
					final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.EXACTLY).build();
					final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context)
					.memoryCache(new WeakMemoryCache())

					.diskCache(new UnlimitedDiskCache(cacheDir))
					.defaultDisplayImageOptions(defaultOptions).build();
					ImageLoader.getInstance().init(config);

					imageLoader = ImageLoader.getInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the current views to every instance of this provider through its ComponentName rather
	 * than to individual widget ids, so all placed 4x4 clocks show identical content. The views
	 * field must be non-null, which means onEnabled or the custom action built it earlier in the
	 * same broadcast.
	 */
	final void pushWidgetUpdate() {
		ComponentName watchWidget = new ComponentName(context, AnalogClockWidget_4x4.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(watchWidget, views);
	}
	/**
	 * The argument is the layout number. Layouts 1 and 2 are the analog
	 * layouts and share one service, and layouts 3 to 5 share the digital one. Any other value
	 * starts nothing. A service is started only when ClockUtils reports it is not already running.
	 */
	public void startTimerService(int layoutType) 

	{
		Logger.logInfo(logTag,"initializeTimerTask");

		if (layoutType == 1 || layoutType == 2) 
		{
			// Checked against the application context, so a refresh arriving while the matching
			// service already runs starts nothing new.
			if(!ClockUtils.isServiceRunning(context.getApplicationContext(),TimerTickAnalogClockService.class))
			{
				Intent service = new Intent(context.getApplicationContext(),
						TimerTickAnalogClockService.class);
				context.getApplicationContext().startService(service);
			}

		} else if (layoutType == 3 || layoutType == 4 || layoutType == 5)
		{

			if(!ClockUtils.isServiceRunning(context.getApplicationContext(),TimerTickDigitalClockService.class))
			{
				Intent service = new Intent(context.getApplicationContext(),
						TimerTickDigitalClockService.class);
				context.getApplicationContext().startService(service);
			}
		}
	}
	/**
	 * Option or size changes do not rebuild the views; they only call startClockServices.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context mContext,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		Logger.logInfo(logTag, "onAppWidgetOptionsChanged");

		context = mContext;

		super.onAppWidgetOptionsChanged(mContext, appWidgetManager, appWidgetId,
				newOptions);

		ClockUtils.startClockServices(context);
	}

	@Override
	public void onDeleted(Context mContext, int[] appWidgetIds) {
		Logger.logInfo(logTag, "onDeleted");

		context = mContext;

		super.onDeleted(mContext, appWidgetIds);
		ClockUtils.startClockServices(context);
	}
	@Override
	public void onDisabled(Context mContext) {
		Logger.logInfo(logTag, "onDisabled");

		context = mContext;

		// The flag is cleared before stopClockServicesIfNoWidget runs, so that call already sees
		// the 4x4 widget marked inactive.
		ClockUtils.putBooleanPref(context,"widget_active_4x4", false);

		ClockUtils.stopClockServicesIfNoWidget(context);

		super.onDisabled(mContext);
	}
	@Override
	public void onEnabled(Context mContext) 
	{
		Logger.logInfo(logTag, "onEnabled");
		context = mContext;

		// The order matters here: the flag is set, then the loader is readied and a fresh
		// RemoteViews is built, because updateClockViews needs both fields.
		ClockUtils.putBooleanPref(context,"widget_active_4x4", true);

		initImageLoader();

		views = new RemoteViews(context.getPackageName(), R.layout.widget_clock_4x4);
		updateClockViews();

		super.onEnabled(mContext);
	}

	@Override
	public void onReceive(Context mContext, Intent intent) 
	{
		// Runs for every broadcast. super.onReceive at the end dispatches the standard widget
		// actions to onUpdate, onEnabled, onDeleted and the other callbacks, and each of those
		// stores the context again.
		context = mContext;

		Logger.logInfo(logTag, "onReceive");
		final String action = intent.getAction();
		Logger.logInfo(logTag, "action : " + action);

		// The standard update action is only logged here; its work happens in onUpdate, reached
		// through super.onReceive.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)){
			Logger.logInfo(logTag, "ACTION_APPWIDGET_UPDATE");
		}
		else if(action.equals("com.widget.update.custom.action.four"))
		{
			// This custom action is the only path besides onEnabled that rebuilds and pushes the
			// views. It repeats onEnabled's setup but leaves the active flag unchanged.
			Logger.logInfo(logTag, "WIDGET_CHANGE_CUSTOM_ACTION_4x4");
			context = mContext;

			initImageLoader();

			views = new RemoteViews(context.getPackageName(), R.layout.widget_clock_4x4);
			updateClockViews();
		}

		// Called for every action, including the custom one, which the base class does not handle.
		super.onReceive(mContext, intent);
	}
	@Override
	public void onRestored(Context mContext, int[] oldWidgetIds,int[] newWidgetIds) {
		Logger.logInfo(logTag, "onRestored");

		context = mContext;

		// A restore only records the context; no views are rebuilt.
		super.onRestored(mContext, oldWidgetIds, newWidgetIds);
	}

	@Override
	public void onUpdate(Context mContext, AppWidgetManager appWidgetManager,int[] appWidgetIds) 
	{
		Logger.logInfo(logTag, "onUpdate");

		context = mContext;

		super.onUpdate(mContext, appWidgetManager, appWidgetIds);

		// Periodic and placement updates only make sure the clock services run; the displayed
		// views are not rebuilt here.
		ClockUtils.startClockServices(context);
	}

}
