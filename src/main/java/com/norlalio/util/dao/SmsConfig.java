/*
 * Reads and writes one long value, the last SMS date, through static methods that open the
 * "BccAndroidPlugins" preferences file on each call, the same file PushConfig uses.
 */
package com.norlalio.util.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class SmsConfig {
	private static final String FILE_THUMB = "BccAndroidPlugins";
	private static final String LASTSMSDATE = "last_sms_date";
	
	public static long getLastSmsDate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored yet.
		return prefs.getLong(LASTSMSDATE, 0);
	}
	
	public static void setLastSmsDate(Context context, long date) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putLong(LASTSMSDATE, date);
		prefEditor.commit();
	}
}
