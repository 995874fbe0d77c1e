package com.norlalio.util.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes notice settings in the shared "BccAndroidPlugins" preferences file. Every
 * setter commits synchronously before returning.
 */
public class PushConfig {
	private static final String FILE_THUMB = "BccAndroidPlugins";
	private SharedPreferences mPrefs;
	private static PushConfig sInstance;
	
	/**
	 * Keeps one instance for the process. Only the context passed on the first call is used to
	 * open the preferences.
	 */
	public static PushConfig getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushConfig(context);
		}
		return sInstance;
	}
	
	private PushConfig(Context context) {
		mPrefs = context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE);
	}
	
	public boolean isToggleOn() {
		// Returns true when "toggleOn" has never been written.
		boolean isToggleOn = mPrefs.getBoolean("toggleOn", true);
		return isToggleOn;
	}
	
	public void setToggleOn(boolean isGetNotice) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putBoolean("toggleOn", isGetNotice);
		prefEditor.commit();
	}
	
	public long getNextNoticeTime() {
		// Returns the current time rather than 0 when "nextNoticeTime" has never been written. The
		// same applies to "oneNextNoticeTime".
		long nextNoticeTime = mPrefs.getLong("nextNoticeTime", System.currentTimeMillis());
		return nextNoticeTime;
	}
	
	public void setNextNoticeTime(long lastNoticeTime) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("nextNoticeTime", lastNoticeTime);
		prefEditor.commit();
	}
	
	long notifyGap = 1000*20;
	public long getNoticeGap(long defaulgGap) {
		// A stored "noticeGap" always wins. defaulgGap is returned only when the key is absent.
		return mPrefs.getLong("noticeGap", defaulgGap);
	}
	public void setNoticeGap(long noticeGap) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("noticeGap", noticeGap);
		prefEditor.commit();
	}
	
	public long getOneNextNoticeTime() {
		long nextNoticeTime = mPrefs.getLong("oneNextNoticeTime", System.currentTimeMillis());
		return nextNoticeTime;
	}
	
	public void setOneNextNoticeTime(long lastNoticeTime) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("oneNextNoticeTime", lastNoticeTime);
		prefEditor.commit();
	}

	public long getOneNoticeGap(long defaultGap) {
		long oneNotifyGap = mPrefs.getLong("oneNoticeGap", defaultGap);
		return oneNotifyGap;
	}
	
	public void setOneNoticeGap(long noticeGap) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("oneNoticeGap", noticeGap);
		prefEditor.commit();
	}
	
}
