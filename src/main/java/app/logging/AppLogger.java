/*
 * Sends the app's log messages to android.util.Log under one tag, with one method per level; log
 * is the same as debug. String.valueOf turns a null message into the text "null".
 */
package app.logging;

import android.util.Log;

/**
 * The app's logger.
 */
public final class AppLogger
{
	private static final String TAG = "PhotoTools";

	private AppLogger()
	{
	}

	public static void log(String message)
	{
		debug(message);
	}

	public static void debug(String message)
	{
		Log.d(TAG, String.valueOf(message));
	}

	public static void info(String message)
	{
		Log.i(TAG, String.valueOf(message));
	}

	public static void warn(String message)
	{
		Log.w(TAG, String.valueOf(message));
	}

	public static void error(String message)
	{
		Log.e(TAG, String.valueOf(message));
	}
}
