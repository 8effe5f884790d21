/*
 * Renders a live preview of one clock design sent as a JSON string extra, which Gson turns into a
 * ClockSettings. onCreate must find every view before applyClockLayout runs, because that method
 * and both refresh helpers use them directly. applyClockLayout shows one of five layouts and
 * applies opacity and background. Digital layouts register a PreviewTimeReceiver for time tick,
 * time-set and timezone broadcasts. Analog layouts with a second hand start a PreviewClockTask on
 * a fixed-rate Timer. onDestroy cancels the timer and the task, and unregisters the receiver only
 * when the receiverRegistered flag says it was registered.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import hu.ngbs.picture2clock.R;

/**
 * Previews one ClockSettings passed as a string extra. clockShape picks the layout family,
 * clockStyle picks analog (1) or digital (2) within clockShape 1 and 2, hourFormat picks
 * 12-hour (1) or 24-hour (2), and secondHand shows the second hand (1).
 */
public class PreviewAnalogActivity extends Activity {

	private ImageView navClock, navBack, navDelete, navSetting;
	private TextView navTitle;
	private LinearLayout saveLayout;
	private LinearLayout layClock1, layClock2, layClock3, layClock4, layClock5;
	private ImageView clock1Background, clock2Background, clock3Background,
			clock4Background, clock5Background;
	private AnalogClock analogClock1, analogClock2;
	private ImageView clock1SecondHand, clock2SecondHand;
	/**
	 * In the clockShape 3 layout, clock5Time holds the hours and clock5Date holds the minutes;
	 * clock5Date never holds a date.
	 */
	TextView clock3Time, clock3Date, clock3AmPm, clock4Time, clock4Date,
			clock4AmPm, clock5Time, clock5Date, clock5AmPm;
	String logTag = getClass().getName();
	String fileName;
	/**
	 * Stays null when the clockData extra is missing, and onCreate then finishes the activity
	 * before anything reads it.
	 */
	ClockSettings clockData;
	ImageLoader imageLoader;
	TextView txtFontOpacity;
	private SeekBar opacitySeekBar;
	ImageView clock1Alpha, clock2Alpha;
	/**
	 * Built during field initialisation with this activity as its argument, so it exists before
	 * onCreate attaches it to saveLayout.
	 */
	View.OnClickListener saveClickListener = new SaveClockClickListener(
			PreviewAnalogActivity.this);
	/**
	 * Bounds of the 0..1 opacity range and the 0..100 progress range. progressOffset is subtracted
	 * from the mapped value before the seek bar is set.
	 */
	float opacityMin = 0.0f;
	float progressMax = 100.0f;
	float progressMin = 0.0f;
	float opacityMax = 1.0f;
	int progressOffset = 10;
	
	final Activity getActivity() {
		return this;
	}

	SeekBar.OnSeekBarChangeListener opacityChangeListener = new AlphaSeekBarListener(
			PreviewAnalogActivity.this);
	/**
	 * A non-null value means a task is already scheduled; startTimerTask checks this so repeated
	 * calls never schedule a second task.
	 */
	private TimerTask secondTickTask;
	private Timer timer;
	/**
	 * Serves both as the timer period in milliseconds and as the look-ahead added to the current
	 * time in the Calendar calculations.
	 */
	private int tickInterval = 1000;

	/**
	 * Created on the thread that constructs the activity, normally the main thread;
	 * registerTimeReceiver passes it so onReceive runs on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * unregisterReceiver throws for a receiver that is not registered, so onDestroy checks this
	 * flag first.
	 */
	private boolean receiverRegistered = false;
	
