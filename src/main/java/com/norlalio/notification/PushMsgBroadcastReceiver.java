/*
 * Receives the two alarm broadcasts and forwards their extras to the matching service:
 * REPEAT_MESSAGE goes to PushRepeatMsgService and ONE_MESSAGE goes to PushOneMsgService. Any other
 * action is only logged.
 */
package com.norlalio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlalio.util.LogHelper;

public class PushMsgBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "PushMsgBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is logged and dropped before getAction is called on it.
		if (intent == null) {
			LogHelper.w(TAG, "onReceive, intent is null...");
			return;
		}
		final String action = intent.getAction();
		LogHelper.v(TAG, "onReceive, action: " + action);
		if ("com.rennevan.mobile.shell.os.android.action.receiver.REPEAT_MESSAGE".equals(action)) {
			Intent startMsgPush = new Intent(context, PushRepeatMsgService.class);
			// The extras carry isStartServiceByAlarm, msgBody and the delay or repeat interval
			// that the service reads.
			startMsgPush.putExtras(intent.getExtras());
			context.startService(startMsgPush);
		} else if ("com.rennevan.mobile.shell.os.android.action.receiver.ONE_MESSAGE".equals(action)) {
			Intent startMsgPush = new Intent(context, PushOneMsgService.class);
			startMsgPush.putExtras(intent.getExtras());
			context.startService(startMsgPush);
		}
	}

}
