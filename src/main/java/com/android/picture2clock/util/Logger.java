package com.android.picture2clock.util;

/**
 * Logging hooks; all of them currently do nothing.
 */
public class Logger {

	/**
	 * Callers still build message strings, even though they are discarded.
	 */
	public static void logInfo(String tag, String message) {
	}

	public static void logDebug(String tag, String message) {
	}

	public static void logWarning(String tag, String message) {
	}

}
