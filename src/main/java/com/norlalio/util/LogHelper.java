/*
 * Wraps android.util.Log so that every level logs only when BuildConfig.DEBUG is true. Release
 * builds log nothing, and under Robolectric the entries land in ShadowLog, where the tests read
 * them.
 */
package com.norlalio.util;

import android.util.Log;

import com.rennevan.mobile.shell.os.android.BuildConfig;

/**
 * Logs through android.util.Log while BuildConfig.DEBUG is true.
 */
public class LogHelper {

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg, tr);
		}
	}
}