	/**
	 * Date and AM/PM are written to clocks 3, 4 and 5 whatever the layout; only the time text
	 * depends on clockShape and hourFormat. An hourFormat other than 1 or 2 leaves the time
	 * text unchanged.
	 */
	final void refreshClockTexts(ClockSettings data) {
		Calendar calendar = Calendar.getInstance();
		// This one-tick-ahead Calendar only feeds the log line. The texts below are formatted from
		// the unshifted current time.
		calendar.setTimeInMillis(System.currentTimeMillis() + tickInterval);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		Logger.logInfo(
				logTag,
				"Time:" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
						+ (minute < 10 ? "0" : "") + minute + ":"
						+ (second < 10 ? "0" : "") + second);
		String current_date = ClockUtils.formatTime(
				System.currentTimeMillis(), "EEE, dd MMM yyyy");
		// Upper-casing with Locale.US keeps the case mapping the same whatever the device locale
		// is.
		String current_am_pm = ClockUtils.formatTime(
				System.currentTimeMillis(), "aa").toUpperCase(Locale.US);

		Logger.logInfo(logTag, "current_date:" + current_date);
		Logger.logInfo(logTag, "current_am_pm:" + current_am_pm);
		// clock5Date is left out here because clockShape 3 writes minutes into it below.
		clock3Date.setText(current_date);
		clock4Date.setText(current_date);

		clock3AmPm.setText(current_am_pm);
		clock4AmPm.setText(current_am_pm);
		clock5AmPm.setText(current_am_pm);

		// Uses 12-hour "hh" when hourFormat is 1 and 24-hour "HH" when it is 2.
		if (data.hourFormat == 1) {
			// Shape 3 splits the time: hours go to clock5Time and minutes to clock5Date.
			if (data.clockShape == 3) {
				// Example: at 14:07 the 12-hour pattern "hh" gives "02" and "mm" gives "07".
				String current_time_hh = ClockUtils.formatTime(
						System.currentTimeMillis(), "hh");
				String current_time_mm = ClockUtils.formatTime(
						System.currentTimeMillis(), "mm");
				Logger.logInfo(logTag, "current_time_hh:" + current_time_hh);
				Logger.logInfo(logTag, "current_time_mm:" + current_time_mm);
				clock5Time.setText(current_time_hh);
				clock5Date.setText(current_time_mm);
			} else {
				String current_time = ClockUtils.formatTime(
						System.currentTimeMillis(), "hh:mm");
				Logger.logInfo(logTag, "current_time:" + current_time);
				clock3Time.setText(current_time);
				clock4Time.setText(current_time);
			}

		} else if (data.hourFormat == 2) {
			if (data.clockShape == 3) {
				// Example: at 14:07 the 24-hour pattern "HH" gives "14", and clock5Time shows it
				// without an AM/PM marker.
				String current_time_hh = ClockUtils.formatTime(
						System.currentTimeMillis(), "HH");
				String current_time_mm = ClockUtils.formatTime(
						System.currentTimeMillis(), "mm");
				Logger.logInfo(logTag, "current_time_hh:" + current_time_hh);
				Logger.logInfo(logTag, "current_time_mm:" + current_time_mm);
				clock5Time.setText(current_time_hh);
				clock5Date.setText(current_time_mm);
			} else {
				String current_time = ClockUtils.formatTime(
						System.currentTimeMillis(), "HH:mm");
				Logger.logInfo(logTag, "current_time:" + current_time);
				clock3Time.setText(current_time);
				clock4Time.setText(current_time);
			}
		}
	}

