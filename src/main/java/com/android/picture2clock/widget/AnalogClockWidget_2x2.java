/*
 * Drives a 2x2 home-screen clock widget. When the widget is enabled or a custom broadcast arrives,
 * it reads the stored widget settings, fills one RemoteViews with one of five layout variants,
 * pushes it to every instance of this provider and starts a tick service for that variant. Each
 * callback sets the context field first. onEnabled and the custom action in onReceive also set up
 * the image loader and a fresh views object before calling refreshClock, which picks the variant,
 * sets alpha, colours and text, queues background loads and calls pushUpdate. The other callbacks
 * only record the active flag or call ClockUtils service helpers.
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
import com.android.picture2clock.services.TimerTickAnalogClockService;
import com.android.picture2clock.services.TimerTickDigitalClockService;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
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
public class AnalogClockWidget_2x2 extends AppWidgetProvider {
	private String logTag = getClass().getSimpleName();
	
	/**
	 * Set at the top of every callback. refreshClock, pushUpdate and startTimerService read it and
	 * need it set first.
	 */
	private Context context;
	
	/**
	 * Package-private, so other classes in this package can reach it. It is rebuilt from
	 * R.layout.widget_clock_2x2 before each refreshClock call, and every setter in refreshClock
	 * writes into this one object.
	 */
	RemoteViews views;
	/**
	 * Holds the Universal Image Loader singleton after initImageLoader has run. Like any object
	 * field, it is null until it is first assigned.
	 */
	ImageLoader imageLoader;
	
	/**
	 * Requires context, views and imageLoader to be set, as onEnabled and the custom action in
	 * onReceive do. Variant chosen: shape 3 uses layout 5. Shape 2 uses layout 2 when
	 * clockStyle is 1 and layout 3 when it is 2. Shape 1 uses layout 1 when clockStyle is
	 * 1 and layout 4 when it is 2. Any other shape, or no settings at all, falls back to layout 2
	 * with its second hand hidden.
	 */
	private void refreshClock(){
		// A null result goes to the final else branch, which shows layout 2 with no second hand
		// and starts no tick service.
		ClockSettings clockSettings = ClockUtils.getWidgetClock(context);
		/* content click listen */
		Intent intent = new Intent(context, DashBoardActivity.class);
		// One PendingIntent is built per refresh and attached to whichever layout ends up visible,
		// so a tap on the widget opens DashBoardActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
		if(clockSettings != null){
			Logger.logInfo(logTag, "Clock Data Not Null");
			// This calendar only feeds the log line below. The texts shown on the widget come from
			// ClockUtils.formatTime.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// Minutes and seconds get a leading zero below 10, but the hour does not, so 9:07:03
			// logs as "Time:9:07:03".
			Logger.logInfo(logTag, "Time:"+String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+((minute<10)?"0":"")+String.valueOf(minute)+":"+((second<10)?"0":"")+String.valueOf(second));
			String current_date = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
			// Upper-casing with Locale.US keeps the case mapping the same whatever locale the
			// device uses.
			String current_am_pm = ClockUtils.formatTime(System.currentTimeMillis(), "aa").toUpperCase(Locale.US);
			Logger.logInfo(logTag, "current_date:"+current_date);
			Logger.logInfo(logTag, "current_am_pm:"+current_am_pm);
			// Each branch hides the layouts it does not use, shows one, and ends by calling
			// pushUpdate. Views that a branch neither hides nor shows keep whatever visibility the
			// layout file gives them.
			if(clockSettings.clockShape == 3){
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.VISIBLE);
				views.setOnClickPendingIntent(R.id.widget_layclock5, pendingIntent);
				
				/* map opacity from 0..1 to 0..255 */
				float old_value_font_opacity = clockSettings.fontOpacity;
				// Linear map from 0..1 onto 0..255. For example, a fontOpacity of 0.5 gives 127.5,
				// which Math.round turns into 128. Nothing clamps the value, so the stored opacity
				// must already lie in 0..1 to give a valid alpha.
				float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:"+old_value_font_opacity);
				Logger.logInfo(logTag, "new_value_font_opacity:"+Math.round(new_value_font_opacity));
				float old_value_am_pm_opacity = clockSettings.amPmOpacity;
				float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:"+old_value_am_pm_opacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:"+Math.round(new_value_am_pm_opacity));
				
				// Only the red, green and blue of the txt_white resource are kept; the alpha comes
				// from the mapped opacity.
				int txt_color = context.getResources().getColor(R.color.txt_white);
				views.setTextColor(R.id.widget_txt_clock5_date,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
				views.setTextColor(R.id.widget_txt_clock5_time,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
				// The AM/PM label takes its alpha from amPmOpacity, so it can fade separately from
				// the date and time text.
				views.setTextColor(R.id.widget_txt_clock5_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
				
				// The AM/PM text is written even when the label is about to be hidden, because
				// visibility is decided only after the hour format is checked.
				views.setTextViewText(R.id.widget_txt_clock5_am_pm, current_am_pm);
				// hourFormat 1 means a 12-hour "hh" hour and 2 means a 24-hour "HH" hour. With
				// any other value the time text is left as it was, and the AM/PM label is hidden
				// below.
				if(clockSettings.hourFormat == 1){
					if(clockSettings.clockShape == 3){
						String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "hh");
						String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");
						Logger.logInfo(logTag, "current_time_hh:"+current_time_hh);
						Logger.logInfo(logTag, "current_time_mm:"+current_time_mm);
						// This variant splits the time across two views: the hour goes in the time
						// view and the minutes in the date view. At 14:05 with hourFormat 1 they
						// read "02" and "05".
						views.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);
					}
				}else if(clockSettings.hourFormat == 2){
					if(clockSettings.clockShape == 3){
						String current_time_hh = ClockUtils.formatTime(System.currentTimeMillis(), "HH");
						String current_time_mm = ClockUtils.formatTime(System.currentTimeMillis(), "mm");
						Logger.logInfo(logTag, "current_time_hh:"+current_time_hh);
						Logger.logInfo(logTag, "current_time_mm:"+current_time_mm);
						views.setTextViewText(R.id.widget_txt_clock5_time, current_time_hh);
						views.setTextViewText(R.id.widget_txt_clock5_date, current_time_mm);
					}
				}
				
				if(clockSettings.hourFormat == 1){
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm, View.VISIBLE);
				}else{
					views.setViewVisibility(R.id.widget_txt_clock5_am_pm, View.GONE);
				}
				
				/* set background */
				if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
					loadBackground(R.id.widget_img_clock5_bg, clockSettings.imagePath);
				// In this branch the update is pushed before the tick service is started. The
				// shape 1 and 2 branches start the service first and push afterwards.
				pushUpdate();
				// 5 falls in the digital group of startTimerService.
				startTimerService(5);
			}else if(clockSettings.clockShape == 2){
				// Layouts 2 and 3 are left alone here. One of them is shown and the other hidden
				// once clockStyle is checked.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				
				float old_value_font_opacity = clockSettings.fontOpacity;
				float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:"+old_value_font_opacity);
				Logger.logInfo(logTag, "new_value_font_opacity:"+Math.round(new_value_font_opacity));
				float old_value_am_pm_opacity = clockSettings.amPmOpacity;
				float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:"+old_value_am_pm_opacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:"+Math.round(new_value_am_pm_opacity));
				/* check wich type*/
				if(clockSettings.clockStyle == 1){
					views.setViewVisibility(R.id.widget_layclock3, View.GONE);
					views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
					
					// setInt calls the view's setAlpha(int) method through RemoteViews. The clock
					// face takes its alpha from the font opacity and the second-hand view takes it
					// from the AM/PM opacity, so 0.5 and 1.0 give 128 and 255.
					views.setInt(R.id.widget_imgClock2Alpha, "setAlpha", Math.round(new_value_font_opacity));
					views.setInt(R.id.widget_AnalogClock2Second, "setAlpha", Math.round(new_value_am_pm_opacity));
					
					/* set background */
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadBackground(R.id.widget_img_clock2_bg, clockSettings.imagePath);
					
					// The second-hand view shows only when secondHand is 1.
					if(clockSettings.secondHand == 1){
						views.setViewVisibility(R.id.widget_AnalogClock2Second, View.VISIBLE);
					}else{
						views.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
					}
					// 2 selects the analog tick service.
					startTimerService(2);
				}else if(clockSettings.clockStyle == 2){
					views.setViewVisibility(R.id.widget_layclock2, View.GONE);
					views.setViewVisibility(R.id.widget_layclock3, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.widget_layclock3, pendingIntent);
					
					int txt_color = context.getResources().getColor(R.color.txt_white);
					views.setTextColor(R.id.widget_txt_clock3_date,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					views.setTextColor(R.id.widget_txt_clock3_time,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					views.setTextColor(R.id.widget_txt_clock3_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					
					// The date is formatted with "EEE, dd MMM yyyy" near the top of refreshClock.
					views.setTextViewText(R.id.widget_txt_clock3_date, current_date);
					views.setTextViewText(R.id.widget_txt_clock3_am_pm, current_am_pm);
					if(clockSettings.hourFormat == 1){
						if(clockSettings.clockShape != 3){
							// At 21:30 this pattern gives "09:30". The "HH:mm" pattern in the next
							// branch gives "21:30".
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(logTag, "current_time:"+current_time);
							views.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					}else if(clockSettings.hourFormat == 2){
						if(clockSettings.clockShape != 3){
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(logTag, "current_time:"+current_time);
							views.setTextViewText(R.id.widget_txt_clock3_time, current_time);
						}
					}
					
					if(clockSettings.hourFormat == 1){
						views.setViewVisibility(R.id.widget_txt_clock3_am_pm, View.VISIBLE);
					}else{
						views.setViewVisibility(R.id.widget_txt_clock3_am_pm, View.GONE);
					}
					
					/* set background */
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadBackground(R.id.widget_img_clock3_bg,clockSettings.imagePath);
					
					// 3 selects the digital tick service.
					startTimerService(3);
				}
				// If clockStyle is neither 1 nor 2, no layout is made visible, no tick service
				// is started, and the update is still pushed.
				pushUpdate();
			}else if(clockSettings.clockShape == 1){
				views.setViewVisibility(R.id.widget_layclock2, View.GONE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				
				float old_value_font_opacity = clockSettings.fontOpacity;
				float new_value_font_opacity = (old_value_font_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_font_opacity:"+old_value_font_opacity);
				Logger.logInfo(logTag, "new_value_font_opacity:"+Math.round(new_value_font_opacity));
				float old_value_am_pm_opacity = clockSettings.amPmOpacity;
				float new_value_am_pm_opacity = (old_value_am_pm_opacity - 0.0F) / (1.0F - 0.0F) * (255.0F - 0.0F) + 0.0F;
				Logger.logInfo(logTag, "old_value_am_pm_opacity:"+old_value_am_pm_opacity);
				Logger.logInfo(logTag, "new_value_am_pm_opacity:"+Math.round(new_value_am_pm_opacity));
				/* check wich type*/
				if(clockSettings.clockStyle == 1){
					views.setViewVisibility(R.id.widget_layclock4, View.GONE);
					views.setViewVisibility(R.id.widget_layclock1, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.widget_layclock1, pendingIntent);
					
					// As in layout 2: the face alpha comes from fontOpacity and the second hand's
					// alpha from amPmOpacity.
					views.setInt(R.id.widget_imgClock1Alpha, "setAlpha", Math.round(new_value_font_opacity));
					views.setInt(R.id.widget_AnalogClock1Second, "setAlpha", Math.round(new_value_am_pm_opacity));
					
					/* set background */
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadBackground(R.id.widget_img_clock1_bg, clockSettings.imagePath);
					
					if(clockSettings.secondHand == 1){
						views.setViewVisibility(R.id.widget_AnalogClock1Second, View.VISIBLE);
					}else{
						views.setViewVisibility(R.id.widget_AnalogClock1Second, View.GONE);
					}
					// 1 selects the analog tick service.
					startTimerService(1);
				}else if(clockSettings.clockStyle == 2){
					views.setViewVisibility(R.id.widget_layclock1, View.GONE);
					views.setViewVisibility(R.id.widget_layclock4, View.VISIBLE);
					// Layout 4 is the text clock for shape 1. It is filled the same way as layout
					// 3 is for shape 2, but with the clock4 view ids.
					views.setOnClickPendingIntent(R.id.widget_layclock4, pendingIntent);
					
					int txt_color = context.getResources().getColor(R.color.txt_white);
					views.setTextColor(R.id.widget_txt_clock4_date,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					views.setTextColor(R.id.widget_txt_clock4_time,Color.argb(Math.round(new_value_font_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					views.setTextColor(R.id.widget_txt_clock4_am_pm,Color.argb(Math.round(new_value_am_pm_opacity),Color.red(txt_color),Color.green(txt_color),Color.blue(txt_color)));
					
					views.setTextViewText(R.id.widget_txt_clock4_date, current_date);
					views.setTextViewText(R.id.widget_txt_clock4_am_pm, current_am_pm);
					if(clockSettings.hourFormat == 1){
						if(clockSettings.clockShape != 3){
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "hh:mm");
							Logger.logInfo(logTag, "current_time:"+current_time);
							views.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					}else if(clockSettings.hourFormat == 2){
						if(clockSettings.clockShape != 3){
							String current_time = ClockUtils.formatTime(System.currentTimeMillis(), "HH:mm");
							Logger.logInfo(logTag, "current_time:"+current_time);
							views.setTextViewText(R.id.widget_txt_clock4_time, current_time);
						}
					}
					
					if(clockSettings.hourFormat == 1){
						views.setViewVisibility(R.id.widget_txt_clock4_am_pm, View.VISIBLE);
					}else{
						views.setViewVisibility(R.id.widget_txt_clock4_am_pm, View.GONE);
					}
					
					if(clockSettings.imagePath != null && clockSettings.imagePath.length() != 0)
						loadBackground(R.id.widget_img_clock4_bg, clockSettings.imagePath);
					
					// 4 selects the digital tick service.
					startTimerService(4);
				}
				pushUpdate();
			}else{
				// Reached when clockShape is not 1, 2 or 3.
				Logger.logInfo(logTag, "Clock Data Null");
				// Same view state as the null-settings fallback: layout 2 is shown, its second
				// hand is hidden, and no tick service is started.
				views.setViewVisibility(R.id.widget_layclock1, View.GONE);
				views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
				views.setViewVisibility(R.id.widget_layclock3, View.GONE);
				views.setViewVisibility(R.id.widget_layclock4, View.GONE);
				views.setViewVisibility(R.id.widget_layclock5, View.GONE);
				
				views.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
				views.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
				pushUpdate();
			}
		}else{
			Logger.logInfo(logTag, "Clock Data No Active Widget");
			views.setViewVisibility(R.id.widget_layclock1, View.GONE);
			views.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
			views.setViewVisibility(R.id.widget_layclock3, View.GONE);
			views.setViewVisibility(R.id.widget_layclock4, View.GONE);
			views.setViewVisibility(R.id.widget_layclock5, View.GONE);
			
			views.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
			views.setOnClickPendingIntent(R.id.widget_layclock2, pendingIntent);
			pushUpdate();
		}
	}
	
	private void loadBackground(int view_id, String path){
		imageLoader.loadImage("file://" + path,new Widget2x2ImageListener(this, view_id));
	}
	
	/**
	 * Configuration runs only when imageLoader.isInited() returns false. Any exception is printed
	 * and swallowed, so imageLoader keeps whatever value it was last given, which may be null.
	 */
	private void initImageLoader(){
		try{
			imageLoader = ImageLoader.getInstance();
        	// isInited is checked first so the process-wide singleton is configured at most once.
        	// Later calls only fetch the instance.
        	if(imageLoader != null && !imageLoader.isInited()){
        		try{
	        		// Disk cache files go under ".image_backup/Cache", a directory named relative
	        		// to storage picked by StorageUtils for this context.
	        		File cacheDir = StorageUtils.getOwnCacheDirectory(context,".image_backup/Cache");
	        		// Images are cached in memory and on disk, decoded as ARGB_8888 and scaled
	        		// with ImageScaleType.EXACTLY.
	        		DisplayImageOptions options = new DisplayImageOptions.Builder()
	        			.cacheInMemory(true)
			        	.cacheOnDisk(true)
			        	.bitmapConfig(Bitmap.Config.ARGB_8888)
			        	.imageScaleType(ImageScaleType.EXACTLY)
			        	.build();
	        		
	        		// WeakMemoryCache keeps bitmaps through weak references, so the memory cache
	        		// can be cleared by garbage collection. UnlimitedDiskCache sets no size limit
	        		// on the disk directory.
	        		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
						.memoryCache(new WeakMemoryCache())
						.diskCache(new UnlimitedDiskCache(cacheDir))
			        	.defaultDisplayImageOptions(options)
			        	.build();
	        		
	        		ImageLoader.getInstance().init(config);
	        		imageLoader = ImageLoader.getInstance();
        		}catch(Exception ex){
        			ex.printStackTrace();
        		}
        	}
        }catch(Exception ex){
        	ex.printStackTrace();
        }
	}
	
	final void pushUpdate() {
		 // Passing a ComponentName instead of widget ids applies the same views to every placed
		 // instance of this provider.
		 ComponentName theWidget =  new ComponentName(context, AnalogClockWidget_2x2.class);				
		 AppWidgetManager manager = AppWidgetManager.getInstance(context);
	     manager.updateAppWidget(theWidget, views);
	}
	
	/**
	 * layoutType is the number of the layout variant that refreshClock made visible. Values
	 * outside 1 to 5 fall through the switch, so no service is started.
	 */
	public void startTimerService(int layoutType) {
		Logger.logInfo(logTag, "initializeTimerTask");
		/* layouts 1 and 2 are analog, 3 to 5 are digital */
		switch (layoutType) {
		case 1:
		case 2:
			// The running check means a service that is already ticking does not get another start
			// request on every refresh. The application context is used so the start request does
			// not depend on the receiver's short-lived context.
			if (!ClockUtils.isServiceRunning(context.getApplicationContext(),TimerTickAnalogClockService.class)){
				Intent i = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);
				context.getApplicationContext().startService(i);
			}
			break;
		case 3:
		case 4:
		case 5:
			if (!ClockUtils.isServiceRunning(context.getApplicationContext(),TimerTickDigitalClockService.class)){
				Intent i = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);
				context.getApplicationContext().startService(i);
			}
			break;
		}
	}
	
	//Widget Overwrites
	@Override
	public void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {
		Logger.logInfo(logTag, "onAppWidgetOptionsChanged");
		this.context = context;
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		// The stored context is passed on after the base class call, the same order onDeleted and
		// onUpdate use.
		ClockUtils.startClockServices(this.context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Logger.logInfo(logTag, "onDeleted");
		this.context = context;
		super.onDeleted(context, appWidgetIds);
		ClockUtils.startClockServices(this.context);
	}
	
	@Override
	public void onDisabled(final Context context) {
		Logger.logInfo(logTag, "onDisabled");
		this.context = context;
		/* put active widget status at preference */
		ClockUtils.putBooleanPref(this.context, "widget_active_2x2", false);
		ClockUtils.stopClockServicesIfNoWidget(this.context);
		// The base call comes last here, after the preference write and the service helper have
		// run.
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(final Context context) {
		Logger.logInfo(logTag, "onEnabled");
		this.context = context;
		/* put active widget status at preference */
		ClockUtils.putBooleanPref(this.context, "widget_active_2x2", true);
		initImageLoader();
		// A manifest receiver is created anew for each broadcast, so the views and imageLoader
		// fields do not carry over from earlier callbacks and must be built before refreshClock
		// runs.
		views = new RemoteViews(this.context.getPackageName(),R.layout.widget_clock_2x2);
		refreshClock();
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.logInfo(logTag, "onReceive");
		String action = intent.getAction();
		Logger.logInfo(logTag, "action : "+action);
		// The standard update action is only logged here. super.onReceive at the end passes it on
		// to onUpdate.
		if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)){
			Logger.logInfo(logTag, "ACTION_APPWIDGET_UPDATE");
		}else if(action.equals("com.widget.update.custom.action.two")){
			Logger.logInfo(logTag, "WIDGET_CHANGE_CUSTOM_ACTION_2x2");
			this.context = context;
			initImageLoader();
			views = new RemoteViews(this.context.getPackageName(),R.layout.widget_clock_2x2);
			refreshClock();
		}
		// The base class sends the standard widget actions on to onUpdate, onEnabled, onDisabled,
		// onDeleted, onAppWidgetOptionsChanged and onRestored, so context is already set when they
		// run.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onRestored(Context context, int[] oldWidgetIds,
			int[] newWidgetIds) {
		Logger.logInfo(logTag, "onRestored");
		this.context = context;
		// Apart from logging, this callback only stores the context and defers to the base class;
		// no views are rebuilt.
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Logger.logInfo(logTag, "onUpdate");
		this.context = context;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// This call runs after the base class update.
		ClockUtils.startClockServices(this.context);
	}
}
