/*
 * Runs a background loop that, about every 15 seconds while the service is alive, raises a fixed
 * status-bar notification carrying an increasing player count. The loop and onDestroy share the
 * threadDisable flag. getInstance exposes the running service through a static field that onCreate
 * sets and onDestroy clears. Each notification reuses id 0, so it replaces the previous one
 * instead of stacking.
 */
package com.norlalio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norlalio.UnityPlayerInterface;
import com.rennevan.mobile.shell.os.android.R;

import java.io.IOException;

public class NotificationService extends Service {

	private static NotificationService instance = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 获取实例
	 * 
	 * @return the running service, null while it isn't running
	 */
	public static NotificationService getInstance() {
		return instance;
	}

	/**
	 * Volatile so that the worker loop sees the value onDestroy writes on the main thread.
	 */
	private volatile boolean threadDisable;
	private int count;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!threadDisable) {
					try {
						// An interrupt is swallowed, so the loop still goes on to its count and
						// notification step.
						Thread.sleep(15 * 1000);
					} catch (InterruptedException e) {
					}
					count++;
					try {
						// Notification splits this text at ';', so the part before it becomes the
						// title and the rest becomes the content.
						NotificationService.this.Notification("玩家" + count + ";" + "在达人秀场关注了你,快去看看吧!");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.w("\n\n\n\n\n\n\n" + "PPPPPPPPPPPPPPPPPP", "Count is " + count);
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker checks this flag only at the top of its loop, so a pass that has already
		// finished sleeping still posts one more notification.
		threadDisable = true;
		instance = null;
		Log.w("\n\n\n\n\n\n\n" + "onDestroy", "on destroy");
	}

	/**
	 * 获取计数器
	 * 
	 * @return
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 显示通知栏消息
	 * 
	 * @param text
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void Notification(String text) throws ClassNotFoundException, IOException {

		startService(new Intent(NotificationService.this, NotificationService.class));

		// text must contain a ';', because sp[1] is read without a length check.
		String[] sp = text.split(";");
		String textTitle = sp[0];
		String textContent = sp[1];

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = R.drawable.notification;

		notification.tickerText = textTitle + textContent;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.audioStreamType = Notification.DEFAULT_ALL;
		Intent intent = new Intent(NotificationService.this, UnityPlayerInterface.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(NotificationService.this, textTitle, textContent, pendingIntent);
		notificationManager.notify(0, notification);
	}

}
