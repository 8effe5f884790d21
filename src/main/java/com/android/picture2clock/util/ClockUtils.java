package com.android.picture2clock.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.picture2clock.MyApplication;
import com.android.picture2clock.database.ClockDao;
import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.services.TimerTickAnalogClockService;
import com.android.picture2clock.services.TimerTickDigitalClockService;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ClockUtils {


	/**
	 * identifier for log the class name
	 */
	public static String TAG = "Utils";


	/**
	 * check if network available to connect internet
	 *
	 * @return
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean CONNECTED = false;
		try {
			ConnectivityManager connectivity;

			connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo mMobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				NetworkInfo mWifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Mobile is checked before Wi-Fi, and a connection that is still connecting counts
				// as available. Other network types are not counted. A missing ConnectivityManager
				// or any exception gives false.
				if (mMobileNetwork != null && mMobileNetwork.isConnectedOrConnecting()) {
					CONNECTED = true;
				} else if (mWifiNetwork != null && mWifiNetwork.isConnectedOrConnecting()) {
					CONNECTED = true;
				} else {
					CONNECTED = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CONNECTED = false;
		}
		return CONNECTED;
	}

	public static Bitmap fixExifOrientation(Bitmap bm, String imagePath) {
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Logger.logWarning("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();
			// Only EXIF values 6, 3 and 8 rotate, by 90, 180 and 270 degrees. Every other value,
			// including undefined and the mirrored ones, leaves the identity matrix. A 90-degree
			// turn swaps the sides, so a 4000x3000 bitmap becomes 3000x4000. If the EXIF read or
			// createBitmap throws, the input bitmap is returned unchanged.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
				Logger.logWarning("EXIF", "Exif: " + orientation);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
				Logger.logWarning("EXIF", "Exif: " + orientation);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
				Logger.logWarning("EXIF", "Exif: " + orientation);
			}
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}


	/**
	 * load bold font to settings
	 *
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unused")
	public static Typeface loadBoldFont(Context context) {
		// Returns null if the asset cannot be loaded, so callers must handle a null Typeface.
		Typeface tfTemplate = null;
		try {
			tfTemplate = Typeface.createFromAsset(context.getAssets(), "fonts/" + "RobotoCondensed-Bold.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tfTemplate;
	}

	/**
	 * load Regular font to settings
	 *
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unused")
	public static Typeface loadRegularFont(Context context) {
		Typeface tfTemplate = null;
		try {
			tfTemplate = Typeface.createFromAsset(context.getAssets(), "fonts/" + "RobotoCondensed-Regular.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tfTemplate;
	}


	/**
	 * get alert dialog theme
	 *
	 * @param context
	 * @return
	 */
	public static ContextThemeWrapper getDialogTheme(Activity context) {
		// Holo themes exist only from API 11; older devices get the plain light theme.
		if (ClockUtils.getSdkVersion(context) >= Build.VERSION_CODES.HONEYCOMB) {
			return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			return new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
		}
	}

	/**
	 * get device sdk version
	 *
	 * @param context
	 * @return
	 */

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}


	/**
	 * get output media file
	 *
	 * @param context
	 * @return
	 */
	public static File createOutputMediaFile(Context context, boolean isExternal, String fileType) {

		File outputFile = null;

		try {
			String folderPath;
			File mediaStorageDir;
			if (isExternal) {
				String folderRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
				folderPath = folderRootPath + "/Camera";
				Logger.logInfo("getOutputMediaFile", "DIRECTORY_DCIM:" + folderPath);
				mediaStorageDir = new File(folderPath);

			} else {

				folderPath = context.getDir("Default Backup", android.content.Context.MODE_PRIVATE).getPath();
				mediaStorageDir = new File(folderPath);
			}

			/**
			 * create media directory
			 */
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
				// The name is the current time in milliseconds plus fileType, so fileType must
				// include its dot; ".jpg" gives a name like 1234567890123.jpg. Two calls in the
				// same millisecond get the same path, because createNewFile returning false is not
				// checked. Any exception makes the result null.
				File mediaFile = new File(mediaStorageDir.getPath() + File.separator + new Date().getTime() + fileType);

				mediaFile.createNewFile();
				outputFile = mediaFile;
			}
		} catch (Exception e) {

		}
		return outputFile;
	}

	/**
	 * get crop back up file
	 *
	 * @param context
	 * @param Tag
	 * @return
	 */
	public static File createCropBackupFile(Context context, boolean isExternal, String fileType, String Tag) {

		File outputFile = null;

		try {
			File mediaStorageDir;
			if (isExternal) {
				if (ClockUtils.isExternalStorageMounted()) {

					mediaStorageDir = new File(StoragePaths.cacheDir);
				} else {
					mediaStorageDir = new File(Environment.getRootDirectory(), "Default Backup");
				}
			} else {

				mediaStorageDir = new File(context.getDir("Default Backup", android.content.Context.MODE_PRIVATE).getPath());
			}
			/**
			 * create media directory
			 */
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

				/**
				 * choose directory for storing crop history
				 */
				if (isExternal) {
					if (ClockUtils.isExternalStorageMounted()) {

						mediaStorageDir = new File(StoragePaths.cacheDir + File.separator + "Crop Backup");
					} else {
						mediaStorageDir = new File(Environment.getRootDirectory(), "Default Backup" + File.separator + "Crop Backup");
					}
				} else {

					mediaStorageDir = new File(context.getDir("Default Backup", android.content.Context.MODE_PRIVATE).getPath() + File.separator + "Crop Backup");
				}
				/**
				 * create media directory
				 */
				if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
					// The name comes only from Tag and fileType, so the same Tag always resolves
					// to the same path. The result is null whenever either directory is missing
					// and cannot be created.
					File mediaFile = new File(mediaStorageDir.getPath() + File.separator + Tag + fileType);

					mediaFile.createNewFile();
					outputFile = mediaFile;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputFile;
	}

	/**
	 * check external storage available or not
	 *
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}

		// Read-only media counts as unavailable because the callers create folders and files
		// there.
		return mExternalStorageAvailable;
	}

	public static String formatTime(long value, String format) {
		// A new SimpleDateFormat is built on each call because instances are not thread-safe.
		// Formatting uses the default locale and time zone.
		DateFormat sdf = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(value);

		return sdf.format(calendar.getTime());
	}


	/**
	 * hide soft keyboard
	 *
	 * @param context
	 * @param editText
	 */
	public static void hideSoftKeyboard(Context context, View editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void scanMediaFile(Context context, File file) {

		// Throws ClassCastException, which is caught and printed, if the application context is
		// not MyApplication.
		try {
			((MyApplication) context.getApplicationContext()).scanImageFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * hand the file to the application's backup file handling
	 *
	 * @param context
	 * @param file
	 */
	public static void scanBackupFile(Context context, File file) {


		try {
			((MyApplication) context.getApplicationContext()).scanBackupFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * put boolean pref. to shared preferences
	 *
	 * @param snippetKey
	 * @param value
	 */
	public static void putBooleanPref(Context context, String snippetKey, Boolean value) {

		SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		sharedPreferencesEditor.putBoolean(snippetKey, value);
		// commit writes synchronously, so a getIntPref or getBooleanPref call made right after
		// sees the new value. A null value throws when it is unboxed.
		sharedPreferencesEditor.commit();
	}

	/**
	 * put integer pref. to shared preferences
	 *
	 * @param snippetKey
	 * @param value
	 */
	public static void putIntPref(Context context, String snippetKey, Integer value) {

		SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		sharedPreferencesEditor.putInt(snippetKey, value);
		sharedPreferencesEditor.commit();
	}

	/**
	 * get integer pref from common settings
	 *
	 * @param context
	 * @param snippetKey
	 * @param defaultValue
	 * @return
	 */
	public static Integer getIntPref(Context context, String snippetKey, Integer defaultValue) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		// getInt throws ClassCastException if the key was stored with another type.
		return sharedPrefs.getInt(snippetKey, defaultValue);

	}

	/**
	 * get boolean pref from common settings
	 *
	 * @param context
	 * @param snippetKey
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanPref(Context context, String snippetKey, Boolean defaultValue) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		return sharedPrefs.getBoolean(snippetKey, defaultValue);

	}


	/**
	 * delete widget of specified clock
	 *
	 * @param context
	 * @param clock
	 * @return
	 */
	public static boolean deleteClock(Context context, ClockSettings clock) {
		boolean isWidgetDeleted = false;
		ClockDao clockDao = new ClockDao(context);
		clockDao.open();
		try {
			// Both clock_id and sr_no must match, so clock.serialNo must hold the row's sr_no
			// value as loaded by getWidgetClock or getAllClocks. The result is true whenever
			// execSql does not throw, even if no row matched.
			String query = "DELETE  FROM clock WHERE clock_id=" + clock.clockId + " AND sr_no=" + clock.serialNo;
			Logger.logInfo("deleteWidget::", "query:" + query);
			clockDao.execSql(query);
			isWidgetDeleted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		clockDao.close();
		return isWidgetDeleted;
	}


	/**
	 * reset status of widget
	 *
	 * @param context
	 * @return
	 */
	public static boolean resetWidgetStatus(Context context) {
		boolean isWidgetExists = false;
		ClockDao clockDao = new ClockDao(context);
		clockDao.open();
		try {
			// Sets every row to 2, so no row matches the '1' that getWidgetClock looks for until
			// updateWidgetStatus flags one again.
			String query = "UPDATE clock SET Set_as_widget =2";
			Cursor cursor = clockDao.rawQuery(query);
			Logger.logInfo("", "cursor.getCount() : " + cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		clockDao.close();
		return isWidgetExists;
	}

	/**
	 * update status of clock if it set as widget
	 *
	 * @param context
	 * @param clockId
	 * @param widgetStatus
	 * @return
	 */
	public static boolean updateWidgetStatus(Context context, String clockId, String widgetStatus) {
		boolean isSet = false;
		ClockDao clockDao = new ClockDao(context);
		clockDao.open();
		try {
			ContentValues values = new ContentValues();
			// Stored as text, and getWidgetClock compares against the string '1', so pass "1" to
			// mark the widget clock.
			values.put("Set_as_widget", widgetStatus);

			boolean status = clockDao.update("clock", "clock_id='" + clockId + "'", values);
			if (status) {
				Logger.logInfo("updateWidgetStatus", clockId + " set to used");
				isSet = true;

			} else {
				Logger.logInfo("updateWidgetStatus", clockId + " failed to set used");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		clockDao.close();
		return isSet;
	}

	/**
	 * check crock exist for given clock id
	 *
	 * @param context
	 * @param clockId
	 * @return
	 */
	public static boolean clockExists(Context context, int clockId) {
		boolean isClockExist = false;
		ClockDao clockDao;
		try {
			clockDao = new ClockDao(context);
			clockDao.open();
		} catch (Exception e) {
			e.printStackTrace();
			return isClockExist;
		}
		try {

			// The dao is closed on every path. The true branch closes it itself before returning
			// early.
			Cursor clocks = clockDao.queryWhere("clock", "clock_id='" + clockId + "'");
			if (clocks != null && clocks.getCount() > 0) {

				clocks.close();

				clockDao.close();
				isClockExist = true;
				return isClockExist;
			} else {
				clocks.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			clockDao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isClockExist;
	}

	/**
	 * save clock to database, return true if inserted or updated successfully else return false
	 *
	 * @param context
	 * @param clock
	 */
	public static boolean saveClock(Context context, ClockSettings clock) {
		boolean isInserted = true;
		ClockDao clockDao = new ClockDao(context);
		clockDao.open();

		try {
			if (clockExists(context, clock.clockId)) {
				/**
				 * clock exist for given clockId
				 */
				Logger.logInfo("", "clock_id : " + clock.clockId + " exist");
				ContentValues values = new ContentValues();
				// getWidgetClock and getAllClocks read the same columns back, so these and the
				// insert branch below must change together.
				values.put("clock_shape", "" + clock.clockShape);
				values.put("clock_style", "" + clock.clockStyle);
				values.put("clock_formate", "" + clock.hourFormat);
				values.put("clock_second_hand", "" + clock.secondHand);
				values.put("img_path", "" + clock.imagePath);
				values.put("font_opacity", "" + clock.fontOpacity);
				values.put("am_pm_opacity", "" + clock.amPmOpacity);
				values.put("Set_as_widget", "" + clock.setAsWidget);
				values.put("Original_img_path", "" + clock.originalImagePath);
				values.put("Crop_Style_id", "" + clock.cropStyleId);

				boolean status = clockDao.update("clock", "clock_id='" + clock.clockId + "'", values);
				if (status) {
					Logger.logDebug("", clock.clockId + " updated in clock");

				} else {
					isInserted = false;
					Logger.logInfo("", clock.clockId + " failed to update in clock");

				}
			} else {
				/**
				 * clock not found with given id ,insert new clock
				 */
				Logger.logInfo("", "clock_id : " + clock.clockId + " new");
				ContentValues values = new ContentValues();
				// sr_no is set only on insert, from the current time in milliseconds. The update
				// branch leaves sr_no and clock_id untouched. getWidgetClock reads sr_no back into
				// serialNo, which deleteClock then matches on.
				values.put("sr_no", "" + System.currentTimeMillis());
				values.put("clock_shape", "" + clock.clockShape);
				values.put("clock_style", "" + clock.clockStyle);
				values.put("clock_formate", "" + clock.hourFormat);
				values.put("clock_second_hand", "" + clock.secondHand);
				values.put("img_path", "" + clock.imagePath);
				values.put("font_opacity", "" + clock.fontOpacity);
				values.put("am_pm_opacity", "" + clock.amPmOpacity);
				values.put("Set_as_widget", "" + clock.setAsWidget);
				values.put("Original_img_path", "" + clock.originalImagePath);
				values.put("Crop_Style_id", "" + clock.cropStyleId);
			/*
			A value of -1 indicates a failed insert.
			 */
				if (clockDao.insert("clock", values) == -1) {
					/**
					 * failed to insert clock into database
					 */
					Logger.logInfo("", values.getAsString("clock_id") + " failed to insert");
					isInserted = false;
				} else {
					//new clock inserted into table
					Logger.logDebug("", values.getAsString("clock_id") + " inserted");
					isInserted = true;
				}
			}


		} catch (Exception e) {
			isInserted = false;
			e.printStackTrace();
		}
		clockDao.close();
		return isInserted;
	}

	/**
	 * check for the service either running or not
	 *
	 * @param context
	 * @param serviceClass
	 * @return
	 */
	public static boolean isServiceRunning(Context context, Class serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Every running service is listed. From API 26 this call returns only the caller's own
		// services, which still covers both timer services.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * start the clock timer tick services based on currently selected widget
	 *
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public static void startClockServices(Context context) {

		boolean isActive = false;

		// Each flag can only set isActive to true, so this is an OR of the four sizes and their
		// order does not matter.
		if (ClockUtils.getBooleanPref(context, "widget_active_4x4", false)) {
			isActive = true;
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_3x3", false)) {
			if (!isActive) {
				isActive = true;
			}
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_2x2", false)) {
			if (!isActive) {
				isActive = true;
			}
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_5x5", false)) {
			if (!isActive) {
				isActive = true;
			}
		}

		Logger.logInfo(TAG, "isActive:" + isActive);

		if (isActive) {
			int layoutType = -1;

			ClockSettings clock = ClockUtils.getWidgetClock(context);

			if (clock != null) {

				// Maps the stored clock to a layout. clockShape 3 is always layout 5. For
				// clockShape 1 and 2, clockStyle 1 gives layouts 1 and 2 and clockStyle 2
				// gives layouts 4 and 3. For example, clockShape 2 with clockStyle 2 gives layout
				// 3, which runs the digital service. Any other combination leaves -1, so no
				// service is started.
				if (clock.clockShape == 3) {
					layoutType = 5;
				} else if (clock.clockShape == 2) {
					if (clock.clockStyle == 1) {
						layoutType = 2;
					} else if (clock.clockStyle == 2) {
						layoutType = 3;
					}
				} else if (clock.clockShape == 1) {
					if (clock.clockStyle == 1) {
						layoutType = 1;
					} else if (clock.clockStyle == 2) {
						layoutType = 4;
					}
				}
			}
			Logger.logInfo(TAG, "clock_dial_id:" + layoutType);

			if (layoutType != -1) {
				// layouts 1 and 2 are driven by the analog service, layouts 3 to 5 by the digital one
				if (layoutType == 1 || layoutType == 2) {

					// Starting a service that is already running delivers another start intent to
					// the same instance. The isUpdate extra lets that instance refresh instead of
					// being treated as a first start. Only one of the two services is started
					// here; the other is left as it is.
					if (!ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickAnalogClockService.class)) {

						Intent intent = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);

						context.getApplicationContext().startService(intent);

					} else {

						Intent updateIntent = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);
						updateIntent.putExtra("isUpdate", true);
						context.getApplicationContext().startService(updateIntent);
					}

				} else if (layoutType == 3 || layoutType == 4 ||
						layoutType == 5) {

					if (!ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickDigitalClockService.class)) {

						Intent intent = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);

						context.getApplicationContext().startService(intent);

					} else {

						Intent updateIntent = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);
						updateIntent.putExtra("isUpdate", true);
						context.getApplicationContext().startService(updateIntent);
					}
				}
			}
		}

	}

	/**
	 * stop all running clock services and notify for UI change
	 *
	 * @param context
	 */
	public static void stopClockServicesAndNotifyWidgets(Context context) {

		/**
		 * stop analog clock service
		 */
		if (ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickAnalogClockService.class)) {

			Intent intent = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);
			intent.putExtra("isStop", true);
			context.getApplicationContext().stopService(intent);
		}

	/*
		stop digital clock service
	 */
		if (ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickDigitalClockService.class)) {
			Intent intent = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);
			intent.putExtra("isStop", true);
			context.getApplicationContext().stopService(intent);
		}
		// Runs after both services are stopped. Each active widget size gets its own broadcast
		// action so it can redraw.
		if (ClockUtils.getBooleanPref(context, "widget_active_2x2", false)) {
			/**
			 * 2x2clock widget is active
			 */
			Intent intent = new Intent();
			intent.setAction("com.widget.update.custom.action.two");
			context.sendBroadcast(intent);
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_3x3", false)) {
			/**
			 * * 3x3clock widget is active
			 */
			Intent intent = new Intent();
			intent.setAction("com.widget.update.custom.action.three");
			context.sendBroadcast(intent);
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_4x4", false)) {
			/**
			 * * 4x4clock widget is active
			 */
			Intent intent = new Intent();
			intent.setAction("com.widget.update.custom.action.four");
			context.sendBroadcast(intent);
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_5x5", false)) {
			/**
			 * 5x5 clock widget is active
			 */
			Intent intent = new Intent();
			intent.setAction("com.widget.update.custom.action.five");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * get current clock which is currently set as widget
	 *
	 * @param context
	 * @return
	 */
	public static ClockSettings getWidgetClock(Context context) {
		ClockSettings clock = null;
		ClockDao clockDao;
		try {
			clockDao = new ClockDao(context);
			clockDao.open();
		} catch (Exception e) {
			e.printStackTrace();
			return clock;
		}
		try {
			String sqlQuery = "Set_as_widget='1'";
			Cursor cursor = clockDao.queryWhere("clock", sqlQuery);
			if (cursor != null && cursor.getCount() > 0) {

				// Every row flagged '1' overwrites clock, so when several rows are flagged the
				// last one the cursor returns wins. With no flagged row the result is null.
				while (cursor.moveToNext()) {
					clock = new ClockSettings();

					clock.serialNo = cursor.getString(cursor.getColumnIndex("sr_no"));
					clock.clockId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_id")));
					clock.clockShape = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_shape")));

					clock.clockStyle = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_style")));

					clock.hourFormat = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_formate")));

					clock.secondHand = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_second_hand")));
					// Set_as_widget and Crop_Style_id may hold non-numeric text. A parse failure
					// here keeps the ClockSettings default rather than dropping the clock. A bad
					// value in any other numeric column throws and ends the loop.
					try {
						clock.setAsWidget = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Set_as_widget")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					clock.imagePath = cursor.getString(cursor.getColumnIndex("img_path"));
					clock.fontOpacity = Float.parseFloat(cursor.getString(cursor.getColumnIndex("font_opacity")));
					clock.amPmOpacity = Float.parseFloat(cursor.getString(cursor.getColumnIndex("am_pm_opacity")));
					try {
						clock.cropStyleId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Crop_Style_id")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					clock.originalImagePath = cursor.getString(cursor.getColumnIndex("Original_img_path"));

				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			clockDao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clock;

	}

	/**
	 * get last clock ID from database
	 *
	 * @param context
	 * @return
	 */
	public static int getLastClockId(Context context) {
		int lastId = 0;
		ClockDao clockDao = new ClockDao(context);
		clockDao.open();
		String sqlQuery = String.format("SELECT clock_id FROM clock ORDER BY clock_id DESC LIMIT 1");
		Logger.logInfo("getLastClockID", "sqlQuery:" + sqlQuery);
		Cursor cursor = clockDao.rawQuery(sqlQuery);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Returns 0 when the table is empty or the value cannot be parsed.
				lastId = Integer.parseInt(cursor.getString(0));
			}

			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		clockDao.close();
		return lastId;
	}

	/**
	 * get all clock form database and return array of {@link ClockSettings}
	 *
	 * @param context
	 * @return
	 */
	public static ArrayList getAllClocks(Context context) {
		ArrayList clockList = new ArrayList<ClockSettings>();

		ClockDao clockDao = new ClockDao(context);
		clockDao.open();

		Cursor cursor = clockDao.queryAll("clock");

		try {
			if (cursor != null && cursor.getCount() > 0) {
				Logger.logInfo("Utils", "getClockData:" + cursor.getCount());

				// A parse failure in an unguarded column jumps to the outer catch. The list then
				// holds only the clocks read before the bad row.
				while (cursor.moveToNext()) {
					ClockSettings clock = new ClockSettings();

					clock.serialNo = cursor.getString(cursor.getColumnIndex("sr_no"));
					clock.clockId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_id")));
					clock.clockShape = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_shape")));

					clock.clockStyle = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_style")));

					clock.hourFormat = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_formate")));

					clock.secondHand = Integer.parseInt(cursor.getString(cursor.getColumnIndex("clock_second_hand")));
					try {
						clock.setAsWidget = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Set_as_widget")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					clock.imagePath = cursor.getString(cursor.getColumnIndex("img_path"));
					clock.fontOpacity = Float.parseFloat(cursor.getString(cursor.getColumnIndex("font_opacity")));
					clock.amPmOpacity = Float.parseFloat(cursor.getString(cursor.getColumnIndex("am_pm_opacity")));
					try {
						clock.cropStyleId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Crop_Style_id")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					clock.originalImagePath = cursor.getString(cursor.getColumnIndex("Original_img_path"));

					Logger.logInfo("Utils", "clock_id:" + clock.clockId);
					clockList.add(clock);

				}
			}
			cursor.close();
			clockDao.close();

		} catch (Exception e) {
			cursor.close();
			clockDao.close();
			e.printStackTrace();
		}

		return clockList;
	}

	/**
	 * increment ad counter
	 *
	 * @param context
	 */
	public static void incrementAdCounter(Context context) {
		int counterValue = getIntPref(context, "Picture2Clock_Ad_Counter", 0);
		counterValue = counterValue + 1;
		putIntPref(context, "Picture2Clock_Ad_Counter", counterValue);

	}

	/**
	 * check and reset ad counter if value is 2 then reset to 0
	 *
	 * @param context
	 * @return
	 */
	public static boolean checkAndResetAdCounter(Context context) {
		boolean isShowAd = false;
		try {
			// Only an exact 2 returns true and resets the counter to 0. From 3 upward the counter
			// is never reset here, because incrementAdCounter keeps adding 1.
			if (getIntPref(context, "Picture2Clock_Ad_Counter", 0) == 2) {
				putIntPref(context, "Picture2Clock_Ad_Counter", 0);
				isShowAd = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isShowAd;
	}

	/**
	 * stop all clock service if there is no any widget active
	 *
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public static void stopClockServicesIfNoWidget(Context context) {

		boolean isActive = false;

		// Same OR as in startClockServices. The services stop only when all four size flags are
		// false.
		if (ClockUtils.getBooleanPref(context, "widget_active_4x4", false)) {
			isActive = true;
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_3x3", false)) {
			if (!isActive) {
				isActive = true;
			}
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_2x2", false)) {
			if (!isActive) {
				isActive = true;
			}
		}
		if (ClockUtils.getBooleanPref(context, "widget_active_5x5", false)) {
			if (!isActive) {
				isActive = true;
			}
		}


		if (!isActive) {
			/**
			 * 	stop all clock services if no any active widget
			 */
			if (ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickAnalogClockService.class)) {
				Intent intent = new Intent(context.getApplicationContext(), TimerTickAnalogClockService.class);
				intent.putExtra("isStop", true);
				context.getApplicationContext().stopService(intent);
			}
			if (ClockUtils.isServiceRunning(context.getApplicationContext(), TimerTickDigitalClockService.class)) {
				Intent intent = new Intent(context.getApplicationContext(), TimerTickDigitalClockService.class);
				intent.putExtra("isStop", true);
				context.getApplicationContext().stopService(intent);
			}
		}
	}
}
