/*
 * Stores notification scheduling settings in the private preferences file "BccAndroidPlugins". It
 * keeps an on/off toggle and two separate pairs of next-notice time and gap, one pair under plain
 * keys and one under keys prefixed with "one". A single lazily created instance wraps the
 * preferences, and each setter writes one key and commits synchronously. When a key is absent, the
 * toggle reads as on and the gaps fall back to the caller's value.
 */
package com.norlalio.util.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class PushConfig {
	private static final String FILE_THUMB = "BccAndroidPlugins";
	private SharedPreferences mPrefs;
	private static PushConfig sInstance;
	
	/**
	 * The first call's context decides which preferences object every later caller uses; context
	 * arguments passed after that are ignored.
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
		return mPrefs.getBoolean("toggleOn", true);
	}
	
	public void setToggleOn(boolean isGetNotice) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putBoolean("toggleOn", isGetNotice);
		prefEditor.commit();
	}
	
	public long getNextNoticeTime() {
		// With no stored value this returns the clock at the moment of the call, so the default
		// changes from one call to the next.
		return mPrefs.getLong("nextNoticeTime", System.currentTimeMillis());
	}
	
	public void setNextNoticeTime(long nextNoticeTime) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("nextNoticeTime", nextNoticeTime);
		prefEditor.commit();
	}
	
	long notifyGap = 1000*20;
	public long getNoticeGap(long defaultGap) {
		// A stored "noticeGap" always wins. defaultGap is returned only when the key is absent.
		return mPrefs.getLong("noticeGap", defaultGap);
	}
	public void setNoticeGap(long noticeGap) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("noticeGap", noticeGap);
		prefEditor.commit();
	}
	
	public long getOneNextNoticeTime() {
		return mPrefs.getLong("oneNextNoticeTime", System.currentTimeMillis());
	}
	
	public void setOneNextNoticeTime(long nextNoticeTime) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("oneNextNoticeTime", nextNoticeTime);
		prefEditor.commit();
	}

	public long getOneNoticeGap(long defaultGap) {
		return mPrefs.getLong("oneNoticeGap", defaultGap);
	}
	
	public void setOneNoticeGap(long noticeGap) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("oneNoticeGap", noticeGap);
		prefEditor.commit();
	}
	
}
