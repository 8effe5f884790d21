/*
 * Keeps analog clock home-screen widgets of four sizes current from a started service.
 * onStartCommand reads its extras and either stops or, after 3 s, posts one of two runnables built
 * around this service. updateWidgetsWithImage turns the stored ClockSettings into a layout number,
 * pushes full RemoteViews to each active widget size, then loads a background image
 * asynchronously. updateWidgets only pushes the second-hand image as a partial update.
 * initializeTimerTask chooses a 1 s or 60 s tick and schedules a single AnalogClockDateTask. The
 * handler, timer, task and tickInterval are shared across these paths. onDestroy cancels them, and
 * onTaskRemoved arranges a restart.
 */
package com.android.picture2clock.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.Timer;
import java.util.TimerTask;

public class TimerTickAnalogClockService extends Service {

	/**
	 * Created lazily by initializeTimerTask and reused on later calls. onDestroy cancels it and
	 * sets it to null.
	 */
	public Timer timer;
	/**
	 * While this is non-null, initializeTimerTask schedules nothing new, so a changed tickInterval
	 * only applies after onDestroy clears it.
	 */
	public TimerTask tickTask;
	String tag = this.getClass().getSimpleName();

	// milliseconds
	private int tickInterval = 1000;
	/**
	 * Milliseconds until the first tick. It is set on every initializeTimerTask call: 0 for 1 s
	 * ticks, otherwise the time left to the next full minute.
	 */
	private int initialDelay = 0;
	/**
	 * Both flags persist between starts of the same instance, because a start without the matching
	 * extra leaves the previous value.
	 */
	boolean stopped = false;
	boolean updating = false;
	/**
	 * Wait in milliseconds before either runnable runs after onStartCommand.
	 */
	long postDelay = 3000;
	Handler handler = new Handler();

	Runnable dateRefreshRunnable = new ServiceRefreshRunnable(this);
	Runnable secondRefreshRunnable = new ServiceResumeRunnable(this);

	/**
	 * Null until onStartCommand runs, and every update method reads it, so updates must not run
	 * before the first start.
	 */
	Context appContext;
	
	String dateText = "";
	
