/*
 * Builds the 5x5 clock widget from the saved widget settings. On the enable broadcast and on the
 * custom action "com.widget.update.custom.action.five", it records the context, prepares the
 * shared image loader, builds a fresh RemoteViews from widget_clock_5x5 and calls
 * updateClockViews. That method fills one layout, pushes it through updateWidget and starts a tick
 * service. Background images load asynchronously: Widget5x5ImageListener writes the bitmap into
 * the same remoteViews field and pushes again, so the views must exist before loadImage is called.
 * The other callbacks record the context and call ClockUtils to start the clock services, or to
 * stop them when disabled.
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

@SuppressLint("NewApi") public class AnalogClockWidget_5x5 extends AppWidgetProvider 
{
	/**
	 * Overwritten at the start of every callback. updateClockViews, updateWidget and
	 * startTimerService all read it, so they work only after a callback has set it.
	 */
	private Context context;
	private String logTag = getClass().getSimpleName();
	/**
	 * Package-private so Widget5x5ImageListener can put a loaded bitmap into it. It is replaced on
	 * each enable or custom action, so a late image lands in whichever views object is current.
	 */
	RemoteViews remoteViews;
	/**
	 * Set by initImageLoader; loadImage uses it, so initImageLoader must run before
	 * updateClockViews.
	 */
	ImageLoader imageLoader;
	
	/**
	 * Picks one of five layouts from the settings, hides the others, pushes the views and starts
	 * the matching tick service. The mapping is: clockShape 3 gives layout 5; 2 with
	 * clockStyle 1 gives layout 2, and with 2 gives layout 3; 1 with 1 gives layout 1, and
	 * with 2 gives layout 4.
	 */
	private void updateClockViews()
	{
		// A null result sends control to the final else branch, which shows the plain analog
		// layout 2.
		ClockSettings clockSettings = ClockUtils.getWidgetClock(context);
		Intent intent = new Intent(context, DashBoardActivity.class);
		// Request code 0 and flags 0; the visible layout gets this intent, so tapping the widget
		// opens DashBoardActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		if(clockSettings != null)
		{
			Logger.logInfo(logTag, "Clock Data Not Null");
			// The calendar feeds only the log line; the displayed texts are formatted separately
			// from System.currentTimeMillis(). For 9:05:03 the log reads "Time:9:05:03", because
			// minutes and seconds are zero-padded but the hour is not.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int second = calendar.get(Calendar.SECOND);
			int min = calendar.get(Calendar.MINUTE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			Logger.logInfo(logTag, "Time:" + String.valueOf(hour) + ":" + (min < 10 ? "0" : "") + String.valueOf(min) + ":" + (second < 10 ? "0" : "") + String.valueOf(second));
			String current_date = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
			// Upper-cased with Locale.US so the case conversion does not depend on the device
			// locale.
			String current_am_pm = ClockUtils.formatTime(System.currentTimeMillis(), "aa").toUpperCase(Locale.US);
			Logger.logInfo(logTag, "current_date:" + current_date);
			Logger.logInfo(logTag, "current_am_pm:" + current_am_pm);
			if(clockSettings.clockShape ==3)
			{
				remoteViews.setViewVisibility(R.id.widget_layclock1,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock2,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock3,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5,View.VISIBLE);
				remoteViews.setOnClickPendingIntent(R.id.widget_layclock5, pendingIntent);
				
				// Scales a 0..1 opacity to a 0..255 alpha, for example 0.5 gives 127.5, which
				// Math.round turns into 128. The same formula is repeated in the other shape
				// branches.
				float fontOpacity = (clockSettings.fontOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:" + clockSettings.fontOpacity);
				Logger.logInfo(logTag, "new_value_font_opacity:" + Math.round(fontOpacity));
				
				float amPmOpacity = (clockSettings.amPmOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:" + clockSettings.amPmOpacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:" + Math.round(amPmOpacity));
				
				// Only the RGB parts of this resource color are kept; each text's alpha comes from
				// fontOpacity or amPmOpacity.
				int color = context.getResources().getColor(R.color.txt_white);
				remoteViews.setTextColor(R.id.widget_txt_clock5_date, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
				remoteViews.setTextColor(R.id.widget_txt_clock5_time, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
				remoteViews.setTextColor(R.id.widget_txt_clock5_am_pm, Color.argb(Math.round(amPmOpacity), Color.red(color), Color.green(color), Color.blue(color)));
				remoteViews.setTextViewText(R.id.widget_txt_clock5_am_pm, current_am_pm);
				
				// hourFormat 1 shows 12-hour "hh" and 2 shows 24-hour "HH". This layout puts the
				// hours in the time view and the minutes in the date view. Any other value leaves
				// both texts unset.
				if(clockSettings.hourFormat==1)
				{
					if(clockSettings.clockShape == 3)
					{
						String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "hh");
						String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");
						Logger.logInfo(logTag, "current_time_hh:" + current_time_hh);
						Logger.logInfo(logTag, "current_time_mm:" + current_time_mm);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);
					}
				}
				else if(clockSettings.hourFormat==2)
				{
					if(clockSettings.clockShape == 3)
					{
						String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "HH");
						String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");
						Logger.logInfo(logTag, "current_time_hh:" + current_time_hh);
						Logger.logInfo(logTag, "current_time_mm:" + current_time_mm);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						remoteViews.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);
					}
				}
				
				// The AM/PM label shows only for 12-hour format; every other hourFormat value
				// hides it.
				if(clockSettings.hourFormat==1)
				{
					remoteViews.setViewVisibility(R.id.widget_txt_clock5_am_pm,View.VISIBLE);
				}
				else
				{
					remoteViews.setViewVisibility(R.id.widget_txt_clock5_am_pm,View.GONE);
				}
				
				// With a null or empty path no load starts, and the layout keeps the background it
				// was inflated with.
				if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
				{
					loadImage(R.id.widget_img_clock5_bg, clockSettings.imagePath);
				}
				// Pushes at once without the image; the listener pushes a second time when the
				// bitmap arrives.
				updateWidget();
				// Layout 5 falls in the digital group of startTimerService.
				startTimerService(5);
			}else if(clockSettings.clockShape ==2)
			{
				// Layouts 1, 4 and 5 are hidden here; clockStyle below picks between layouts 2 and
				// 3.
				remoteViews.setViewVisibility(R.id.widget_layclock1,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5,View.GONE);
				
				float fontOpacity = (clockSettings.fontOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:" + clockSettings.fontOpacity);
				Logger.logInfo(logTag, "new_value_font_opacity:" + Math.round(fontOpacity));
				
				float amPmOpacity = (clockSettings.amPmOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:" + clockSettings.amPmOpacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:" + Math.round(amPmOpacity));
				// Any clockStyle other than 1 or 2 sets neither layout 2 nor 3 and starts no
				// service, but the views are still pushed below.
				if(clockSettings.clockStyle==1)
				{
					remoteViews.setViewVisibility(R.id.widget_layclock3,View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock2,View.VISIBLE);
					remoteViews.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
					// In this analog style, fontOpacity sets the alpha of the clock face image and
					// amPmOpacity sets the alpha of the second hand.
					remoteViews.setInt(R.id.widget_imgClock2Alpha, "setAlpha", Math.round(fontOpacity));
					remoteViews.setInt(R.id.widget_AnalogClock2Second, "setAlpha", Math.round(amPmOpacity));
					
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadImage(R.id.widget_img_clock2_bg, clockSettings.imagePath);
					
					// The second hand is visible only when secondHand is exactly 1.
					if(clockSettings.secondHand==1)
					{
						remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.VISIBLE);
					}
					else
					{
						remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
					}
					startTimerService(2);
				}
				else if(clockSettings.clockStyle==2)
				{
					remoteViews.setViewVisibility(R.id.widget_layclock2,View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock3,View.VISIBLE);
					remoteViews.setOnClickPendingIntent(R.id.widget_layclock3, pendingIntent);
					// Layout 3 is the digital variant and shows a date, a time and an AM/PM text,
					// all tinted from the same base color.
					int color = context.getResources().getColor(R.color.txt_white);
					remoteViews.setTextColor(R.id.widget_txt_clock3_date, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock3_time, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock3_am_pm, Color.argb(Math.round(amPmOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					
					// The date uses the pattern "EEE, dd MMM yyyy", for example a short day name,
					// then day, month and four-digit year.
					remoteViews.setTextViewText(R.id.widget_txt_clock3_date, current_date);
					remoteViews.setTextViewText(R.id.widget_txt_clock3_am_pm, current_am_pm);
					
					if(clockSettings.hourFormat==1)
					{
						if(clockSettings.clockShape != 3)
						{
							// Pattern "hh:mm" gives 12-hour text such as "09:05"; the 24-hour
							// branch uses "HH:mm" and would give "21:05" for the same evening
							// time.
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(logTag, "current_time:" + current_time);
							remoteViews.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					}
					else if(clockSettings.hourFormat==2)
					{
						if(clockSettings.clockShape != 3)
						{
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(logTag, "current_time:" + current_time);
							remoteViews.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					}
					
					if(clockSettings.hourFormat==1)
					{
						remoteViews.setViewVisibility(R.id.widget_txt_clock3_am_pm,View.VISIBLE);
					}
					else
					{
						remoteViews.setViewVisibility(R.id.widget_txt_clock3_am_pm,View.GONE);
					}
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadImage(R.id.widget_img_clock3_bg, clockSettings.imagePath);
					
					startTimerService(3);
				}
				// A single push covers both styles and also the case where neither style matched.
				updateWidget();
			}else if(clockSettings.clockShape ==1)
			{
				// Layouts 2, 3 and 5 are hidden here; clockStyle below picks between layouts 1 and
				// 4.
				remoteViews.setViewVisibility(R.id.widget_layclock2,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock3,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5,View.GONE);
				
				float fontOpacity = (clockSettings.fontOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:" + clockSettings.fontOpacity);
				Logger.logInfo(logTag, "new_value_font_opacity:" + Math.round(fontOpacity));
				
				float amPmOpacity = (clockSettings.amPmOpacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:" + clockSettings.amPmOpacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:" + Math.round(amPmOpacity));
				if(clockSettings.clockStyle==1)
				{
					remoteViews.setViewVisibility(R.id.widget_layclock4,View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock1,View.VISIBLE);
					remoteViews.setOnClickPendingIntent(R.id.widget_layclock1, pendingIntent);
					// fontOpacity sets the alpha of the face image and amPmOpacity sets the alpha
					// of the second hand, as in layout 2.
					remoteViews.setInt(R.id.widget_imgClock1Alpha, "setAlpha", Math.round(fontOpacity));
					remoteViews.setInt(R.id.widget_AnalogClock1Second, "setAlpha", Math.round(amPmOpacity));
					
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadImage(R.id.widget_img_clock1_bg, clockSettings.imagePath);
					
					if(clockSettings.secondHand==1)
					{
						remoteViews.setViewVisibility(R.id.widget_AnalogClock1Second, View.VISIBLE);
					}
					else
					{
						remoteViews.setViewVisibility(R.id.widget_AnalogClock1Second, View.GONE);
					}
					startTimerService(1);
				}
				else if(clockSettings.clockStyle==2)
				{
					remoteViews.setViewVisibility(R.id.widget_layclock1,View.GONE);
					remoteViews.setViewVisibility(R.id.widget_layclock4,View.VISIBLE);
					remoteViews.setOnClickPendingIntent(R.id.widget_layclock4, pendingIntent);
					// Layout 4 fills its date, time and AM/PM texts the same way layout 3 does,
					// but with the clock4 view ids.
					int color = context.getResources().getColor(R.color.txt_white);
					remoteViews.setTextColor(R.id.widget_txt_clock4_date, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock4_time, Color.argb(Math.round(fontOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					remoteViews.setTextColor(R.id.widget_txt_clock4_am_pm, Color.argb(Math.round(amPmOpacity), Color.red(color), Color.green(color), Color.blue(color)));
					
					remoteViews.setTextViewText(R.id.widget_txt_clock4_date, current_date);
					remoteViews.setTextViewText(R.id.widget_txt_clock4_am_pm, current_am_pm);
					
					if(clockSettings.hourFormat==1)
					{
						if(clockSettings.clockShape != 3)
						{
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(logTag, "current_time:" + current_time);
							remoteViews.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					}
					else if(clockSettings.hourFormat==2)
					{
						if(clockSettings.clockShape != 3)
						{
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(logTag, "current_time:" + current_time);
							remoteViews.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					}
					
					if(clockSettings.hourFormat==1)
					{
						remoteViews.setViewVisibility(R.id.widget_txt_clock4_am_pm,View.VISIBLE);
					}
					else
					{
						remoteViews.setViewVisibility(R.id.widget_txt_clock4_am_pm,View.GONE);
					}
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadImage(R.id.widget_img_clock4_bg, clockSettings.imagePath);
					
					startTimerService(4);
				}
				updateWidget();
			}
			else
			{
				// Reached for any clockShape other than 1, 2 or 3. It shows layout 2 with the
				// second hand hidden and starts no tick service.
				Logger.logInfo(logTag, "Clock Data Null");
				remoteViews.setViewVisibility(R.id.widget_layclock1,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock2,View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_layclock3,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock4,View.GONE);
				remoteViews.setViewVisibility(R.id.widget_layclock5,View.GONE);
				
				remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
				remoteViews.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
				updateWidget();
			}
		}
		else
		{
			Logger.logInfo(logTag, "Clock Data No Active Widget");
			// With no settings at all, the widget falls back to layout 2 with the second hand
			// hidden and starts no tick service.
			remoteViews.setViewVisibility(R.id.widget_layclock1,View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock2,View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_layclock3,View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock4,View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock5,View.GONE);
			
			remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
			remoteViews.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
			updateWidget();
		}
	}
	
	private void loadImage(int viewID, String filePath)
	{
		imageLoader.loadImage("file://" + filePath, new Widget5x5ImageListener(this, viewID));
	}
	
	/**
	 * Configures the loader only when imageLoader.isInited() returns false, so repeated broadcasts
	 * leave an existing configuration alone. Exceptions are printed and not rethrown, so callers go
	 * on to build the views.
	 */
	private void initImageLoader()
	{
		try
		{
			// ImageLoader is a process-wide singleton, so every widget that calls this shares one
			// configuration.
			imageLoader = ImageLoader.getInstance();
			
			if(imageLoader != null)
			{
				if(!imageLoader.isInited())
				{
					try
					{
						// The cache folder ".image_backup/Cache" is resolved by StorageUtils
						// relative to storage it chooses for this context.
						File cacheDir = StorageUtils.getOwnCacheDirectory(context, ".image_backup/Cache");
						
						// Images are cached in memory and on disk, decoded as ARGB_8888 and scaled
						// with ImageScaleType.EXACTLY.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
												.cacheInMemory(true)
												.cacheOnDisk(true)
												.bitmapConfig(Bitmap.Config.ARGB_8888)
												.imageScaleType(ImageScaleType.EXACTLY)
												.build();
						
						// The memory cache holds weak references and the disk cache has no size
						// limit.
						ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
													.memoryCache(new WeakMemoryCache())
													.diskCache(new UnlimitedDiskCache(cacheDir))
													.defaultDisplayImageOptions(options)
													.build();
						
						ImageLoader.getInstance().init(imageLoaderConfiguration);
						imageLoader = ImageLoader.getInstance();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the current remoteViews to every instance of this provider, not to a single widget id.
	 * The image listener calls it after setting a bitmap.
	 */
	final void updateWidget()
	{
		ComponentName comName = new ComponentName(context, AnalogClockWidget_5x5.class);
		AppWidgetManager.getInstance(context).updateAppWidget(comName, remoteViews);
	}
	
	/**
	 * layoutType 1 and 2 go to the analog tick service, and 3 to 5 go to the digital one; any
	 * other value starts nothing. The isServiceRunning check skips the start when the service is
	 * already up, so calling this on every refresh sends no duplicate start.
	 */
	public void startTimerService(int layoutType)
    {
		Logger.logInfo(logTag, "initializeTimerTask");
		
		if(layoutType == 1 || layoutType == 2)
		{
			if(!ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickAnalogClockService.class))
	        {
	        	// The application context is used for the intent and for startService, not the
	        	// receiver's context.
	        	Intent timerServiceIntent = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);
	        	context.getApplicationContext().startService(timerServiceIntent);
	        }
		}
		else if(layoutType == 3 || layoutType == 4 || layoutType == 5)
		{
			if(!ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickDigitalClockService.class))
	        {
	        	Intent timerServiceIntent = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);
	        	context.getApplicationContext().startService(timerServiceIntent);
	        }
		}
    }
	
	// Called in response to the ACTION_APPWIDGET_OPTIONS_CHANGED broadcast when this widget has been layed out at a new size.
	@Override
	public void onAppWidgetOptionsChanged(Context _context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) 
	{
		Logger.logInfo(logTag, "onAppWidgetOptionsChanged");
		this.context = _context;
		super.onAppWidgetOptionsChanged(_context, appWidgetManager, appWidgetId, newOptions);
		// Only asks ClockUtils to start the clock services; it does not rebuild remoteViews.
		ClockUtils.startClockServices(context);
	}
	
	// Called in response to the ACTION_APPWIDGET_DELETED broadcast when one or more AppWidget instances have been deleted. 
	// This will only be called if this widget was actually instantiated.
	@Override 
	public void onDeleted(Context _context, int[] appWidgetIds) 
	{
		Logger.logInfo(logTag, "onDeleted");
		this.context = _context;
		super.onDeleted(_context, appWidgetIds);
		ClockUtils.startClockServices(context);
	}
	
	// Called in response to the ACTION_APPWIDGET_DISABLED broadcast, which is sent when the last instance of this AppWidget provider is removed. 
	// This will only be called once when the last AppWidget instance is removed, not every time an instance is removed.
	@Override 
	public void onDisabled(Context _context) 
	{
		Logger.logInfo(logTag, "onDisabled");
		this.context = _context;
		// The 5x5 active flag is cleared before ClockUtils.stopClockServicesIfNoWidget runs.
		ClockUtils.putBooleanPref(context, "widget_active_5x5", false);
		ClockUtils.stopClockServicesIfNoWidget(context);
		super.onDisabled(_context);
	}
	
	// Called in response to the ACTION_APPWIDGET_ENABLED broadcast, sent when an instance of this AppWidget provider is created for the first time. 
	// This will be called only once, no matter how many times you create an instance.
	@Override 
	public void onEnabled(Context _context) 
	{
		Logger.logInfo(logTag, "onEnabled");
		this.context = _context;
		// The flag is set first, then the loader, the views and the first render follow in that
		// order, because updateClockViews needs both imageLoader and remoteViews.
		ClockUtils.putBooleanPref(context, "widget_active_5x5", true);
		initImageLoader();
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock_5x5);
		updateClockViews();
		super.onEnabled(_context);
	}
	
	// Called for every broadcast to this provider; rebuilds the views on the custom 5x5 change action.
	@Override 
	public void onReceive(Context _context, Intent intent) 
	{
		this.context = _context;
		Logger.logInfo(logTag, "onReceive");
		String action = intent.getAction();
		Logger.logInfo(logTag, "action : "+action);
		// Standard update broadcasts are only logged here; super.onReceive at the end forwards
		// them to onUpdate.
		if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
		{
			Logger.logInfo(logTag, "ACTION_APPWIDGET_UPDATE");
		}
		else if(action.equals("com.widget.update.custom.action.five"))   
		{
			Logger.logInfo(logTag, "WIDGET_CHANGE_CUSTOM_ACTION_5x5");
			this.context = _context;
			// Same rebuild sequence as onEnabled, but without touching the active flag.
			initImageLoader();
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock_5x5);
			updateClockViews();
		}
		// AppWidgetProvider.onReceive forwards the standard widget actions to onUpdate, onEnabled,
		// onDisabled and the other callbacks, so they run after the custom handling above.
		super.onReceive(_context, intent);
	}
	
	// Called in response to the ACTION_APPWIDGET_RESTORED broadcast when widgets have been restored from a backup. 
	@Override 
	public void onRestored(Context _context, int[] oldWidgetIds, int[] newWidgetIds) 
	{
		Logger.logInfo(logTag, "onRestored");
		this.context = _context;
		super.onRestored(_context, oldWidgetIds, newWidgetIds);
	}
	
	// Called to update this widget when the system sends the APPWIDGET_UPDATE broadcast.
	@Override  
	public void onUpdate(Context _context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		Logger.logInfo(logTag, "onUpdate");
		this.context = _context;
		super.onUpdate(_context, appWidgetManager, appWidgetIds);
		// Update broadcasts do not re-render the views here; they only ensure the clock services
		// are running.
		ClockUtils.startClockServices(context);
	}
}
