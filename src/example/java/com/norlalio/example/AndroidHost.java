package com.norlalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlalio.UnityPlayerInterface;
import com.rennevan.mobile.shell.os.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import paymentserver.PaymentServer;

/**
 * Plays Android's part for the plug-in under Robolectric: starts the launcher activity that the
 * manifest names, runs the activities and services that the plug-in starts, answers activities
 * started for a result, moves the clock to alarms and fires them. Intents for other apps are
 * kept in outside. The payment server stand-in runs on 127.0.0.1 and TaskClient points at it.
 */
public class AndroidHost {

	private static PaymentServer sPaymentServer;

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Intent> outside = new ArrayList<Intent>();
	public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	private int mStartId;

	public AndroidHost() throws IOException {
		synchronized (AndroidHost.class) {
			if (sPaymentServer == null) {
				sPaymentServer = new PaymentServer();
			}
		}
		System.setProperty("norlalio.payment.server", sPaymentServer.getUrl());
		// AsyncTasks run where they are executed; their results still come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Starts the manifest's launcher activity, as Android does when the game is opened.
	 */
	public UnityPlayerInterface launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		UnityPlayerInterface game = (UnityPlayerInterface) start(intent).get();
		settle();
		return game;
	}

	/**
	 * Runs until nothing more happens: the loopers' messages, the activities and services
	 * started and stopped.
	 */
	public void settle() {
		boolean busy = true;
		while (busy) {
			busy = false;
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				start(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				busy |= destroyService(intent.getComponent().getClassName());
			}
			for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<Map.Entry<String, ServiceController<? extends Service>>>(services.entrySet())) {
				if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
					busy |= destroyService(entry.getKey());
				}
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(mActivities)) {
				ShadowActivity activity = shadowOf(controller.get());
				ShadowActivity.IntentForResult forResult = activity.getNextStartedActivityForResult();
				if (forResult != null) {
					// the other app (the camera) does its part and returns
					activity.receiveResult(forResult.intent, Activity.RESULT_OK, null);
					busy = true;
				}
				if (controller.get().isFinishing()) {
					controller.pause().stop().destroy();
					mActivities.remove(controller);
					busy = true;
				}
			}
		}
	}

	/**
	 * Moves the clock to the next alarm, fires it and settles; false when no alarm is set.
	 */
	public boolean fireNextAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		if (alarm == null) {
			return false;
		}
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		if (wait > 0) {
			ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(wait));
		}
		alarms.fireAlarm(alarm);
		settle();
		return true;
	}

	/**
	 * The notifications shown, each as "title / text".
	 */
	public List<String> notifications() {
		List<String> shown = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (notification.contentView != null) {
				FrameLayout parent = new FrameLayout(app);
				parent.addView(notification.contentView.apply(app, parent));
				shown.add(((TextView) parent.findViewById(R.id.contentTitle)).getText() + " / "
						+ ((TextView) parent.findViewById(R.id.contentSubTitle)).getText());
			} else {
				shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		return shown;
	}

	private ActivityController<? extends Activity> start(Intent intent) {
		Class<? extends Activity> activityClass = ownClass(intent, Activity.class);
		if (activityClass == null) {
			outside.add(intent);
			return null;
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
		mActivities.add(controller);
		return controller;
	}

	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			controller = Robolectric.buildService(ownClass(intent, Service.class), intent).create();
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++mStartId);
	}

	private boolean destroyService(String name) {
		ServiceController<? extends Service> controller = services.remove(name);
		if (controller != null) {
			controller.destroy();
		}
		return controller != null;
	}

	/**
	 * The plug-in's class that the intent names, or null when it is for another app.
	 */
	private <T> Class<? extends T> ownClass(Intent intent, Class<T> type) {
		if (intent.getComponent() == null
				|| !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
