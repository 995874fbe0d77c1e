/*
 * Shows a single scheduled push notification. A start without the alarm flag works out the next
 * notice time from the stored schedule and sets a wake-up alarm. That alarm's ONE_MESSAGE
 * broadcast comes back through PushMsgBroadcastReceiver, and the alarm-started run shows the
 * notification and saves the gap but schedules nothing further. Each start is queued to a
 * ServiceHandler on its own HandlerThread, and each handled message ends with stopSelf of its
 * start id. PushConfig keeps the switch, the gap and the next time between runs.
 */
package com.norlalio.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.UnityPlayerInterface;
import com.norlalio.util.HandlerUtils;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.norlalio.util.dao.PushConfig;

/**
 * 只提示一条的更新
 * 
 */
public class PushOneMsgService extends Service {

	private static final String TAG = "PushOneMsgService";

	/**
	 * onCreate sets this to the service itself; it supplies resources and the alarm PendingIntent.
	 */
	private Context context;

	private volatile Looper mServiceLooper;
	protected volatile ServiceHandler mServiceHandler;

	/**
	 * The ServiceHandler constructor assigns this, so it is ready before any message is handled.
	 */
	private PushConfig pushConfig;

	/**
	 * Get the push message item.
	 * 
	 * @param body
	 *            message
	 * @param delayMillis
	 * @return
	 */
	private PushMessageItem getPushMessageItem(String body, int delayMillis) {
		// aid is fixed at 1, so every notification from this service shares one notification id
		// and request code, and a new notification replaces the last. PushRepeatMsgService uses 2,
		// so the two services don't overwrite each other.
		PushMessageItem pmi = new PushMessageItem();
		pmi.body = body;
		pmi.intervaltime = delayMillis;
		pmi.title = "NorlaLio";
		pmi.aid = 1;
		return pmi;
	}

	/**
	 * 显示一条消息推送
	 * 
	 * @param pmi
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(PushMessageItem pmi) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.notification;
		notification.when = System.currentTimeMillis();
		// cleared when clicked
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// in status bar in the information
		notification.tickerText = context.getResources().getText(R.string.notice_title);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_offline);
		contentView.setImageViewResource(R.id.imageView, R.drawable.ic_action_search);
		// An empty title falls back to the notice_title string. getPushMessageItem always sets a
		// title, so the fallback is not reached here.
		contentView.setTextViewText(R.id.contentTitle, MyTextUtils.isEmpty(pmi.title) ? context
				.getString(R.string.notice_title) : pmi.title);
		contentView.setTextViewText(R.id.contentSubTitle, pmi.body);

		notification.contentView = contentView;

		Intent notificationIntent = new Intent();
		ComponentName cn = new ComponentName(getPackageName(),
				UnityPlayerInterface.class.getName());
		notificationIntent.setComponent(cn);

		// 消息ID做requestCode
		notification.contentIntent = PendingIntent.getActivity(this, (int) pmi.aid,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = sound;
		// The id is aid offset by R.id.pushNotifyStart, which gives that base plus 1 for this
		// service.
		nm.notify((int) pmi.aid + R.id.pushNotifyStart, notification);

		LogHelper.i(TAG, "----------------notification is showing--------------------");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.d(TAG, "----------------onCreate--------------------");
		context = this;
		// Messages run on this thread, so the work in handleMessage stays off the main thread.
		HandlerThread thread = new HandlerThread("IntentService[" + TAG + "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper, this);
	}

	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			LogHelper.w(TAG, "onStart, intent is null.");
			return;
		}
		// The start id goes as the message's what, so stopSelf keeps the service for later starts.
		HandlerUtils.sendMsg(mServiceHandler, startId, intent.getExtras());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// After a kill, START_STICKY may restart the service with a null intent, and onStart drops
		// that intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Ends the handler thread; any messages still queued are discarded without being handled.
		mServiceLooper.quit();
		LogHelper.d(TAG, "----------------onDestroy--------------------");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper, Context context) {
			super(looper);
			pushConfig = PushConfig.getInstance(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// With the switch off, nothing is shown or scheduled, and this start is released.
			if (!pushConfig.isToggleOn()) {
				LogHelper.w(TAG, "handleMessage, user refused receiving any messages for samplegame.");
				stopSelf(msg.what);
				return;
			}

			Bundle data = msg.getData();
			// Missing keys read as false, null and 0, so a start without these extras takes the
			// scheduling branch.
			boolean isServiceByAlarm = data.getBoolean("isStartServiceByAlarm");
			String msgBody = data.getString("msgBody");
			int delayMillis = data.getInt("delayMillis");
			LogHelper.i(TAG, "handleMessage, isServiceByAlarm: " + isServiceByAlarm + " ,delayMillis: " + delayMillis + " ,msgBody: " + msgBody);

			if (isServiceByAlarm) {
				// can show pushMsg
				PushMessageItem pmi = getPushMessageItem(msgBody, delayMillis);
				pushConfig.setOneNoticeGap(pmi.intervaltime);
				LogHelper.i(TAG, "handleMessage, msgItem: " + pmi);
				showNotification(pmi);

				stopSelf(msg.what);
				// 第一次开启服务不提示消息
			} else {
				LogHelper.w(TAG, "handleMessage, notification doesn't work for first start service.");

				// 处理下一次通知
				long nextNoticeTime = pushConfig.getOneNextNoticeTime();

				// 当前时间
				long currentTime = System.currentTimeMillis();
				long noticeGap = pushConfig.getOneNoticeGap(delayMillis);
				// Steps forward from the stored time by whole gaps until the time is past now. For
				// example, stored 1000, gap 300 and now 2000 give 1300, 1600, 1900 and then 2200,
				// which is saved. The do-while always adds at least one gap.
				do {
					// 下一次通知时间
					nextNoticeTime = nextNoticeTime + noticeGap;
				} while (currentTime > nextNoticeTime);
				// 保存下一次通知时间
				pushConfig.setOneNextNoticeTime(nextNoticeTime);
				LogHelper.v(TAG, "handleMessage, currentTime：　" + currentTime
						+ " ,nextNoticeTime: " + nextNoticeTime + " ,cha: "
						+ (nextNoticeTime - currentTime));

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent("com.rennevan.mobile.shell.os.android.action.receiver.ONE_MESSAGE");
				intent.putExtra("isStartServiceByAlarm", true);
				intent.putExtra("delayMillis", delayMillis);
				intent.putExtra("msgBody", msgBody);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
				// are refreshed and a later set replaces the earlier alarm.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextNoticeTime, pendingIntent);

				stopSelf(msg.what);
			}

		}
	}

}