	/**
	 * Shows exactly one of the five layouts for the clockShape/clockStyle pair. It applies
	 * fontOpacity to face and time and amPmOpacity to AM/PM and second hand, loads background
	 * imagePath and syncs the seek bar. A clockShape or clockStyle outside the handled values
	 * leaves visibility as inflated. Exceptions are only logged.
	 */
	private void applyClockLayout() {
		try {
			// All five backgrounds are cleared first so that an image loaded earlier cannot stay
			// behind a layout. Setting both the bitmap and resource 0 empties the ImageView
			// whichever way it was filled.
			clock1Background.setImageBitmap(null);
			clock1Background.setImageResource(0);

			clock2Background.setImageBitmap(null);
			clock2Background.setImageResource(0);

			clock3Background.setImageBitmap(null);
			clock3Background.setImageResource(0);

			clock4Background.setImageBitmap(null);
			clock4Background.setImageResource(0);

			clock5Background.setImageBitmap(null);
			clock5Background.setImageResource(0);

			// clockShape 3 has one layout only, so clockStyle is not checked on this branch.
			if (clockData.clockShape == 3) {
				layClock1.setVisibility(View.GONE);
				layClock2.setVisibility(View.GONE);
				layClock3.setVisibility(View.GONE);
				layClock4.setVisibility(View.GONE);
				layClock5.setVisibility(View.VISIBLE);
				clock5Date.setAlpha(clockData.fontOpacity);
				clock5Time.setAlpha(clockData.fontOpacity);
				clock5AmPm.setAlpha(clockData.amPmOpacity);

				// A null or empty imagePath means no background image.
				if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
					imageLoader.displayImage("file://"
							+ clockData.imagePath,
							clock5Background);

				} else {
					clock5Background.setImageBitmap(null);
					clock5Background.setImageResource(0);
				}
				// The AM/PM text only makes sense in 12-hour mode, so hourFormat 2 removes it from
				// the layout.
				if (clockData.hourFormat == 1) {
					clock5AmPm.setVisibility(View.VISIBLE);
				} else {
					clock5AmPm.setVisibility(View.GONE);
				}

				// ACTION_TIME_TICK arrives only once a minute. The immediate refresh after
				// registering fills the texts without waiting for the first tick.
				registerTimeReceiver();
				refreshClockTexts(clockData);
			} else if (clockData.clockShape == 2) {
				layClock1.setVisibility(View.GONE);
				layClock4.setVisibility(View.GONE);
				layClock5.setVisibility(View.GONE);
				if (clockData.clockStyle == 1) {
					layClock2.setVisibility(View.VISIBLE);
					layClock3.setVisibility(View.GONE);
					clock2Alpha.setAlpha(clockData.fontOpacity);
					clock2SecondHand.setAlpha(clockData.amPmOpacity);

					if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
						imageLoader.displayImage("file://" + clockData.imagePath,
								clock2Background);

					} else {
						clock2Background.setImageBitmap(null);
						clock2Background.setImageResource(0);
					}

					// updateSecondHands places the hand at once, so the hand does not wait for the
					// first task run.
					if (clockData.secondHand == 1) {
						clock2SecondHand.setVisibility(View.VISIBLE);
						startTimerTask();
						updateSecondHands(clockData);
					} else {
						clock2SecondHand.setVisibility(View.GONE);
					}
				} else if (clockData.clockStyle == 2) {
					layClock2.setVisibility(View.GONE);
					layClock3.setVisibility(View.VISIBLE);

					clock3Date.setAlpha(clockData.fontOpacity);
					clock3Time.setAlpha(clockData.fontOpacity);
					clock3AmPm.setAlpha(clockData.amPmOpacity);

					if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
						imageLoader.displayImage("file://"
								+ clockData.imagePath, clock3Background);

					} else {
						clock3Background.setImageBitmap(null);
						clock3Background.setImageResource(0);
					}
					if (clockData.hourFormat == 1) {
						clock3AmPm.setVisibility(View.VISIBLE);
					} else {
						clock3AmPm.setVisibility(View.GONE);
					}

					registerTimeReceiver();
					refreshClockTexts(clockData);
				}
			} else if (clockData.clockShape == 1) {
				layClock2.setVisibility(View.GONE);
				layClock3.setVisibility(View.GONE);
				layClock5.setVisibility(View.GONE);

				if (clockData.clockStyle == 1) {
					layClock1.setVisibility(View.VISIBLE);
					layClock4.setVisibility(View.GONE);

					clock1Alpha.setAlpha(clockData.fontOpacity);
					clock1SecondHand.setAlpha(clockData.amPmOpacity);

					if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
						imageLoader.displayImage("file://" + clockData.imagePath,
								clock1Background);

					} else {
						clock1Background.setImageBitmap(null);
						clock1Background.setImageResource(0);
					}

					if (clockData.secondHand == 1) {
						clock1SecondHand.setVisibility(View.VISIBLE);
						startTimerTask();
						updateSecondHands(clockData);
					} else {
						clock1SecondHand.setVisibility(View.GONE);
					}
				} else if (clockData.clockStyle == 2) {
					layClock1.setVisibility(View.GONE);
					layClock4.setVisibility(View.VISIBLE);

					clock4Date.setAlpha(clockData.fontOpacity);
					clock4Time.setAlpha(clockData.fontOpacity);
					clock4AmPm.setAlpha(clockData.amPmOpacity);

					if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
						imageLoader.displayImage("file://"
								+ clockData.imagePath, clock4Background);

					} else {
						clock4Background.setImageBitmap(null);
						clock4Background.setImageResource(0);
					}

					if (clockData.hourFormat == 1) {
						clock4AmPm.setVisibility(View.VISIBLE);
					} else {
						clock4AmPm.setVisibility(View.GONE);
					}

					registerTimeReceiver();
					refreshClockTexts(clockData);
				}
			}

			// maps the 0..1 opacity onto the 0..100 progress range
			float old_value_font_opacity = clockData.fontOpacity, new_value_font_opacity = ((old_value_font_opacity - 0.0f)
					/ (1.0f - 0.0f) * (100.0f - 0.0f) + 0.0f);
			Logger.logInfo(logTag, "old_value_font_opacity:"
					+ old_value_font_opacity);
			Logger.logInfo(logTag, "new_value_font_opacity:"
					+ new_value_font_opacity);

			// Example: fontOpacity 0.6 maps to 60, and minus progressOffset gives progress 50. 0.05
			// gives -5, which setProgress raises to 0.
			opacitySeekBar.setProgress(Math
					.round(new_value_font_opacity - progressOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One receiver instance is kept so that the object unregistered in onDestroy is the same one
	 * that was registered.
	 */
	private final BroadcastReceiver timeReceiver = new PreviewTimeReceiver(this);
	

	/**
	 * Listens for ticks, manual time changes and timezone changes, and delivers them on handler's
	 * thread. A null broadcast permission puts no requirement on the sender.
	 */
	private void registerTimeReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(timeReceiver, filter, null, handler);
			// The flag is set only after registerReceiver returns, so a failed registration leaves
			// it false and onDestroy skips unregistering.
			receiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initImageLoader() {
		try {
			// Takes the singleton configured in the application's onCreate. If this throws,
			// imageLoader stays null, and displayImage then fails inside applyClockLayout's catch
			// block.
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener backClickListener = new PreviewBackClickListener(
			PreviewAnalogActivity.this);

	/**
	 * Creates the Timer and the single PreviewClockTask lazily. The task first runs after 1 ms and
	 * then every tickInterval ms on the Timer's own background thread, not on the UI thread.
	 */
	public void startTimerTask() {
		Logger.logInfo(logTag, "initializeTimerTask");

		if (timer == null) {
			timer = new Timer();
		}
		if (secondTickTask == null) {
			secondTickTask = new PreviewClockTask(this);

			try {
				Logger.logInfo(logTag, "startTimer");
				timer.scheduleAtFixedRate(secondTickTask, 1, tickInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rotates both second-hand images, whichever layout is visible, to the second one tick ahead
	 * of now.
	 */
	public void updateSecondHands(ClockSettings data) {
		Logger.logInfo(logTag, "initializeTimerTask");

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() + tickInterval);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		Logger.logInfo(
				logTag,
				"Time:" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
						+ (minute < 10 ? "0" : "") + minute + ":"
						+ (second < 10 ? "0" : "") + second);

		String secondText = (second < 10 ? "0" : "") + second;

		// The pivot is the centre of each view. Before the first layout the width and height are
		// 0, so the pivot is then the top-left corner.
		clock1SecondHand.setPivotX(clock1SecondHand.getWidth() / 2);
		clock1SecondHand.setPivotY(clock1SecondHand.getHeight() / 2);

		clock2SecondHand.setPivotX(clock2SecondHand.getWidth() / 2);
		clock2SecondHand.setPivotY(clock2SecondHand.getHeight() / 2);

		// maps 0..60 seconds onto 0..360 degrees
		float MAX_VALUE = 60.0f, MIN_VALUE = 0.0f, SCREEN_MAX = 360.0f, SCREEN_MIN = 0.0f;
		// Example: at ...:29.4 the one-tick look-ahead gives second 30, and 30/60*360 gives 180
		// degrees. Second 59 gives 354 degrees.
		int value = Math.round((Integer.parseInt(secondText) - MIN_VALUE)
				/ (MAX_VALUE - MIN_VALUE) * (SCREEN_MAX - SCREEN_MIN) + SCREEN_MIN);
		Logger.logInfo(logTag, "second:" + secondText);
		Logger.logInfo(logTag, "new_value:" + value);
		clock1SecondHand.setRotation(value);
		clock2SecondHand.setRotation(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview_analog);

		Intent intent = getIntent();
		// The filename extra is optional and is read only when present; only clockData decides
		// whether the preview can open.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("filename")) {
			fileName = getIntent().getStringExtra("filename");
		}

		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("clockData")) {
			// The extra must be a String, because the cast fails for any other type.
			String info = (String) intent.getExtras().get("clockData");
			Logger.logInfo(logTag, "info:" + info);
			Gson gson = new Gson();
			// The fields used below are read from this deserialized object.
			clockData = gson.fromJson(info, ClockSettings.class);
			initImageLoader();
			navTitle = (TextView) findViewById(R.id.txt_nav_title);
			navTitle.setText(getString(R.string.Preview));

			navClock = (ImageView) findViewById(R.id.img_nav_clock);
			navBack = (ImageView) findViewById(R.id.img_nav_back);
			navDelete = (ImageView) findViewById(R.id.img_nav_delete);
			navSetting = (ImageView) findViewById(R.id.img_nav_setting);

			// INVISIBLE keeps the clock icon's space in the nav bar, while GONE removes the delete
			// and settings icons entirely; only back stays usable.
			navClock.setVisibility(View.INVISIBLE);
			navDelete.setVisibility(View.GONE);
			navBack.setVisibility(View.VISIBLE);
			navSetting.setVisibility(View.GONE);

			navBack.setOnClickListener(backClickListener);

			txtFontOpacity = (TextView) findViewById(R.id.txt_font_opacity);
			opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_font_opacity);
			opacitySeekBar.setOnSeekBarChangeListener(opacityChangeListener);

			layClock1 = (LinearLayout) findViewById(R.id.layclock1);
			clock1Background = (ImageView) findViewById(R.id.img_clock1_bg);
			analogClock1 = (AnalogClock) findViewById(R.id.analogClock1);
			clock1Alpha = (ImageView) findViewById(R.id.imgClock1Alpha);
			clock1SecondHand = (ImageView) findViewById(R.id.AnalogClock1Second);

			layClock2 = (LinearLayout) findViewById(R.id.layclock2);
			clock2Background = (ImageView) findViewById(R.id.img_clock2_bg);
			analogClock2 = (AnalogClock) findViewById(R.id.analogClock2);
			clock2Alpha = (ImageView) findViewById(R.id.imgClock2Alpha);
			clock2SecondHand = (ImageView) findViewById(R.id.AnalogClock2Second);

			layClock3 = (LinearLayout) findViewById(R.id.layclock3);
			clock3Background = (ImageView) findViewById(R.id.img_clock3_bg);
			clock3AmPm = (TextView) findViewById(R.id.txt_clock3_am_pm);
			clock3Time = (TextView) findViewById(R.id.txt_clock3_time);
			clock3Date = (TextView) findViewById(R.id.txt_clock3_date);

			layClock4 = (LinearLayout) findViewById(R.id.layclock4);
			clock4Background = (ImageView) findViewById(R.id.img_clock4_bg);
			clock4AmPm = (TextView) findViewById(R.id.txt_clock4_am_pm);
			clock4Time = (TextView) findViewById(R.id.txt_clock4_time);
			clock4Date = (TextView) findViewById(R.id.txt_clock4_date);

			layClock5 = (LinearLayout) findViewById(R.id.layclock5);
			clock5Background = (ImageView) findViewById(R.id.img_clock5_bg);
			clock5AmPm = (TextView) findViewById(R.id.txt_clock5_am_pm);
			clock5Time = (TextView) findViewById(R.id.txt_clock5_time);
			clock5Date = (TextView) findViewById(R.id.txt_clock5_date);

			saveLayout = (LinearLayout) findViewById(R.id.lay_save);
			saveLayout.setOnClickListener(saveClickListener);

			// Called last, because it uses every view found above.
			applyClockLayout();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		Logger.logInfo(logTag, "onDestroy");

		try {
			if (timer != null) {
				try {
					timer.cancel();
					timer.purge();
					timer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (secondTickTask != null) {
				secondTickTask.cancel();
				secondTickTask = null;
			}
			if (timeReceiver != null && receiverRegistered) {
				unregisterReceiver(timeReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept outside the try block, so the superclass call runs even when cleanup throws.
		super.onDestroy();
	}
}