	ImageLoader imageLoader;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service only runs when started.
		return null;
	}

	/**
	 * Reads the clock one tickInterval ahead and picks the drawable for that second. For example,
	 * at 12:00:07.4 with a 1000 ms tick, sec is 8 and the name is "analog1_white_seconds08".
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	private void updateSecondHand(int secondType, int layoutType, RemoteViews remoteViews, Class<?> widgetClass) {
		Calendar time = Calendar.getInstance();
		
		time.setTimeInMillis(System.currentTimeMillis() + tickInterval);
		
		int hr = time.get(Calendar.HOUR_OF_DAY);
		int min = time.get(Calendar.MINUTE);
		int sec = time.get(Calendar.SECOND);
					
		Logger.logInfo(tag, "Time:" + String.valueOf(hr) + ":" + (min < 10 ? "0" : "") + String.valueOf(min) + ":" + (sec < 10 ? "0" : "") + String.valueOf(sec));

		String seconds = (sec < 10 ? "0" : "") + String.valueOf(sec);
		int secondHandResId = 0;
		
		secondHandResId = appContext.getResources().getIdentifier("analog" + secondType + "_white_seconds" + seconds, "drawable", appContext.getPackageName());

		// Only layouts 1 and 2 set a second-hand image. Layouts 3 to 5 still push the unchanged
		// views below.
		if (layoutType == 2) {
			remoteViews.setImageViewResource(R.id.widget_AnalogClock2Second, secondHandResId);
		} else if (layoutType == 1) {
			remoteViews.setImageViewResource(R.id.widget_AnalogClock1Second, secondHandResId);
		}

		// A partial update of every placed instance of that widget provider keeps the views that
		// updateClockWidget and setWidgetBitmap set.
		ComponentName comp = new ComponentName(appContext, widgetClass);
		AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
		// Only the views set on this RemoteViews change, on every placed instance of the provider.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(comp), remoteViews);
	}

	/**
	 * Sets a bitmap on view resId and partially updates every instance of widgetClass, so views
	 * from the full update stay as they are.
	 */
	void setWidgetBitmap(final int resId, final Bitmap bitmap, RemoteViews remoteViews, Class<?> widgetClass) {
		remoteViews.setImageViewBitmap(resId, bitmap);

		ComponentName comp = new ComponentName(appContext, widgetClass);
		AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(comp), remoteViews);
	}
	
	private void loadBackgroundImage(final int layoutType, String imagePath) {
		try {
			String load_path = "file://" + imagePath;
			
			imageLoader.loadImage(load_path, 
					new AnalogClockBitmapListener(this, layoutType));	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the full widget state for layouts 1 and 2: the visible container, click action, alpha
	 * values and second-hand visibility. For other layouts the RemoteViews is pushed unchanged.
	 * updateAppWidget replaces the views of every instance of the provider.
	 */
	private void updateClockWidget(ClockSettings settings, int layoutType, RemoteViews remoteViews, Class<?> widgetClass) {
		// when user clicks widget, you want your activity to start 
		Intent intent = new Intent(appContext, DashBoardActivity.class);
		// Request code 0 with no flags, so every size and instance shares the same PendingIntent
		// that opens DashBoardActivity.
		PendingIntent pending = PendingIntent.getActivity(appContext, 0, intent, 0);
		
		Logger.logInfo(tag, "Clock Data Not Null");
		
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());

		int hr = time.get(Calendar.HOUR_OF_DAY);
		int min = time.get(Calendar.MINUTE);
		int sec = time.get(Calendar.SECOND);

		Logger.logInfo(tag, "Time:" + String.valueOf(hr) + ":" + (min < 10 ? "0" : "") + String.valueOf(min) + ":" + (sec < 10 ? "0" : "") + String.valueOf(sec));
					
		String current_date = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
		String current_am_pm = ClockUtils.formatTime(System.currentTimeMillis(), "aa").toUpperCase(Locale.US);
		
		Logger.logInfo(tag, "current_date:" + current_date);
		Logger.logInfo(tag, "current_am_pm:" + current_am_pm);

		float oldMin = 0.0f;
		float oldMax = 1.0f;
		float newMin = 0.0f;
		float newMax = 255.0f;
		
		float oldValueFontOpacity = settings.fontOpacity;
		// Maps opacity from the 0..1 range to 0..255 alpha. For example, 0.5 gives 127.5, which
		// Math.round makes 128. Values outside 0..1 are not clamped.
		float newValueFontOpacity = ((oldValueFontOpacity - oldMin) / (oldMax - oldMin) * (newMax - newMin)) + newMin;
		Logger.logInfo(tag, "old_value_font_opacity:" + oldValueFontOpacity);
		Logger.logInfo(tag, "new_value_font_opacity:" + Math.round(newValueFontOpacity));
		
		float oldValueAmPmOpacity = settings.amPmOpacity;
		// Mapped the same way, but used below as the second hand's alpha.
		float newValueAmPmOpacity = ((oldValueAmPmOpacity - oldMin) / (oldMax - oldMin) * (newMax - newMin)) + newMin;
		Logger.logInfo(tag, "old_value_am_pm_opacity:" + oldValueAmPmOpacity);
		Logger.logInfo(tag, "new_value_am_pm_opacity:" + Math.round(newValueAmPmOpacity));
		
		// Only one of the five clock containers stays visible, and that container gets the click
		// action.
		if (layoutType == 2) {
			remoteViews.setViewVisibility(R.id.widget_layclock1, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock2, View.VISIBLE);
			remoteViews.setOnClickPendingIntent(R.id.widget_layclock2, pending);
							
			remoteViews.setInt(R.id.widget_imgClock2Alpha, "setAlpha", Math.round(newValueFontOpacity));
			
			// The second-hand view takes the AM/PM opacity, not the font opacity.
			remoteViews.setInt(R.id.widget_AnalogClock2Second, "setAlpha", Math.round(newValueAmPmOpacity));
			
			// Only secondHand == 1 shows the second hand. Any other value hides it.
			if (settings.secondHand == 1) {
				remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.widget_AnalogClock2Second, View.GONE);
			}
			
		} else if (layoutType == 1) {
			remoteViews.setViewVisibility(R.id.widget_layclock2, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock3, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock5, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_layclock1, View.VISIBLE);
			remoteViews.setOnClickPendingIntent(R.id.widget_layclock1, pending);
							
			remoteViews.setInt(R.id.widget_imgClock1Alpha, "setAlpha", Math.round(newValueFontOpacity));
			
			remoteViews.setInt(R.id.widget_AnalogClock1Second, "setAlpha", Math.round(newValueAmPmOpacity));
			
			if (settings.secondHand == 1) {
				remoteViews.setViewVisibility(R.id.widget_AnalogClock1Second, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.widget_AnalogClock1Second, View.GONE);
			}
			
		}
		 			
		ComponentName comp = new ComponentName(appContext, widgetClass);
		// Unlike the partial updates, this replaces all of the widget's views.
		AppWidgetManager.getInstance(appContext).updateAppWidget(comp, remoteViews);
	}

	// Update All Widget
	final void updateWidgets() {
		// clockShape 3 maps to layout 5. clockShape 2 with clockStyle 1 or 2 maps to 2 or 3.
		// clockShape 1 maps to 1 or 4. Every other combination maps to -1.
		int layoutType = 2;
		// Settings are read again on every call, so a change in settings reaches the next tick
		// without a restart.
		ClockSettings settings = ClockUtils.getWidgetClock(appContext);
		if (settings != null) {
		// Example: clockShape 2 with clockStyle 2 gives layout 3. updateSecondHand then sets no
		// image and pushes an empty partial update.
		if(settings.clockShape == 3) {
			layoutType = 5;
		} else if (settings.clockShape == 2) {
			if (settings.clockStyle == 1) {
				layoutType = 2;
			} else if (settings.clockStyle == 2) {
				layoutType = 3;
			} else {
				layoutType = -1;
			}
		} else if (settings.clockShape == 1) {
			if (settings.clockStyle == 1) {
				layoutType = 1;
			} else if (settings.clockStyle == 2) {
				layoutType = 4;
			} else {
				layoutType = -1;
			}
		} else {
			layoutType = -1;
		}
		
		// Layout -1 means no widget is touched. Null settings also skip every update.
		if (layoutType == -1) {
			// Each active size flag below gets its own RemoteViews, built from that size's layout
			// and sent to that size's provider with second-hand set 1.
			return;
		}
		
		// 2x2 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_2x2", false))
			updateSecondHand(1, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_2x2), AnalogClockWidget_2x2.class);
		// 3x3 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_3x3", false))
			updateSecondHand(1, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_3x3), AnalogClockWidget_3x3.class);
		// 4x4 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_4x4", false))
			updateSecondHand(1, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_4x4), AnalogClockWidget_4x4.class);
		// 5x5 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_5x5", false))
			updateSecondHand(1, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_5x5), AnalogClockWidget_5x5.class);
		}
	}
	
	// Update All Widget
	final void updateWidgetsWithImage() {
		// The starting value 2 is replaced by every branch when settings exist. The mapping is the
		// same as in updateWidgets.
		int layoutType = 2;
		ClockSettings settings = ClockUtils.getWidgetClock(appContext);
		if (settings != null) {
	
			if(settings.clockShape == 3) {
				layoutType = 5;
			} else if (settings.clockShape == 2) {
				if (settings.clockStyle == 1) {
					layoutType = 2;
				} else if (settings.clockStyle == 2) {
					layoutType = 3;
				} else {
					layoutType = -1;
				}
			} else if (settings.clockShape == 1) {
				if (settings.clockStyle == 1) {
					layoutType = 1;
				} else if (settings.clockStyle == 2) {
					layoutType = 4;
				} else {
					layoutType = -1;
				}
			} else {
				layoutType = -1;
			}
			
			if (layoutType == -1) {
				return;
			}
		
		// 2x2 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_2x2", false))
			updateClockWidget(settings, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_2x2), AnalogClockWidget_2x2.class);
		// 3x3 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_3x3", false))
			updateClockWidget(settings, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_3x3), AnalogClockWidget_3x3.class);
		// 4x4 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_4x4", false))
			updateClockWidget(settings, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_4x4), AnalogClockWidget_4x4.class);
		// 5x5 widgets
		if (ClockUtils.getBooleanPref(getApplicationContext(), "widget_active_5x5", false))
			updateClockWidget(settings, layoutType, new RemoteViews(appContext.getPackageName(), R.layout.widget_clock_5x5), AnalogClockWidget_5x5.class);		
			
			// The image is requested only after the full updates have been pushed, and only for a
			// non-empty path. A null or empty path leaves the background as it is.
			if (settings.imagePath != null && !(settings.imagePath.length() == 0)) {
				this.loadBackgroundImage(layoutType, settings.imagePath);
			}
		}
	}
	
	// Image preparing
	final void initImageLoader() {
		try {
			
			// ImageLoader is a process-wide singleton, so a configuration made earlier by any
			// caller is reused here.
			imageLoader = ImageLoader.getInstance();

			// Configuration runs only while imageLoader.isInited() returns false. Otherwise the
			// existing instance is kept.
			if (imageLoader != null && !imageLoader.isInited()) {

				try {
					// The disk cache lives in a ".image_backup/Cache" folder that StorageUtils
					// resolves for this app. Images are decoded as ARGB_8888 and scaled to the
					// exact target size.
					File cacheDir = StorageUtils.getOwnCacheDirectory(this.getApplicationContext(), ".image_backup/Cache");

					DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(defaultOptions).build();

					// init can only take effect once per singleton, which is why the isInited
					// check guards it.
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
	
	// Schedules the repeating clock update task
	public void initializeTimerTask() {

		// Example: clockShape 1, clockStyle 1, secondHand 0 gives 60000 ms.
		Logger.logInfo(tag, "initializeTimerTask");

		ClockSettings settings = ClockUtils.getWidgetClock(appContext);
		if (settings != null) {
			
			// The interval becomes 1000 ms only for clockShape 1 or 2 with clockStyle 1 and
			// secondHand 1. Other known combinations give 60000. Null settings or unlisted values
			// keep the previous interval, which starts at 1000.
			if(settings.clockShape == 3) {
				this.tickInterval = 60000;
			} else if (settings.clockShape == 2) {
				if (settings.clockStyle == 1) {
					if (settings.secondHand == 1) {
						this.tickInterval = 1000;
					} else {
						this.tickInterval = 60000;
					}
				} else if (settings.clockStyle == 2) {
					this.tickInterval = 60000;
				}
			} else if (settings.clockShape == 1) {
				if (settings.clockStyle == 1) {
					if (settings.secondHand == 1) {
						this.tickInterval = 1000;
					} else {
						this.tickInterval = 60000;
					}
				} else if (settings.clockStyle == 2) {
					this.tickInterval = 60000;
				}
			}
		}
		
		if (this.tickInterval == 60000) {
			// delay for some seconds to get the :00 seconds on second hand
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(System.currentTimeMillis());
			
			int sec = time.get(Calendar.SECOND);
			
			Logger.logInfo(tag, "Time:" + (sec < 10 ? "0" : "") + String.valueOf(sec));
			// Aligns the first tick to the next full minute. At second 37 the delay is (60 - 37) *
			// 1000 = 23000 ms. Milliseconds within the second are ignored, so the tick lands up to
			// a second after :00.
			this.initialDelay = (60 - sec) * 1000;
		} else {
			this.initialDelay = 0;
		}
					
		if (timer == null) {
			timer = new Timer();
		}

		if (tickTask == null) {
			tickTask = new AnalogClockDateTask(this);

			try {
				Logger.logInfo(tag, "startTimer");

				// Fixed-delay repeats, first after initialDelay. A cancelled timer or an already
				// scheduled task throws, which is caught and printed here.
				timer.schedule(tickTask, this.initialDelay, this.tickInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.logInfo(tag, "onCreate");
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Logger.logInfo(tag, "onStartCommand");

		// Set on each start, before any runnable is posted, so the runnables and timer task always
		// see a context.
		appContext = getApplicationContext();
		
		try {
            
			// The extra is read only when present. Otherwise stopped keeps its previous value.
			if (intent != null
					&& intent.getExtras() != null
					&& intent.getExtras().containsKey("isStop")) {

				this.stopped = intent.getBooleanExtra("isStop", false);

			}

			if (stopped) {

				// stopSelf leads to onDestroy, which removes the posted runnables and cancels the
				// timer.
				stopSelf();

			} else {

				if (intent != null
						&& intent.getExtras() != null
						&& intent.getExtras().containsKey("isUpdate")) {

					this.updating = intent.getBooleanExtra("isUpdate", false);

				}

				Logger.logInfo(tag, "isUpdate:" + updating);

				if (updating) {
					
					// Both runnables are cleared, so only one is pending. A second start within 3
					// s restarts the wait.
					handler.removeCallbacks(dateRefreshRunnable);
					handler.removeCallbacks(secondRefreshRunnable);

					handler.postDelayed(secondRefreshRunnable, postDelay);
				} else {
					
					// Update Date First	
					dateText = ClockUtils.formatTime(System.currentTimeMillis(), "EEE, dd MMM yyyy");
					
					handler.removeCallbacks(dateRefreshRunnable);
					handler.removeCallbacks(secondRefreshRunnable);

					handler.postDelayed(dateRefreshRunnable, postDelay);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_STICKY lets the system recreate the service with a null intent. The null checks
		// then send it down the non-update path, since both flags start false in a new instance.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		Logger.logInfo(tag, "onDestroy");
		
		try {		
			
			// Removing the callbacks keeps any runnable from running against the destroyed
			// service.
			handler.removeCallbacks(dateRefreshRunnable);
			handler.removeCallbacks(secondRefreshRunnable);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {			
			if (timer != null) {
				try {
					// cancel stops future ticks, and purge drops cancelled tasks from the queue.
					// Both fields are set to null so a later initializeTimerTask builds a fresh
					// timer and task.
					timer.cancel();

					timer.purge();

					timer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (tickTask != null) {
				tickTask.cancel();

				tickTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();

	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onTaskRemoved(Intent rootIntent) {
	    // When the app's task is removed, a one-shot alarm starts this service again one second
	    // later with no extras. ELAPSED_REALTIME does not wake a sleeping device.
	    Logger.logInfo(tag, "FLAGX : 1");
	    
		Intent restartService = new Intent(getApplicationContext(),
	        this.getClass());
	    restartService.setPackage(getPackageName());
	    // Request code 1 keeps this PendingIntent separate from the widgets' activity intent,
	    // which uses code 0.
	    PendingIntent restartServicePI = PendingIntent.getService(
	    getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
	    AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	    alarmService.set(
	    AlarmManager.ELAPSED_REALTIME,
	    SystemClock.elapsedRealtime() + 1000,
	    restartServicePI);
	    super.onTaskRemoved(rootIntent);
	}

}
