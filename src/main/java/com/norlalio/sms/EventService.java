/*
 * Reports an SMS share to Unity. onCreate registers an observer on the SMS store, and each change
 * runs a query for sent messages newer than the stored last date. The first body equal to
 * GlobarVar.smsMsg has its date stored and sends success to GameMain. onDestroy unregisters the
 * observer, so reports come only while the service lives.
 */
package com.norlalio.sms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.norlalio.util.GlobarVar;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.norlalio.util.dao.SmsConfig;
import com.unity3d.player.UnityPlayer;

/**
 * While it runs, watches the SMS store for the share that UnityPlayerInterface.ShareBySms opened:
 * a sent SMS, newer than the last one seen, whose body is GlobarVar.smsMsg.
 */
public class EventService extends Service {

	private static final String TAG = "EventService";

	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri SMS_SENT_URI = Uri.parse("content://sms/sent");

	private ContentObserver mSmsObserver;

	public static void startService(Context context) {
		context.startService(new Intent(context, EventService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, EventService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.i(TAG, "onCreate, ");
		mSmsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				checkSentSms();
			}
		};
		getContentResolver().registerContentObserver(SMS_URI, true, mSmsObserver);
	}

	private void checkSentSms() {
		String smsMsg = GlobarVar.smsMsg;
		// Nothing is checked until a share has set the message.
		if (MyTextUtils.isEmpty(smsMsg)) {
			return;
		}
		long lastSmsDate = SmsConfig.getLastSmsDate(this);
		Cursor cursor = getContentResolver().query(SMS_SENT_URI, new String[] { "body", "date" },
				"date > ?", new String[] { String.valueOf(lastSmsDate) }, "date DESC");
		if (cursor == null) {
			LogHelper.w(TAG, "checkSentSms, cursor is null.");
			return;
		}
		try {
			while (cursor.moveToNext()) {
				if (smsMsg.equals(cursor.getString(0))) {
					// Storing the matched date keeps the same SMS from being reported again: after
					// a row dated 1700000000000 matches, the next query asks for date >
					// 1700000000000 and skips it.
					SmsConfig.setLastSmsDate(this, cursor.getLong(1));
					LogHelper.i(TAG, "checkSentSms, shared by sms: " + smsMsg);
					UnityPlayer.UnitySendMessage("GameMain", "TaskEventSmsShare", "success");
					// Only one success goes out per change, for the newest match, since rows come
					// newest first.
					break;
				}
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mSmsObserver);
		LogHelper.i(TAG, "onDestroy, ");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
